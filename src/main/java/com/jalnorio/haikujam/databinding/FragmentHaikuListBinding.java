/*
 * Declares the abstract binding type for a layout with a container, a custom RecyclerView and a
 * shimmer placeholder, and exposes the shimmer layout as a public field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentHaikuListBinding extends ViewDataBinding {

    public final com.facebook.shimmer.ShimmerFrameLayout shimmerLayout;


    protected FragmentHaikuListBinding(Object bindingComponent, View root, int localFieldCount, android.widget.FrameLayout container, com.jalnorio.haikujam.refactor.customviews.CustomRecyclerView haikuListRv, com.facebook.shimmer.ShimmerFrameLayout shimmerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.shimmerLayout = shimmerLayout;
    }
}
