/*
 * Declares the abstract binding type for a reading screen layout, which holds typed references to
 * views that a subclass finds and passes to the constructor. The constructor takes the binding
 * component, the root view, a local field count and one argument per view with an id, and forwards
 * the first three to ViewDataBinding. Only two of the views it receives become public fields: the
 * app bar and the binding of the included dashed progress bar. Passing every view in one call lets
 * a subclass hand over its whole set at once, in this parameter order.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Subclasses must pass the view arguments in exactly this order, because reordering the parameters
 * changes which view each field receives.
 */
public abstract class FragmentReadingBinding extends ViewDataBinding {
    /**
     * Takes its value from the appBarLayout0 parameter, which FragmentReadingBindingImpl fills
     * from bindings[1].
     */
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    /**
     * Holds the binding of an included layout rather than a View, so the included views and their
     * pending work are reached through it.
     */
    public final com.jalnorio.haikujam.databinding.DashedProgressbarBinding dashedProgressbar;

    protected FragmentReadingBinding(Object _bindingComponent, View _root,
                                     int _localFieldCount, com.google.android.material.appbar.AppBarLayout appBarLayout,
                                     com.google.android.material.appbar.AppBarLayout appBarLayout0,
                                     com.google.android.material.chip.ChipGroup chipGroup,
                                     com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolBarLayout,
                                     androidx.coordinatorlayout.widget.CoordinatorLayout coordinator,
                                     androidx.constraintlayout.widget.ConstraintLayout dailyRitualReadingHeader,
                                     com.jalnorio.haikujam.databinding.DashedProgressbarBinding dashedProgressbar,
                                     android.widget.TextView dailyRitualReadingSubTitleTv,
                                     android.widget.TextView dailyRitualReadingSubTitleTv2,
                                     android.widget.TextView dailyRitualReadingTitleTv,
                                     com.jalnorio.haikujam.refactor.customviews.CircularImageView favUser1,
                                     com.jalnorio.haikujam.refactor.customviews.CircularImageView favUser2,
                                     androidx.appcompat.widget.AppCompatTextView favUser3,
                                     androidx.recyclerview.widget.RecyclerView favUserRv,
                                     android.widget.HorizontalScrollView forYouFilterHsv,
                                     android.widget.FrameLayout forYouFl,
                                     android.widget.TextView premiumBannerSubTitleTv,
                                     android.widget.TextView premiumBannerTitleTv,
                                     android.widget.ImageView premiumIv,
                                     android.widget.ProgressBar progressBar,
                                     androidx.appcompat.widget.AppCompatImageView searchIv,
                                     androidx.constraintlayout.widget.ConstraintLayout soloPremiumPathwayCl,
                                     androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh,
                                     androidx.appcompat.widget.Toolbar toolbar,
                                     android.widget.RelativeLayout topbar, android.widget.TextView tryItTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout0;
        this.dashedProgressbar = dashedProgressbar;
    }
}
