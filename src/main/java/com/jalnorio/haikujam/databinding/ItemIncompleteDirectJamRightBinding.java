/*
 * Holds the outer and inner ConstraintLayout views of this item layout, taking the inner one from
 * the constructor argument named parent. A subclass supplies the views, and the fields are fixed
 * once the protected constructor returns.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ItemIncompleteDirectJamRightBinding extends ViewDataBinding {
  public final ConstraintLayout outerLayout;

  public final ConstraintLayout innerLayout;

  protected ItemIncompleteDirectJamRightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout outerLayout, View dateLayout, Guideline guideline,
      ConstraintLayout parent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.outerLayout = outerLayout;
    this.innerLayout = parent;
  }

}
