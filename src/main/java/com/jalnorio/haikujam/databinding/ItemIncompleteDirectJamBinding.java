package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

/**
 * View references for the incomplete direct jam item. Only the outer and inner ConstraintLayouts
 * are kept as fields.
 */
public abstract class ItemIncompleteDirectJamBinding extends ViewDataBinding {
  public final ConstraintLayout outerLayout;

  public final ConstraintLayout innerLayout;

  protected ItemIncompleteDirectJamBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout outerLayout, ImageView challengeIv, View dateLayout,
      Guideline guideline, ConstraintLayout parent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.outerLayout = outerLayout;
    // innerLayout takes the argument named parent.
    this.innerLayout = parent;
  }

}
