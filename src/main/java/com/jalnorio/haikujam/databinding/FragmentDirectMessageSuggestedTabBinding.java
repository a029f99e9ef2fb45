/*
 * Base binding for the suggested-tab layout. It declares no fields, and its constructor passes
 * only the binding component, the root view and the local field count on to ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentDirectMessageSuggestedTabBinding extends ViewDataBinding {
  /**
   * Parameters arrive in the positional order a subclass casts them, so that order must be kept
   * even though none is stored.
   */
  protected FragmentDirectMessageSuggestedTabBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageView, FloatingActionButton fab, RecyclerView suggestedRecyclerView,
      TextView suggestedTitleTv, AppCompatTextView suggestedSubtitleTv, NestedScrollView nestedScrollView2,
      TextView messageLabelTv, View divider, TextView messagesTitleTv, TextView messagesSubtitleTv,
      RecyclerView messagesRecyclerView, View view) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
