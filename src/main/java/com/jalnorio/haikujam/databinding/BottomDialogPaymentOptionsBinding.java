/*
 * Holds the payment options sheet's root, its title and amount text views, and two option rows.
 * Sheet code can fill in the text and attach a click handler to each row directly. A subclass sets
 * every reference once in the constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the payment options sheet: Play Billing (gpay) and Razorpay rows, title and amount.
 */
public abstract class BottomDialogPaymentOptionsBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.LinearLayout rootLayout;

  @NonNull
  public final android.widget.TextView paymentTitleTextView;

  @NonNull
  public final android.widget.TextView payAmountTextView;

  /**
   * This is a container, not a button, so the option's click handler belongs on this
   * RelativeLayout.
   */
  @NonNull
  public final android.widget.RelativeLayout gpayOptionContainer;

  @NonNull
  public final android.widget.RelativeLayout razorpayOptionContainer;

  /**
   * Arguments are assigned by position, with rootLayout first and the two option rows last.
   */
  protected BottomDialogPaymentOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.LinearLayout rootLayout
      , android.widget.TextView paymentTitleTextView
      , android.widget.TextView payAmountTextView
      , android.widget.RelativeLayout gpayOptionContainer
      , android.widget.RelativeLayout razorpayOptionContainer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.paymentTitleTextView = paymentTitleTextView;
    this.payAmountTextView = payAmountTextView;
    this.gpayOptionContainer = gpayOptionContainer;
    this.razorpayOptionContainer = razorpayOptionContainer;
  }
}
