/*
 * Exposes the friends screen's included empty-state binding and root ConstraintLayout to fragment
 * code through final fields. A subclass locates the views in the inflated layout and passes them
 * to the protected constructor. That constructor forwards the root and listener count to
 * ViewDataBinding before storing these two references.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentMyFriendsOnHjBinding extends ViewDataBinding {
  @NonNull
  public final EmptyStateForMyContactsBinding emptyState;

  @NonNull
  public final ConstraintLayout rootLayout;

  protected FragmentMyFriendsOnHjBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundStrip, RecyclerView facebookRv, TextView favAllTv,
      EmptyStateForMyContactsBinding emptyState, ProgressBar progressBar,
      ConstraintLayout rootLayout, TextView staticTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyState = emptyState;
    this.rootLayout = rootLayout;
  }
}
