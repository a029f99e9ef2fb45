/*
 * Holds typed references to the agreement page's views, including a Lottie animation view and two
 * CheckBox fields. Screen code can reach them without lookups. A subclass sets every reference
 * once in the constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the community guidelines page (agreement_layout): two checkbox rows, the terms link and Agree.
 */
public abstract class AgreementLayoutBinding extends ViewDataBinding {

  @NonNull
  public final android.widget.LinearLayout rootLayout;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView animationView;

  /**
   * Typed as CheckBox, so its state is read with isChecked(). Its label is the separate
   * respectfulText view.
   */
  @NonNull
  public final android.widget.CheckBox respectfulRadioButton;

  @NonNull
  public final android.widget.TextView respectfulText;

  /**
   * Also a CheckBox, with reportInappropriateText as its separate label.
   */
  @NonNull
  public final android.widget.CheckBox reportInappropriateRadioButton;

  @NonNull
  public final android.widget.TextView reportInappropriateText;

  @NonNull
  public final android.widget.TextView termsText;

  @NonNull
  public final android.widget.TextView agreeBtn;

  /**
   * Parameter order matches slots 0 to 7 in AgreementLayoutBindingImpl, with rootLayout taking
   * slot 0, the layout root.
   */
  protected AgreementLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.LinearLayout rootLayout
      , com.airbnb.lottie.LottieAnimationView animationView
      , android.widget.CheckBox respectfulRadioButton
      , android.widget.TextView respectfulText
      , android.widget.CheckBox reportInappropriateRadioButton
      , android.widget.TextView reportInappropriateText
      , android.widget.TextView termsText
      , android.widget.TextView agreeBtn
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.animationView = animationView;
    this.respectfulRadioButton = respectfulRadioButton;
    this.respectfulText = respectfulText;
    this.reportInappropriateRadioButton = reportInappropriateRadioButton;
    this.reportInappropriateText = reportInappropriateText;
    this.termsText = termsText;
    this.agreeBtn = agreeBtn;
  }
}
