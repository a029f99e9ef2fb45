/*
 * Exposes the message text, tap icon and root of the double-tap tutorial dialog layout as fields.
 * It also offers static methods that attach to an already-inflated view. bind passes
 * DataBindingUtil's default component to bindWithComponent, which binds against
 * R.layout.double_tap_tutorial_dialog.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public abstract class DoubleTapTutorialDialogBinding extends ViewDataBinding {
  public final TextView doubleTapMsg;

  public final ConstraintLayout rootLayout;

  public final ImageView tapIcon;

  protected DoubleTapTutorialDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView doubleTapMsg, ConstraintLayout rootLayout,
      ImageView tapIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.doubleTapMsg = doubleTapMsg;
    this.rootLayout = rootLayout;
    this.tapIcon = tapIcon;
  }

  public static DoubleTapTutorialDialogBinding bind(View view) {
    return DoubleTapTutorialDialogBinding.bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DoubleTapTutorialDialogBinding bindWithComponent(View view,
      Object bindingComponent) {
    // The cast assumes the binding returned for this layout id is a
    // DoubleTapTutorialDialogBinding, so view should come from double_tap_tutorial_dialog.
    return (DoubleTapTutorialDialogBinding)bind(bindingComponent, view, R.layout.double_tap_tutorial_dialog);
  }
}
