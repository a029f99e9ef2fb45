/*
 * Gives callers the item's UserProfileView as a final field, set once by the constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of item_user_profile_tag.xml, taken by the constructor in name order.
 */
public abstract class ItemUserProfileTagBinding extends ViewDataBinding {
  @NonNull
  public final UserProfileView profileImage;

  /**
   * The view is stored as given, after super, with no null check.
   */
  protected ItemUserProfileTagBinding(Object _bindingComponent, View _root, int _localFieldCount,
      UserProfileView profileImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileImage = profileImage;
  }
}
