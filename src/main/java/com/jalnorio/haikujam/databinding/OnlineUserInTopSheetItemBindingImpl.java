/*
 * Binds a list item whose only mapped view is its root LinearLayout, taken from slot 0 of a
 * one-slot array and held in a private field. invalidateAll at the end of construction sets the
 * dirty flag to 1 and requests a pass. That pass, executeBindings, has no expressions and only
 * returns the flag to 0, after which hasPendingBindings reports false.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class OnlineUserInTopSheetItemBindingImpl extends OnlineUserInTopSheetItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * null leaves mapBindings with no ids to match, so nothing besides the root is mapped.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout root;

    public OnlineUserInTopSheetItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // One slot: the root, found by its tag "layout/online_user_in_top_sheet_item_0".
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private OnlineUserInTopSheetItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 tells the superclass there are no observed fields, which is why onFieldChange can
        // always answer false.
        super(bindingComponent, root, 0);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
