/*
 * Exposes the news screen's included notification filter binding to fragment code as a final,
 * non-null field. A subclass locates the app bar, list, refresh, shimmer and toolbar views in the
 * inflated layout and passes them to the protected constructor. That constructor forwards the root
 * and listener count to ViewDataBinding before storing the filter binding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class FragmentNewsBinding extends ViewDataBinding {
  @NonNull
  public final InAppNotificationFilterLayoutBinding filterLayout;

  /**
   * The parameter order must match the subclass call, which casts each slot of its bindings array
   * to the type in the same position.
   */
  protected FragmentNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, FrameLayout bannerFragmentLayout,
      CollapsingToolbarLayout collapsibleToolBarLayout, CoordinatorLayout coordinator,
      InAppNotificationFilterLayoutBinding filterLayout, ImageView filterIv,
      TextView newNotificationPromptTv, RecyclerView newsListRv, View notificationEmptyState,
      ShimmerFrameLayout notificationShimmerPlaceholder, FrameLayout readingBannerFragment,
      SwipeRefreshLayout refreshNews, ImageView reportedIv, Toolbar toolbarNotifications,
      View viewDiv2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterLayout = filterLayout;
  }
}
