/*
 * Holds the confirmation dialog's root layout, face image and confirm button as final fields, each
 * set once by the constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the purchase success dialog (payment_confirm_dialog).
 */
public abstract class PaymentConfirmDialogBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.LinearLayout rootLayout;

  @NonNull
  public final android.widget.ImageView faceIv;

  @NonNull
  public final android.widget.TextView confirmBtn;

  /**
   * rootLayout is the layout root itself, passed in from slot 0 of the mapped array, and no
   * argument is null-checked.
   */
  protected PaymentConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.LinearLayout rootLayout
      , android.widget.ImageView faceIv
      , android.widget.TextView confirmBtn
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.faceIv = faceIv;
    this.confirmBtn = confirmBtn;
  }
}
