/*
 * Binds the locked-tab sheet. mapBindings fills a five-slot array, and the private constructor
 * passes slots 1 to 4 up while keeping the LinearLayout root from slot 0. A dirty flag holds
 * whether a pass is pending: invalidateAll sets it to 1 and requests a rebind, executeBindings
 * sets it to 0, and hasPendingBindings answers from it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class LockedTabsEmptyStatesBindingImpl extends LockedTabsEmptyStatesBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, found by its tag; slots 1 to 4 hold the id'd views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.unlockImage, 2);
        sViewsWithIds.put(R.id.unlockTitle, 3);
        // unlockTitle takes slot 3 and unlockPrompt slot 4, but the superclass wants prompt before
        // title. So the constructor passes bindings[4] third and bindings[3] fourth, and swapping
        // them would put each text in the other's field.
        sViewsWithIds.put(R.id.unlockPrompt, 4);
    }
    // views
    private final android.widget.LinearLayout root;

    public LockedTabsEmptyStatesBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LockedTabsEmptyStatesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        // Here root is the constructor parameter, which hides the field of the same name, so the
        // View argument is the one tagged.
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
