/*
 * Abstract holder for a horizontal profile list item; from the views a subclass supplies, it
 * exposes the root ConstraintLayout as its one public final field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class HorizontalProfileListItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Two parameters are typed plain View, so any view class in those places fits.
   */
  protected HorizontalProfileListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView favIv, Guideline guideView, ConstraintLayout rootLayout,
      ImageView itemIconIv, TextView itemTextTv, View onlineIndicatorIv,
      CircularImageView profileIv, TextView userNameTv, View viewDash) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
