/*
 * Builds a FragmentMyContactsBinding from an inflated contacts layout and keeps its included
 * dm_empty_state binding in step with it. mapBindings fills a thirteen-slot array: the root scroll
 * view goes at 0, the content layout at 1, the included empty state at 2 and the id-matched views
 * from 3 to 12. The outer binding has no variables of its own, so its pass only clears mDirtyFlags
 * and then runs the child's pass. Invalidation and pending checks are likewise forwarded to the
 * child.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class FragmentMyContactsBindingImpl extends FragmentMyContactsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Declares one include inside slot 1's view. The dm_empty_state layout is bound as its own
        // binding and stored in slot 2, so the array size of 13 counts it too.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"dm_empty_state"},
            new int[] {2},
            new int[] {R.layout.dm_empty_state});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llWhatsapp, 3);
        sViewsWithIds.put(R.id.tvStaticText, 4);
        sViewsWithIds.put(R.id.whatsappRv, 5);
        sViewsWithIds.put(R.id.llFacebook, 6);
        sViewsWithIds.put(R.id.tvFbText, 7);
        sViewsWithIds.put(R.id.facebookRv, 8);
        sViewsWithIds.put(R.id.llOtherContacts, 9);
        sViewsWithIds.put(R.id.tvOtherContactsText, 10);
        sViewsWithIds.put(R.id.otherContactsRv, 11);
        sViewsWithIds.put(R.id.progressBar, 12);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView rootScrollView;
    private long mDirtyFlags = -1L;
    public FragmentMyContactsBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                         @androidx.annotation.NonNull View root
    ) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentMyContactsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (com.jalnorio.haikujam.databinding.DmEmptyStateBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        // Registers emptyState as a child, so the rebind requests it raises go through this
        // binding and the included layout is rebound together with the parent.
        setContainedBinding(this.emptyState);
        this.contentLayout.setTag(null);
        this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) marks the whole binding as stale. The child is invalidated too, so
                // both are rebound in the same pass.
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
        // Reports pending work if either this binding or the included empty state still has
        // changes that have not been applied.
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
        // Runs the child's pending bindings right after clearing this binding's flags, so the
        // empty state is brought up to date in the same pass as the parent.
        executeBindingsOn(emptyState);
    }
}
