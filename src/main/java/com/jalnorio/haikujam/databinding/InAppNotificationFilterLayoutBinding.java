/*
 * Abstract holder for a notification filter layout made of TextViews and a HorizontalScrollView;
 * the root ConstraintLayout is its one public field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class InAppNotificationFilterLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The root is the seventh argument; a subclass must pass views in exactly this order, since most
   * neighbours are TextViews and a swap would still compile.
   */
  protected InAppNotificationFilterLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView commentsTv, TextView friendTv, TextView gemTv,
      TextView gemToolbarTv, TextView jamTv, TextView lovesTv, ConstraintLayout rootLayout,
      HorizontalScrollView filterScrollView, TextView requestTv, TextView unreadTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
