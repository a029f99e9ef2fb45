/*
 * Binds a friend row for the share sheet. mapBindings fills five slots, the root at 0 and four
 * id-mapped views at 1 to 4, and the constructor passes them to the parent in its parameter order.
 * There are no variables or observed fields, so the dirty flag only records whether the first
 * scheduled rebind has run, and executeBindings just clears it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class FriendItemInShareSheetBindingImpl extends FriendItemInShareSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order need not match parameter order. profile_iv_ring is slot 1 but is the fourth
        // view argument, because the constructor indexes the array explicitly.
        sViewsWithIds.put(R.id.profile_iv_ring, 1);
        sViewsWithIds.put(R.id.profile_iv, 2);
        sViewsWithIds.put(R.id.online_dot, 3);
        sViewsWithIds.put(R.id.userNameTv, 4);
    }

    private long dirtyFlags = -1L;

    public FriendItemInShareSheetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FriendItemInShareSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[3]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[2]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for every id without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
