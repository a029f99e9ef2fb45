/*
 * Declares the abstract binding type for a feed layout with filter chips. The constructor takes
 * one argument per view with an id and passes the binding component, root and local field count up
 * to ViewDataBinding. Only the CoordinatorLayout is kept, as the public coordinatorLayout field. A
 * subclass must pass the views in this parameter order.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentReadingForYouBinding extends ViewDataBinding {
    /**
     * Holds the coordinator argument, which FragmentReadingForYouBindingImpl fills from slot 0,
     * the layout root.
     */
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

    protected FragmentReadingForYouBinding(Object _bindingComponent, View _root,
                                           int _localFieldCount,
                                           com.google.android.material.appbar.AppBarLayout appBarLayout,
                                           com.google.android.material.chip.ChipGroup chipGroup,
                                           com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolBarLayout,
                                           androidx.coordinatorlayout.widget.CoordinatorLayout coordinator,
                                           com.google.android.material.chip.Chip featuredChip,
                                           androidx.appcompat.widget.AppCompatTextView feedInfoTv,
                                           android.widget.FrameLayout forYouFl,
                                           com.google.android.material.chip.Chip liveChip,
                                           android.widget.ProgressBar progressBar,
                                           androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh,
                                           com.google.android.material.chip.Chip trendingChip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.coordinatorLayout = coordinator;
    }
}
