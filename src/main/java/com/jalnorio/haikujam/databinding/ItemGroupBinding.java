/*
 * Gives typed, final access to the views of the item_group layout and creates that binding from a
 * LayoutInflater. The three-argument inflate forwards to the four-argument one with the default
 * binding component, and that one inflates R.layout.item_group through inflateInternal. The
 * binding it returns is a concrete subclass. That subclass looks up each view in the inflated tree
 * and passes it into the protected constructor here. Each field is assigned once in that
 * constructor and never reassigned, so it stays tied to the inflated view tree for the binding's
 * whole life.
 */
package com.jalnorio.haikujam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.customviews.UserProfileView;

public abstract class ItemGroupBinding extends ViewDataBinding {
  public final ImageView favStarIv;

  public final Guideline guideline4;

  public final ImageView onlineIndicatorIv;

  public final AppCompatTextView profileHandle;

  public final UserProfileView profileImage;

  public final CircularImageView profileImage1;

  public final CircularImageView profileImage2;

  public final CircularImageView profileImage3;

  public final AppCompatTextView profileImage4;

  public final TextView profileName;

  public final ConstraintLayout profileRl;

  /**
   * Called only by subclasses with views already found in the inflated tree. _localFieldCount
   * tells the ViewDataBinding base how many observable fields it tracks. The views are stored
   * exactly as given, with no null checks.
   */
  protected ItemGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View fakeHeight, ImageView favStarIv, Guideline guideline1, Guideline guideline2,
      Guideline guideline3, Guideline guideline4, Guideline guideline5, RelativeLayout llProfile,
      ImageView onlineIndicatorIv, AppCompatTextView profileHandle, UserProfileView profileImage,
      CircularImageView profileImage1, CircularImageView profileImage2,
      CircularImageView profileImage3, AppCompatTextView profileImage4, TextView profileName,
      ConstraintLayout profileRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.favStarIv = favStarIv;
    this.guideline4 = guideline4;
    this.onlineIndicatorIv = onlineIndicatorIv;
    this.profileHandle = profileHandle;
    this.profileImage = profileImage;
    this.profileImage1 = profileImage1;
    this.profileImage2 = profileImage2;
    this.profileImage3 = profileImage3;
    this.profileImage4 = profileImage4;
    this.profileName = profileName;
    this.profileRl = profileRl;
  }

  /**
   * With attachToRoot true, the inflated row is added to root. With false, root only supplies
   * layout parameters, which suits rows that a RecyclerView attaches itself.
   */
  public static ItemGroupBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return inflateInternal(inflater, R.layout.item_group, root, attachToRoot, component);
  }
}
