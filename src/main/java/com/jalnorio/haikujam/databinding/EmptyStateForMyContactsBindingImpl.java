/*
 * Concrete empty-state binding. Four ids map to slots 1 to 4, and mapBindings fills a 5-slot
 * array. The four views go to the parent, while the root ConstraintLayout in slot 0 stays in a
 * private field here. Nothing is bound to data, so the single dirty bit set by invalidateAll is
 * simply cleared by executeBindings.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class EmptyStateForMyContactsBindingImpl extends EmptyStateForMyContactsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The message takes slot 1, the icon 2, the button text 3 and the info text 4.
        sViewsWithIds.put(R.id.emptyStateMsgTv, 1);
        sViewsWithIds.put(R.id.emptyStateIconIv, 2);
        sViewsWithIds.put(R.id.emptyStateButtonTv, 3);
        sViewsWithIds.put(R.id.empty_info_text, 4);
    }
    /**
     * The root is kept privately because the parent declares no root field, so callers reach it
     * through getRoot.
     */
    private final ConstraintLayout rootLayout;

    public EmptyStateForMyContactsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EmptyStateForMyContactsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order is info text, button, icon, message, so the slots are passed as 4, 3,
        // 2, 1, the reverse of the table.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then links this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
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
            // Replaces the all-ones starting value of mDirtyFlags with 0x1, so a rebind is pending
            // until executeBindings runs.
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
