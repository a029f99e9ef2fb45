/*
 * Holds typed, non-null references to the login screen's views so fragment code can reach them
 * directly. A subclass resolves the views from the inflated layout and passes them to the
 * protected constructor. That constructor hands the root and listener count to ViewDataBinding,
 * then stores the exposed views in final fields, which are set once here and never reassigned.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class FragmentLoginNewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final EditText emailEt;

  @NonNull
  public final TextView forgotPasswordTv;

  @NonNull
  public final TextInputEditText passwordEt;

  @NonNull
  public final TextView profileHeaderTv;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final AppCompatTextView signInButton;

  /**
   * Called only by subclasses. _localFieldCount is the number of observable fields the binding
   * tracks, and the login implementation passes zero.
   */
  protected FragmentLoginNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButton, CardView cvEmail, CardView cvPass, EditText emailEt,
      TextView forgotPasswordTv, TextInputEditText passwordEt, TextView profileHeaderTv,
      RelativeLayout rootLayout, AppCompatTextView signInButton, RelativeLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.emailEt = emailEt;
    this.forgotPasswordTv = forgotPasswordTv;
    this.passwordEt = passwordEt;
    this.profileHeaderTv = profileHeaderTv;
    this.rootLayout = rootLayout;
    this.signInButton = signInButton;
  }
}
