/*
 * Builds a FragmentNewsBinding from an inflated news layout and coordinates six included bindings:
 * one filter layout and five copies of the notification shimmer row. mapBindings fills a
 * twenty-two-slot array. Slots 0 and 1 hold the root RelativeLayout and the shimmer LinearLayout,
 * slots 3 to 8 hold the includes, and the remaining slots hold id-matched views. Each lifecycle
 * method does its own small step on mDirtyFlags and then repeats the call on every child in the
 * same fixed order, which keeps the includes in step with the parent.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class FragmentNewsBindingImpl extends FragmentNewsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The count of 22 is one slot for each root, container, include and id-matched view,
        // numbered 0 to 21.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // The filter layout is included directly under the root (index 0) and lands in slot 3.
        sIncludes.setIncludes(0, 
            new String[] {"in_app_notification_filter_layout"},
            new int[] {3},
            new int[] {R.layout.in_app_notification_filter_layout});
        // Five includes of the same shimmer row sit under the LinearLayout in slot 1. They share
        // one layout resource, but each gets its own slot, 4 to 8, and its own binding object.
        sIncludes.setIncludes(1, 
            new String[] {"notification_shimmer_layout", "notification_shimmer_layout", "notification_shimmer_layout", "notification_shimmer_layout", "notification_shimmer_layout"},
            new int[] {4, 5, 6, 7, 8},
            new int[] {R.layout.notification_shimmer_layout, R.layout.notification_shimmer_layout, R.layout.notification_shimmer_layout, R.layout.notification_shimmer_layout, R.layout.notification_shimmer_layout});
        sViewsWithIds = new SparseIntArray();
        // Slot 2 begins the id-matched views. The numbering then jumps to 9 because slots 3 to 8
        // are taken by the includes.
        sViewsWithIds.put(R.id.notificationEmptyState, 2);
        sViewsWithIds.put(R.id.toolbarNotifications, 9);
        sViewsWithIds.put(R.id.reportedIv, 10);
        sViewsWithIds.put(R.id.filterIv, 11);
        sViewsWithIds.put(R.id.refreshNews, 12);
        sViewsWithIds.put(R.id.coordinator, 13);
        sViewsWithIds.put(R.id.appBarLayout, 14);
        sViewsWithIds.put(R.id.collapsibleToolBarLayout, 15);
        sViewsWithIds.put(R.id.bannerFragmentLayout, 16);
        sViewsWithIds.put(R.id.readingBannerFragment, 17);
        sViewsWithIds.put(R.id.viewDiv2, 18);
        sViewsWithIds.put(R.id.newsListRv, 19);
        sViewsWithIds.put(R.id.notificationShimmerPlaceholder, 20);
        sViewsWithIds.put(R.id.newNotificationPromptTv, 21);
    }
    /**
     * The root and the shimmer container are kept as private fields here rather than on the parent
     * class.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout shimmerItemsLayout;
    /**
     * Each shimmer row's binding is held here so that invalidation, pending checks and execution
     * can reach it; the parent class exposes none of them.
     */
    @NonNull
    private final com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding shimmerItem1;
    @NonNull
    private final com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding shimmerItem2;
    @NonNull
    private final com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding shimmerItem3;
    @NonNull
    private final com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding shimmerItem4;
    @NonNull
    private final com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding shimmerItem5;
    private long mDirtyFlags = -1L;
    public FragmentNewsBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                   @androidx.annotation.NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentNewsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[16]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[15]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[13]
            , (com.jalnorio.haikujam.databinding.InAppNotificationFilterLayoutBinding) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.view.View) bindings[2]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[20]
            , (android.widget.FrameLayout) bindings[17]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[9]
            , (android.view.View) bindings[18]
            );
        // Each include is registered as a contained binding right after it is taken from the
        // array, so its rebind requests are routed through this binding.
        setContainedBinding(this.filterLayout);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The tags on the root and the shimmer container are cleared once mapBindings has used
        // them to place these views.
        this.rootLayout.setTag(null);
        this.shimmerItemsLayout = (android.widget.LinearLayout) bindings[1];
        this.shimmerItemsLayout.setTag(null);
        this.shimmerItem1 = (com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding) bindings[4];
        setContainedBinding(this.shimmerItem1);
        this.shimmerItem2 = (com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding) bindings[5];
        setContainedBinding(this.shimmerItem2);
        this.shimmerItem3 = (com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding) bindings[6];
        setContainedBinding(this.shimmerItem3);
        this.shimmerItem4 = (com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding) bindings[7];
        setContainedBinding(this.shimmerItem4);
        this.shimmerItem5 = (com.jalnorio.haikujam.databinding.NotificationShimmerLayoutBinding) bindings[8];
        setContainedBinding(this.shimmerItem5);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. The filter and all five shimmer rows are
                // invalidated too before a single rebind is requested for the whole tree.
                mDirtyFlags = 0x2L;
        }
        filterLayout.invalidateAll();
        shimmerItem1.invalidateAll();
        shimmerItem2.invalidateAll();
        shimmerItem3.invalidateAll();
        shimmerItem4.invalidateAll();
        shimmerItem5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding first, then each child in turn, and returns true at the first one
        // with changes not yet applied. A result of false means the parent and all six children
        // are up to date.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (filterLayout.hasPendingBindings()) {
            return true;
        }
        if (shimmerItem1.hasPendingBindings()) {
            return true;
        }
        if (shimmerItem2.hasPendingBindings()) {
            return true;
        }
        if (shimmerItem3.hasPendingBindings()) {
            return true;
        }
        if (shimmerItem4.hasPendingBindings()) {
            return true;
        }
        if (shimmerItem5.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the children in declaration order after clearing the parent's flags. There are no
        // expressions here, so the children's passes are the only work done.
        executeBindingsOn(filterLayout);
        executeBindingsOn(shimmerItem1);
        executeBindingsOn(shimmerItem2);
        executeBindingsOn(shimmerItem3);
        executeBindingsOn(shimmerItem4);
        executeBindingsOn(shimmerItem5);
    }
}
