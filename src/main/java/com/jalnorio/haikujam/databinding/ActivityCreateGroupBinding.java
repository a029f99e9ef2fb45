/*
 * Declares the create-group binding base, which receives eight views positionally and keeps seven
 * of them as public final fields, skipping divider. The toolbar arrives as its own
 * GenericToolbar2Binding, so the subclass can drive it as a nested binding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class ActivityCreateGroupBinding extends ViewDataBinding {
  protected ActivityCreateGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, View divider, TextView nextIv,
      RelativeLayout containerLayout, TabLayout tabLayout, RecyclerView tagsRecyclerView,
      GenericToolbar2Binding toolbarBinding, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.nextIv = nextIv;
    this.containerLayout = containerLayout;
    this.tabLayout = tabLayout;
    this.tagsRecyclerView = tagsRecyclerView;
    this.toolbarBinding = toolbarBinding;
    this.viewPager = viewPager;
  }

  /**
   * The subclass passes bindings[5], the view with R.id.bottomSnackbar, here; the layout root
   * arrives as containerLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView nextIv;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RecyclerView tagsRecyclerView;

  /**
   * Holds the toolbar's binding from slot 1; the subclass registers it as a child so that it
   * rebinds together with this binding.
   */
  @Nullable
  public final GenericToolbar2Binding toolbarBinding;

  @NonNull
  public final ViewPager viewPager;
}
