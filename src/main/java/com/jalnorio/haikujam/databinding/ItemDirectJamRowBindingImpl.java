/*
 * Binds the direct jam row layout, whose eight-slot array is only partly filled from ids. Slots 3
 * to 7 come from the id table, while slots 0, 1 and 2 are views that mapBindings finds by their
 * binding tags. The constructor casts the slots into the parent and keeps slots 0 and 2 as private
 * fields. It then clears the tags on all three and marks a pending rebind, which executeBindings
 * resolves by resetting the flag.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ItemDirectJamRowBindingImpl extends ItemDirectJamRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id maps to slots 0 to 2, so those views must carry binding tags in the layout. Otherwise
     * their slots stay null and the setTag calls below throw NullPointerException.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dateLayout, 3);
        sViewsWithIds.put(R.id.shareMessageLayout, 4);
        sViewsWithIds.put(R.id.parent_cl, 5);
        sViewsWithIds.put(R.id.more_iv, 6);
        sViewsWithIds.put(R.id.featured_iv, 7);
    }
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;
    private final ConstraintLayout mboundView2;

    public ItemDirectJamRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemDirectJamRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[4]
            );
        // Slot 1 (stored by the parent as rootLayout) and slots 0 and 2 (kept here as mboundView0
        // and mboundView2) each have their tag cleared once mapBindings has placed them.
        this.rootLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
