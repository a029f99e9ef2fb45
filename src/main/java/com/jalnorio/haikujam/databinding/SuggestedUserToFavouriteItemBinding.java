/*
 * Holds the seven views of one suggested-user row as final fields set by the constructor, and
 * offers inflate, which builds the row and returns its binding. Three parameters are TextViews, so
 * only their order in the constructor call decides which field each one lands in.
 */
package com.jalnorio.haikujam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.herokuapp.haikujam.R;

/**
 * One suggested user in a vertical list: picture, name, handle and the add-friend button.
 */
public abstract class SuggestedUserToFavouriteItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout itemLl;

  @NonNull
  public final com.jalnorio.haikujam.refactor.customviews.UserProfileView profileImage;

  @NonNull
  public final android.view.View onlineDot;

  @NonNull
  public final android.widget.TextView profileName;

  @NonNull
  public final android.widget.TextView profileHandle;

  @NonNull
  public final android.widget.ImageView favIv;

  @NonNull
  public final android.widget.TextView favouriteTv1;

  /**
   * Arguments must follow the order of the id slots the implementation casts, from itemLl in slot
   * 1 to favouriteTv1 in slot 7.
   */
  protected SuggestedUserToFavouriteItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout itemLl,
      com.jalnorio.haikujam.refactor.customviews.UserProfileView profileImage,
      android.view.View onlineDot,
      android.widget.TextView profileName,
      android.widget.TextView profileHandle,
      android.widget.ImageView favIv,
      android.widget.TextView favouriteTv1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemLl = itemLl;
    this.profileImage = profileImage;
    this.onlineDot = onlineDot;
    this.profileName = profileName;
    this.profileHandle = profileHandle;
    this.favIv = favIv;
    this.favouriteTv1 = favouriteTv1;
  }

  /**
   * Inflates R.layout.suggested_user_to_favourite_item with the default binding component; as with
   * LayoutInflater, a parent passed with attachToRoot false supplies layout params without adding
   * the row, and a null root attaches nothing.
   */
  @NonNull
  public static SuggestedUserToFavouriteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<SuggestedUserToFavouriteItemBinding>inflateInternal(inflater, R.layout.suggested_user_to_favourite_item, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
