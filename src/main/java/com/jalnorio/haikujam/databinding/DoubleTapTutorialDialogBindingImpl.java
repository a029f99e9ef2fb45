/*
 * Concrete binding for the double-tap tutorial dialog. It finds the tap icon and message views by
 * id and passes them, with the root, to the parent. It keeps one dirty bit, and since nothing is
 * bound to data, a rebind only clears that bit.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class DoubleTapTutorialDialogBindingImpl extends DoubleTapTutorialDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The icon takes slot 1 and the message slot 2; slot 0 is the root.
        sViewsWithIds.put(R.id.tap_icon, 1);
        sViewsWithIds.put(R.id.double_tap_msg, 2);
    }

    public DoubleTapTutorialDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DoubleTapTutorialDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the message first, so slot 2 is passed before slot 0 and slot 1.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no variables to apply, so clearing the bit is all a rebind does. After
            // this, hasPendingBindings returns false.
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // The bit is read under the same lock that invalidateAll and executeBindings use to write
        // it, so a check from another thread sees the latest write.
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
            // Plain assignment is enough because 0x1 is the only bit this class ever sets after
            // construction.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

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
