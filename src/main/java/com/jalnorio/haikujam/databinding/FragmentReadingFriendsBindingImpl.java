/*
 * Binds the feed layout with an empty state, which has no includes, variables or observable
 * fields. mapBindings fills a 10-slot array from the id table. The private constructor casts the
 * slots into the superclass parameters, clears the root tag and calls invalidateAll. The dirty
 * flags, locked on this, go from -1 to 0x1 during construction and to 0 after executeBindings,
 * which changes no views.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

public class FragmentReadingFriendsBindingImpl extends FragmentReadingFriendsBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    // binding indexes of views with ids
    static {
        // This layout has no include tags, so the include table is null.
        sIncludes = null;
        // Fills slots 1 to 9 from these ids; slot 0 is the root coordinator.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.appBarLayout, 1);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.collapsibleToolBarLayout, 2);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.feedInfoTv, 3);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.swipeRefresh, 4);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.for_you_fl, 5);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.empty_iv, 6);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.empty_tv, 7);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.empty_btn, 8);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.progressBar, 9);
    }

    public FragmentReadingFriendsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 is the highest slot, 9, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentReadingFriendsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass; for example, the empty-state button, image
        // and text are slots 8, 6 and 7.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            );
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Only the flag is reset, because no expressions are bound.
                mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value, including the starting -1, counts as pending work.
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
        // Schedules executeBindings() through ViewDataBinding.
        requestRebind();
    }

    /**
     * All bits set (value -1) until the constructor's invalidateAll() replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id, and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
