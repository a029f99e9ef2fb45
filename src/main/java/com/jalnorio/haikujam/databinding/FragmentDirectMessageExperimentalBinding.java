/*
 * Base binding for the direct-message screen layout, exposing the app bar, the message label, the
 * swipe-refresh view and the included toolbar's binding. The Impl subclass passes every view
 * positionally, and four of them are kept as fields. toolbar is a nested binding object rather
 * than a view, so its views are reached through its own fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class FragmentDirectMessageExperimentalBinding extends ViewDataBinding {
  public final AppBarLayout appBarLayout;

  public final AppCompatTextView messageLabel;

  public final SwipeRefreshLayout swipeRefresh;

  public final GenericToolbar2Binding toolbar;

  protected FragmentDirectMessageExperimentalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout,
      CollapsingToolbarLayout collapsibleToolBarLayout, CoordinatorLayout mainLayout,
      AppCompatTextView messageLabel, FrameLayout messagesContainer,
      FrameLayout suggestedJammersContainer, SwipeRefreshLayout swipeRefresh,
      GenericToolbar2Binding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.messageLabel = messageLabel;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }
}
