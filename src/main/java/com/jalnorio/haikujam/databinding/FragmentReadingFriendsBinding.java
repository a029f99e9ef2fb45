/*
 * Declares the abstract binding type for a feed layout with an empty state, and passes the binding
 * component, root and local field count up to ViewDataBinding. Of the view arguments, only the
 * CoordinatorLayout is kept, as coordinatorLayout.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentReadingFriendsBinding extends ViewDataBinding {
  /**
   * FragmentReadingFriendsBindingImpl fills this from slot 0, the layout root.
   */
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  protected FragmentReadingFriendsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, com.google.android.material.appbar.AppBarLayout appBarLayout,
      com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolBarLayout,
      androidx.coordinatorlayout.widget.CoordinatorLayout coordinator, android.widget.TextView emptyBtn,
      android.widget.ImageView emptyIv, android.widget.TextView emptyTv,
      androidx.appcompat.widget.AppCompatTextView feedInfoTv, android.widget.FrameLayout forYouFl,
      android.widget.ProgressBar progressBar,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinator;
  }
}
