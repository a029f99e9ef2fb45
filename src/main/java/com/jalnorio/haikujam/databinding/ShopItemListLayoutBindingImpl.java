/*
 * Connects an inflated layout to its abstract parent binding and tracks pending rebinds. A static
 * table maps 11 view ids to slots 1 through 11, mapBindings fills a 12-slot array, and the
 * constructor casts each slot in the parent's parameter order. The root CoordinatorLayout is kept
 * in its own private field. A locked dirty flag is set by invalidateAll and cleared by
 * executeBindings.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ShopItemListLayoutBindingImpl extends ShopItemListLayoutBinding  {

    /**
     * Null tells mapBindings there are no included-layout bindings to create.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 through 11. Slot 0 is the root CoordinatorLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.top_sheet, 2);
        sViewsWithIds.put(R.id.sheet_title, 3);
        sViewsWithIds.put(R.id.crossIv, 4);
        sViewsWithIds.put(R.id.shop_divider, 5);
        sViewsWithIds.put(R.id.friends_tv, 6);
        sViewsWithIds.put(R.id.friends_list_rv, 7);
        sViewsWithIds.put(R.id.progress_bar_1, 8);
        sViewsWithIds.put(R.id.all_users_tv, 9);
        sViewsWithIds.put(R.id.all_users_list_rv, 10);
        sViewsWithIds.put(R.id.progress_bar_2, 11);
    }
    /**
     * Holds the root layout from slot 0, because the parent class has no field for it.
     */
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ShopItemListLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 is the highest mapped slot (11) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ShopItemListLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order, not slot order, decides each cast. For example, bindings[10], the
        // all-users list, comes first, and bindings[8] and bindings[11] fill the two progress bars
        // in that order.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[5]
            , (android.widget.FrameLayout) bindings[2]
            );
        // The cast requires the root view to be a CoordinatorLayout, or construction fails.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Drops the tag that mapBindings read from the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after all assignments. It marks a rebind pending and schedules it.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Clears the flag under the lock shared with hasPendingBindings and invalidateAll.
                // No view changes.
                mDirtyFlags = 0;
            }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction (flag 1) until executeBindings sets the flag to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value means pending.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every id is reported as set, and no value is kept.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no change triggers a rebind.
    return false;
  }
}
