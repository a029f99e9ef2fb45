/*
 * Base binding for the direct-message list layout, exposing six nested shimmer bindings, the
 * content LinearLayout and the root ConstraintLayout. The Impl subclass passes views positionally,
 * so the constructor's parameter order must match its casts.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentDirectMessageMainListBinding extends ViewDataBinding {
  /**
   * Each shimmer field is the binding of its own included layout rather than a view; that layout's
   * views are reached through the binding's fields.
   */
  public final DmShimmerLayoutBinding shimmerLayout1;

  public final DmShimmerLayoutBinding shimmerLayout2;

  public final DmShimmerLayoutBinding shimmerLayout3;

  public final DmShimmerLayoutBinding shimmerLayout4;

  public final DmShimmerLayoutBinding shimmerLayout5;

  public final DmShimmerLayoutBinding shimmerLayout6;

  public final LinearLayout contentLayout;

  public final ConstraintLayout rootLayout;

  protected FragmentDirectMessageMainListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DmShimmerLayoutBinding shimmerLayout1,
      DmShimmerLayoutBinding shimmerLayout2, DmShimmerLayoutBinding shimmerLayout3,
      DmShimmerLayoutBinding shimmerLayout4, DmShimmerLayoutBinding shimmerLayout5,
      DmShimmerLayoutBinding shimmerLayout6, RecyclerView dmRv, LinearLayout contentLayout,
      FloatingActionButton fabNew, View layoutCommonEmpty, ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shimmerLayout1 = shimmerLayout1;
    this.shimmerLayout2 = shimmerLayout2;
    this.shimmerLayout3 = shimmerLayout3;
    this.shimmerLayout4 = shimmerLayout4;
    this.shimmerLayout5 = shimmerLayout5;
    this.shimmerLayout6 = shimmerLayout6;
    this.contentLayout = contentLayout;
    this.rootLayout = rootLayout;
  }
}
