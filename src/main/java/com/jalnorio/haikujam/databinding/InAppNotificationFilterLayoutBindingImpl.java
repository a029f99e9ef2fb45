/*
 * Binds the notification filter layout's views to a binding object. A static table gives each view
 * id a slot, and the constructor has mapBindings fill a 10-slot array from the inflated tree, then
 * passes the cast views to the parent. A dirty flag records whether a rebind is pending. The
 * layout has no variables or observed fields, so a rebind only clears that flag.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class InAppNotificationFilterLayoutBindingImpl extends InAppNotificationFilterLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array mapBindings fills. Slot 0 is the root, so the ids
     * take slots 1 to 9, and the array size passed below is 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.filterForNotificationsHSV, 1);
        sViewsWithIds.put(R.id.all, 2);
        sViewsWithIds.put(R.id.jams, 3);
        sViewsWithIds.put(R.id.loved, 4);
        sViewsWithIds.put(R.id.comments, 5);
        sViewsWithIds.put(R.id.favourited, 6);
        sViewsWithIds.put(R.id.featured, 7);
        sViewsWithIds.put(R.id.challenges, 8);
        sViewsWithIds.put(R.id.badges, 9);
    }
    /**
     * Starts nonzero, so the binding counts as pending even before the constructor's invalidateAll
     * sets it to 1. executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public InAppNotificationFilterLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private InAppNotificationFilterLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must line up with the parent constructor's parameter list. Here slot 2 (all)
        // goes first, and the HorizontalScrollView from slot 1 goes eighth.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.HorizontalScrollView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tag that let mapBindings find the root, before setRootTag attaches this
        // binding to it.
        this.rootLayout.setTag(null);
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
