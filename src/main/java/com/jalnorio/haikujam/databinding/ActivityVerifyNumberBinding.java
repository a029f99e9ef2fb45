/*
 * Lets the verify-number screen read the country spinner, phone number and code entry and drive
 * the flipper without looking views up. Every reference is final and is set once by a subclass's
 * constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.OtpView;

/**
 * Binds the phone verification layout: the phone page (child 0 of viewFlipper) and the code page
 * (child 1), under the included toolbar_new toolbar.
 */
public abstract class ActivityVerifyNumberBinding extends ViewDataBinding {

  @NonNull
  public final Spinner countryCodeSpinner;

  /**
   * Custom code-entry view whose type comes from the refactor package.
   */
  @NonNull
  public final OtpView otpView;

  @NonNull
  public final EditText phoneNumberEditText;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView staticTextView;

  @NonNull
  public final TextView staticTextView2;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView submitOtpButton;

  /**
   * This is the included toolbar's own binding rather than a view, so toolbar views are reached
   * through it.
   */
  @NonNull
  public final ToolbarNewBinding toolbarBinding;

  /**
   * Showing the phone page or the code page means changing this flipper's displayed child.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  /**
   * Parameters are in alphabetical order, not layout order. Each must receive the view meant for
   * it, because nothing checks which view lands in which field.
   */
  protected ActivityVerifyNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner countryCodeSpinner, OtpView otpView, EditText phoneNumberEditText,
      LinearLayout rootLayout, TextView staticTextView, TextView staticTextView2,
      TextView submitButton, TextView submitOtpButton, ToolbarNewBinding toolbarBinding,
      ViewFlipper viewFlipper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryCodeSpinner = countryCodeSpinner;
    this.otpView = otpView;
    this.phoneNumberEditText = phoneNumberEditText;
    this.rootLayout = rootLayout;
    this.staticTextView = staticTextView;
    this.staticTextView2 = staticTextView2;
    this.submitButton = submitButton;
    this.submitOtpButton = submitOtpButton;
    this.toolbarBinding = toolbarBinding;
    this.viewFlipper = viewFlipper;
  }
}
