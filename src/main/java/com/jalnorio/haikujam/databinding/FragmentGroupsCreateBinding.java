/*
 * Declares the abstract binding type for a user list screen with an included empty-state binding,
 * a list container, a progress bar and a RecyclerView. Its constructor forwards the shared
 * ViewDataBinding arguments and stores the four objects under renamed fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentGroupsCreateBinding extends ViewDataBinding {

    /**
     * Child binding for the included empty-state layout; the subclass registers it as contained
     * and passes on rebinds and invalidation to it.
     */
    public final com.jalnorio.haikujam.databinding.DmEmptyStateBinding emptyStateBinding;
    public final android.widget.LinearLayout listContainer;
    /**
     * Set from the progressBar argument, just as usersList is set from usersRv.
     */
    public final android.widget.ProgressBar loadingIndicator;
    public final androidx.recyclerview.widget.RecyclerView usersList;


    protected FragmentGroupsCreateBinding(Object bindingComponent, View root, int localFieldCount, com.jalnorio.haikujam.databinding.DmEmptyStateBinding dmEmptyState, android.widget.LinearLayout listContainer, android.widget.ProgressBar progressBar, androidx.recyclerview.widget.RecyclerView usersRv) {
        super(bindingComponent, root, localFieldCount);
        this.emptyStateBinding = dmEmptyState;
        this.listContainer = listContainer;
        this.loadingIndicator = progressBar;
        this.usersList = usersRv;
    }
}
