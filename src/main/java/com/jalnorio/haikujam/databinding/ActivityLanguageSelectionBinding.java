/*
 * Declares the language-selection binding base, which stores each of its five constructor
 * arguments as a public final field. Four are plain views marked @NonNull, while toolbarBinding is
 * another binding, a ToolbarNewBinding, and is marked @Nullable.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class ActivityLanguageSelectionBinding extends ViewDataBinding {
  protected ActivityLanguageSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView titleView, RecyclerView languageList,
      AppBarLayout appBarLayout, RelativeLayout contentLayout, ToolbarNewBinding toolbarBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.languageList = languageList;
    this.appBarLayout = appBarLayout;
    this.contentLayout = contentLayout;
    this.toolbarBinding = toolbarBinding;
  }

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * Typed as a binding rather than a view, so the toolbar's views are reached through its own
   * fields.
   */
  @Nullable
  public final ToolbarNewBinding toolbarBinding;
}
