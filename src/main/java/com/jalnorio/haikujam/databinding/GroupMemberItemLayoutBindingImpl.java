/*
 * Binds a group-member row. mapBindings fills six slots, the root at 0 and five id-mapped views,
 * and the private constructor forwards them to the parent. There are no variables or observed
 * fields, so the dirty flag only records whether the first scheduled rebind has run.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class GroupMemberItemLayoutBindingImpl extends GroupMemberItemLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The private constructor indexes these slots explicitly. For example, profile_handle is
        // slot 4 and goes in as profileHandleTv, while fav_iv at slot 3 is passed first.
        sViewsWithIds.put(R.id.profile_image, 1);
        sViewsWithIds.put(R.id.online_dot, 2);
        sViewsWithIds.put(R.id.fav_iv, 3);
        sViewsWithIds.put(R.id.profile_handle, 4);
        sViewsWithIds.put(R.id.profile_name, 5);
    }

    private long dirtyFlags = -1L;

    public GroupMemberItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 tells the base class to observe no local fields.
     */
    private GroupMemberItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Writes the flag under the lock because hasPendingBindings and executeBindings read or clear
     * it under the same lock, then asks the base class to schedule a rebind.
     */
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
