/*
 * Binds a layout with no variables: a ConstraintLayout root and two TextViews, one for the terms
 * and one for the privacy policy. The static table gives each view id a slot in the array that
 * mapBindings fills, with the root in slot 0, and the private constructor hands those slots to the
 * superclass constructor. A single dirty flag records whether a rebind is pending. The constructor
 * sets it through invalidateAll, and executeBindings only clears it because nothing is written
 * into the views.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class TermsAndPolicyLayoutBindingImpl extends TermsAndPolicyLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers must stay below the array size of 3 given to mapBindings: the terms view
        // goes to slot 1 and the privacy view to slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.terms_of_policy_tv, 1);
        sViewsWithIds.put(R.id.privacy_policy_tv, 2);
    }
    /**
     * Minus one sets every bit, so a new binding reports pending bindings until executeBindings
     * first runs.
     */
    private long mDirtyFlags = -1L;

    public TermsAndPolicyLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 is the root in slot 0 plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TermsAndPolicyLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 2, the privacy
        // view, comes first, then the root in slot 0, then slot 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Clears any plain tag on the root before setRootTag links the root view back to this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings returns true from
        // construction onward.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to apply, resetting the flag is the whole binding pass.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with invalidateAll, which may set the flag from another thread.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value means pending; requestRebind runs outside the lock.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // The layout declares no variables.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    // The layout observes no fields.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
