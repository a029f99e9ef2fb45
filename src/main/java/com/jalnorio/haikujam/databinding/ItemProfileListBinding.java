/*
 * Gives typed, final access to the views of the item_profile_list layout and creates the binding
 * through inflate. The three-argument inflate supplies the default binding component, and the
 * deprecated four-argument one inflates R.layout.item_profile_list through inflateInternal. A
 * concrete subclass finds the views in the inflated tree and passes them in the long parameter
 * order of the protected constructor, which assigns each field once. Several views come in
 * numbered sets, such as profileName, profileName2 and profileName3. Each is its own field, with
 * no link among them in this code.
 */
package com.jalnorio.haikujam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;

public abstract class ItemProfileListBinding extends ViewDataBinding {
  public final TextView blockTv;

  public final LinearLayout btnFav2;

  public final View fakeHeightBottom;

  public final ImageView favIv;

  public final ImageView favIv2;

  public final TextView favoriteProfileTv;

  public final TextView favouriteTv1;

  public final TextView favouriteTv2;

  public final ConstraintLayout itemLl;

  public final ImageView lockMsgIv1;

  public final TextView messageProfileTv;

  public final TextView msgTv1;

  public final View onlineDot;

  public final View onlineDot2;

  public final View onlineDot3;

  public final TextView openProfileTv;

  /**
   * Unlike the other fields, this is the layout root itself, which the subclass passes from slot 0
   * of its bindings array.
   */
  public final ConstraintLayout rootLayout;

  public final TextView profileHandle;

  public final TextView profileHandle2;

  public final TextView profileHandle3;

  public final UserProfileView profileImage;

  public final CircularImageView profileImage2;

  public final CircularImageView profileImage3;

  public final TextView profileName;

  public final TextView profileName2;

  public final TextView profileName3;

  public final AppCompatRadioButton searchRb;

  public final TextView subInfo;

  public final TextView subText;

  public final TextView subText2;

  public final ConstraintLayout suggestedCl;

  public final ConstraintLayout suggestedCl2;

  /**
   * The parameter order must match the subclass's cast list exactly, since both are positional.
   * Swapping two TextView arguments would still compile yet bind the wrong views. Fields are
   * stored as given, with no null checks.
   */
  protected ItemProfileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionLl, TextView blockTv, ConstraintLayout box, LinearLayout btnFav2,
      View fakeHeightBottom, ImageView favIv, ImageView favIv2, TextView favoriteProfileTv,
      TextView favouriteTv1, TextView favouriteTv2, ConstraintLayout itemLl, ImageView lockMsgIv1,
      TextView messageProfileTv, TextView msgTv1, View onlineDot, View onlineDot2, View onlineDot3,
      TextView openProfileTv, ConstraintLayout rootLayout, TextView profileHandle,
      TextView profileHandle2, TextView profileHandle3, UserProfileView profileImage,
      CircularImageView profileImage2, CircularImageView profileImage3, TextView profileName,
      TextView profileName2, TextView profileName3, CircularImageView profilePlaceholder,
      ShimmerFrameLayout profilePlaceholderShimmer, AppCompatRadioButton searchRb,
      TextView subInfo, TextView subText, TextView subText2, ConstraintLayout suggestedCl,
      ConstraintLayout suggestedCl2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blockTv = blockTv;
    this.btnFav2 = btnFav2;
    this.fakeHeightBottom = fakeHeightBottom;
    this.favIv = favIv;
    this.favIv2 = favIv2;
    this.favoriteProfileTv = favoriteProfileTv;
    this.favouriteTv1 = favouriteTv1;
    this.favouriteTv2 = favouriteTv2;
    this.itemLl = itemLl;
    this.lockMsgIv1 = lockMsgIv1;
    this.messageProfileTv = messageProfileTv;
    this.msgTv1 = msgTv1;
    this.onlineDot = onlineDot;
    this.onlineDot2 = onlineDot2;
    this.onlineDot3 = onlineDot3;
    this.openProfileTv = openProfileTv;
    this.rootLayout = rootLayout;
    this.profileHandle = profileHandle;
    this.profileHandle2 = profileHandle2;
    this.profileHandle3 = profileHandle3;
    this.profileImage = profileImage;
    this.profileImage2 = profileImage2;
    this.profileImage3 = profileImage3;
    this.profileName = profileName;
    this.profileName2 = profileName2;
    this.profileName3 = profileName3;
    this.searchRb = searchRb;
    this.subInfo = subInfo;
    this.subText = subText;
    this.subText2 = subText2;
    this.suggestedCl = suggestedCl;
    this.suggestedCl2 = suggestedCl2;
  }

  /**
   * With attachToRoot false, root supplies layout parameters without the row being added to it. A
   * RecyclerView adapter needs this, since it attaches rows itself.
   */
  public static ItemProfileListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes a caller-supplied binding component and hands it to inflateInternal unchanged, along
   * with the layout resource.
   */
  @Deprecated
  public static ItemProfileListBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return inflateInternal(inflater, R.layout.item_profile_list, root, attachToRoot, component);
  }
}
