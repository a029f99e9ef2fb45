/*
 * Binds the reading screen layout. A static table maps view ids to slots in a bindings array, the
 * public constructor has mapBindings fill that array from the inflated root, and the private
 * constructor casts each slot into the superclass parameters. The layout includes one child
 * layout, dashed_progressbar, and this object owns the child's binding as a contained binding.
 * invalidateAll, hasPendingBindings and executeBindings each handle this object's dirty flags
 * under a lock on this, then call the child outside the lock. No variables or observable fields
 * are bound, so executing bindings clears the flags and runs the child.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

public class FragmentReadingBindingImpl extends FragmentReadingBinding {
    /**
     * The view at binding index 1 includes dashed_progressbar, and that layout's binding is stored
     * at index 2. The table is sized for 27 slots, the same size as the bindings array.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each resource id to its slot in the bindings array and supplies slots 3 to 26. Slots 0,
     * 1 and 2 are the root, the view that hosts the include, and the included binding.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * The root ConstraintLayout from slot 0, kept as a field so its tag can be cleared.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // included layouts and the binding indexes of views with ids
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(1, 
            new String[] {"dashed_progressbar"},
            new int[] {2},
            new int[] {com.herokuapp.haikujam.R.layout.dashed_progressbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.topbar, 3);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.searchIv, 4);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.coordinator, 5);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.appBarLayout, 6);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.toolbar, 7);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.for_you_filter_hsv, 8);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.chipGroup, 9);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.fav_user_rv, 10);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.solo_premium_pathway_cl, 11);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.premiumIv, 12);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.premiumBannerTitleTv, 13);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.premiumBannerSubTitleTv, 14);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.tryItTv, 15);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.collapsibleToolBarLayout, 16);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.dailyRitualReadingHeader, 17);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.dailyRitualReadingTitleTv, 18);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.dailyRitualReadingSubTitleTv, 19);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.dailyRitualReadingSubTitleTv2, 20);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.fav_user_1, 21);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.fav_user_2, 22);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.fav_user_3, 23);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.swipe_refresh, 24);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.for_you_fl, 25);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.progressBar, 26);
    }

    public FragmentReadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root and returns a 27-slot array for the private constructor to
        // unpack. The count must equal the highest slot plus one: 26 + 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentReadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count. The casts follow the superclass parameter order; for
        // example, the first AppBarLayout is slot 6 and the second is slot 1, which the superclass
        // stores as appBarLayout.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.google.android.material.chip.ChipGroup) bindings[9]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[16]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (com.jalnorio.haikujam.databinding.DashedProgressbarBinding) bindings[2]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[21]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.HorizontalScrollView) bindings[8]
            , (android.widget.FrameLayout) bindings[25]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ProgressBar) bindings[26]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[24]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the tag on the slot 1 view, and below on the root layout. setRootTag then links
        // root back to this binding.
        this.appBarLayout.setTag(null);
        // Registers the included binding as owned by this one before invalidateAll() reaches into
        // it below.
        setContainedBinding(this.dashedProgressbar);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last because invalidateAll() calls into dashedProgressbar, which must already be assigned.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // The flags are cleared inside the lock before the child runs. If invalidateAll()
                // arrives while the child is executing, its flag stays set for the next pass.
                mDirtyFlags = 0L;
        }
        // The child binding applies its own pending updates; this is the only work done here.
        executeBindingsOn(dashedProgressbar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This check runs outside the lock. Pending work in the child is enough to return true
        // even when this object's own flags are zero.
        if (dashedProgressbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces whatever flags were set rather than adding to them. The value is non-zero,
            // so hasPendingBindings() returns true until executeBindings() clears it.
            mDirtyFlags = 0x2L;
        }
        // The included binding is reset before requestRebind() runs.
        dashedProgressbar.invalidateAll();
        // Asks ViewDataBinding to schedule a rebind once the flags of both this object and the
        // child are set.
        requestRebind();
    }

    /**
     * Starts with all 64 bits set (value -1), so hasPendingBindings() reports pending work from the start. Field
     * initializers run right after super() returns, so the constructor's invalidateAll() later overwrites this
     * with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts any id and any value, stores nothing, and returns true every time.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, so no field change ever marks this binding dirty.
    return false;
  }
}
