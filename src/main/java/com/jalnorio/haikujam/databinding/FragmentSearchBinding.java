/*
 * Declares the abstract binding type for a search screen and holds typed references to its views
 * as public fields. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding. It then stores eleven of its thirteen view arguments, one field each. Callers
 * reach the search box, the result lists, the shimmer placeholder container and the progress bar
 * through these fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentSearchBinding extends ViewDataBinding {
    public final android.widget.ImageView backIv;
    public final androidx.appcompat.widget.AppCompatTextView emptySearchLabel;
    public final androidx.recyclerview.widget.RecyclerView groupList;
    /**
     * Set from the groupSearchRv parameter, which FragmentSearchBindingImpl fills from slot 0, the
     * layout root.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final android.widget.ImageView nextIv;
    public final androidx.core.widget.NestedScrollView nsvMain;
    public final android.widget.ProgressBar progressBar;
    public final androidx.appcompat.widget.SearchView searchSv;
    /**
     * Container from the Facebook Shimmer library, which FragmentSearchBindingImpl fills from slot
     * 10.
     */
    public final com.facebook.shimmer.ShimmerFrameLayout shimmerViewContainer;
    public final androidx.recyclerview.widget.RecyclerView tagsRv;
    public final androidx.recyclerview.widget.RecyclerView verticalList;

    protected FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView appBackground,
                                    android.widget.ImageView backIv, androidx.appcompat.widget.AppCompatTextView emptySearchLabel,
                                    androidx.recyclerview.widget.RecyclerView groupList,
                                    androidx.constraintlayout.widget.ConstraintLayout groupSearchRv, android.widget.ImageView nextIv,
                                    androidx.core.widget.NestedScrollView nsvMain, android.widget.ProgressBar progressBar,
                                    androidx.appcompat.widget.SearchView searchSv, com.facebook.shimmer.ShimmerFrameLayout shimmerViewContainer,
                                    androidx.recyclerview.widget.RecyclerView tagsRv, androidx.appcompat.widget.Toolbar toolbar,
                                    androidx.recyclerview.widget.RecyclerView verticalList
                                   ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIv = backIv;
        this.emptySearchLabel = emptySearchLabel;
        this.groupList = groupList;
        this.rootLayout = groupSearchRv;
        this.nextIv = nextIv;
        this.nsvMain = nsvMain;
        this.progressBar = progressBar;
        this.searchSv = searchSv;
        this.shimmerViewContainer = shimmerViewContainer;
        this.tagsRv = tagsRv;
        this.verticalList = verticalList;
    }
}
