/*
 * Holds the views of a shimmer placeholder layout, which DmShimmerLayoutBindingImpl finds and
 * passes in. Only the root ConstraintLayout is kept as a field. The shimmer frame, the line view
 * and the two placeholder views are accepted but not stored.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public abstract class DmShimmerLayoutBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  protected DmShimmerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ShimmerFrameLayout dmShimmerPlaceholder3, View line1,
      View profileUser1Iv, View spannableTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
