/*
 * Gives screen code typed references to the edit-profile views so it can skip view lookups. The
 * three included layouts come in as their own binding objects, and their views are reached through
 * those objects. A subclass supplies every value once in the constructor, and the fields are
 * final, so the references never change afterwards.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the three included settings pages, the toolbar with its back button and title, and the
 * bottom bar with the account settings and save buttons.
 */
public abstract class ActivityEditProfileBinding extends ViewDataBinding {
  /**
   * This holds a binding, not a view, like the other two included-layout fields. Reach its views
   * through its own fields.
   */
  @NonNull
  public final EditAccountSettingLayoutBinding editAccountSettingBinding;

  @NonNull
  public final TextView accountSettingsTv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ConstraintLayout bottomCl;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final EditProfileSettingLayoutBinding editProfileSettingBinding;

  @NonNull
  public final TextView saveTv;

  @NonNull
  public final TermsAndPolicyLayoutBinding termsAndPolicyBinding;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments are matched by position, and their order is not the field declaration order. A
   * subclass must pass each view in its matching slot, because these are plain assignments with no
   * type checks beyond the parameter types.
   */
  protected ActivityEditProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditAccountSettingLayoutBinding editAccountSettingBinding, TextView accountSettingsTv,
      ImageView backIv, ConstraintLayout bottomCl, RelativeLayout containerLayout,
      EditProfileSettingLayoutBinding editProfileSettingBinding, TextView saveTv,
      TermsAndPolicyLayoutBinding termsAndPolicyBinding, TextView titleTv, Toolbar toolbar) {
    // ViewDataBinding uses _localFieldCount to size its tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.editAccountSettingBinding = editAccountSettingBinding;
    this.accountSettingsTv = accountSettingsTv;
    this.backIv = backIv;
    this.bottomCl = bottomCl;
    this.containerLayout = containerLayout;
    this.editProfileSettingBinding = editProfileSettingBinding;
    this.saveTv = saveTv;
    this.termsAndPolicyBinding = termsAndPolicyBinding;
    this.titleTv = titleTv;
    this.toolbar = toolbar;
  }
}
