/*
 * Builds a FragmentMyFriendsOnHjBinding from an inflated layout and drives the data-binding cycle
 * for it and for its included empty_state_for_my_contacts binding. mapBindings fills a seven-slot
 * array, with the root ConstraintLayout at 0, the include at 1 and the id-matched views at 2 to 6.
 * The binding has no variables, so its own pass only clears mDirtyFlags. Invalidation, pending
 * checks and execution are each passed on to the child.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class FragmentMyFriendsOnHjBindingImpl extends FragmentMyFriendsOnHjBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Index 0 in setIncludes means the include sits directly under the root view. In the
        // contacts layout, by contrast, the include sits under slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"empty_state_for_my_contacts"},
            new int[] {1},
            new int[] {R.layout.empty_state_for_my_contacts});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.facebookRv, 2);
        sViewsWithIds.put(R.id.backgroundStrip, 3);
        sViewsWithIds.put(R.id.fav_all_tv, 4);
        sViewsWithIds.put(R.id.staticTv, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
    }
    private long mDirtyFlags = -1L;
    public FragmentMyFriendsOnHjBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                            @androidx.annotation.NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentMyFriendsOnHjBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.view.View) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.jalnorio.haikujam.databinding.EmptyStateForMyContactsBinding) bindings[1]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            );
        // Makes this binding the child's container, so any rebind the child requests is routed
        // through this binding.
        setContainedBinding(this.emptyState);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses bit 0x2 as its invalidate-all mark. Any nonzero value makes
                // hasPendingBindings report true until executeBindings resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        emptyState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (emptyState.hasPendingBindings()) {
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
        executeBindingsOn(emptyState);
    }
}
