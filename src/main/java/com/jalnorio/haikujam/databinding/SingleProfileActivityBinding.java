/*
 * Keeps the two views as final fields assigned once in the constructor, so a subclass must supply
 * both and they cannot be swapped afterwards.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of single_profile_activity.xml, taken by the constructor in name order.
 */
public abstract class SingleProfileActivityBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final FrameLayout containerProfile;

  protected SingleProfileActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView backButton,
      FrameLayout containerProfile) {
    // The observed-field count goes straight to ViewDataBinding before the views are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.containerProfile = containerProfile;
  }
}
