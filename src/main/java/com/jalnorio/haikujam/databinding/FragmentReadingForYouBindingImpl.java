/*
 * Binds the feed layout with filter chips, which has no included layouts and no variables. The
 * public constructor gets an 11-slot array from mapBindings using the id table. The private
 * constructor casts the slots into the superclass in its parameter order, clears the root's tag
 * and marks the binding dirty. The dirty flags, guarded by a lock on this, are the only state:
 * invalidateAll sets them, hasPendingBindings reads them, and executeBindings clears them without
 * touching any view.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

public class FragmentReadingForYouBindingImpl extends FragmentReadingForYouBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    // binding indexes of views with ids
    static {
        // This layout has no include tags, so mapBindings receives null here.
        sIncludes = null;
        // Fills slots 1 to 10 from these ids; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.appBarLayout, 1);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.collapsibleToolBarLayout, 2);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.chipGroup, 3);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.featuredChip, 4);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.trendingChip, 5);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.liveChip, 6);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.feedInfoTv, 7);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.swipeRefresh, 8);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.for_you_fl, 9);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.progressBar, 10);
    }

    public FragmentReadingForYouBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 is the highest slot, 10, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentReadingForYouBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count. Slot 0, the root, goes to the coordinator parameter,
        // which the superclass stores as coordinatorLayout.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.chip.ChipGroup) bindings[3]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.google.android.material.chip.Chip) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.FrameLayout) bindings[9]
            , (com.google.android.material.chip.Chip) bindings[6]
            , (android.widget.ProgressBar) bindings[10]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , (com.google.android.material.chip.Chip) bindings[5]
            );
        this.coordinatorLayout.setTag(null);
        // Links root back to this binding after the root's own tag has been cleared above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Clearing the flags is the whole job, because no bound expressions need to be
                // evaluated.
                mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock covers the whole read, so a concurrent invalidateAll() or executeBindings() is not seen halfway.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any earlier flags. The value is non-zero, so hasPendingBindings() returns true until executeBindings()
            // clears it.
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings() through ViewDataBinding after the flag is set.
        requestRebind();
    }

    /**
     * All bits set (value -1) until the constructor's invalidateAll() replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id and value, and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, so changes never mark this binding dirty.
    return false;
  }
}
