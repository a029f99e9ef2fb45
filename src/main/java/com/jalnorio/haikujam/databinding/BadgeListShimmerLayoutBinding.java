package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of badge_list_shimmer_layout.xml, the placeholder row shown while badges load. It
 * exposes no views of its own.
 */
public abstract class BadgeListShimmerLayoutBinding extends ViewDataBinding {

  protected BadgeListShimmerLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
