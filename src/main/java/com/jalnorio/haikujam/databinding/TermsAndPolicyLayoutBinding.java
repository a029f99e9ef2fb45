package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the privacy policy text, the root layout and the terms text, taken by the constructor in
 * that order.
 */
public abstract class TermsAndPolicyLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView privacyPolicyTv;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView termsOfPolicyTv;

  protected TermsAndPolicyLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView privacyPolicyTv, ConstraintLayout rootLayout, TextView termsOfPolicyTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.privacyPolicyTv = privacyPolicyTv;
    this.rootLayout = rootLayout;
    this.termsOfPolicyTv = termsOfPolicyTv;
  }
}
