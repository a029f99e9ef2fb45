/*
 * Builds a DmShimmerLayoutBinding from an inflated root by looking up views through a fixed
 * id-to-slot table, then tracks a single dirty bit. The public constructor has mapBindings fill an
 * array of views, and the private one hands the array slots to the parent. invalidateAll then
 * schedules a rebind, and executeBindings only clears the bit because no variables or observable
 * fields are bound.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class DmShimmerLayoutBindingImpl extends DmShimmerLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view id maps to a slot in the array that mapBindings fills. Slot 0 is not listed
        // because it holds the root, which is cast to rootLayout below, so the ids use slots 1 to
        // 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dm_shimmer_placeholder3, 1);
        sViewsWithIds.put(R.id.spannable_tv, 2);
        sViewsWithIds.put(com.facebook.R.id.line1, 3);
        sViewsWithIds.put(R.id.profile_user_1_iv, 4);
    }

    public DmShimmerLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 5 is the array size: the root slot plus the four ids in sViewsWithIds, so the
        // highest index read below is 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DmShimmerLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in the parent's parameter order, not slot order. For example, slot
        // 3 holds com.facebook.R.id.line1 and is passed as the line1 argument, after slots 0 and
        // 1.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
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
