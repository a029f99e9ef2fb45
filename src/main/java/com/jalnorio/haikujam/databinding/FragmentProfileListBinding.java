/*
 * Gives fragment code final references to a profile list screen's RecyclerView and its empty-state
 * text view. The protected constructor passes the root and listener count to ViewDataBinding, then
 * stores both views, which a subclass resolves from the inflated layout.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentProfileListBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView emptyTv;

  @NonNull
  public final RecyclerView verticalList;

  protected FragmentProfileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView emptyTv, RecyclerView verticalList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyTv = emptyTv;
    this.verticalList = verticalList;
  }
}
