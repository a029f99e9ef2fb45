/*
 * Binds the search screen layout, which includes the same profile placeholder layout three times
 * inside one LinearLayout. The public constructor gets a 17-slot array from mapBindings. The
 * private constructor casts the slots into the superclass, keeps the LinearLayout and the three
 * placeholder bindings as private fields, and registers each placeholder as a contained binding.
 * invalidateAll, hasPendingBindings and executeBindings each handle this object's locked dirty
 * flags first, then the three placeholders in the order one, two, three. No variables or
 * observable fields are bound.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

public class FragmentSearchBindingImpl extends FragmentSearchBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * The view from slot 1, which hosts the three includes; the constructor clears its tag.
     */
    private final android.widget.LinearLayout contentLayout;
    /**
     * Placeholder binding from slot 2. Like the other two placeholders, it is invalidated, checked
     * and executed together with this binding.
     */
    private final com.jalnorio.haikujam.databinding.ProfileItemPlaceholderLayoutBinding
            profileItemPlaceholderOne;
    private final com.jalnorio.haikujam.databinding.ProfileItemPlaceholderLayoutBinding
            profileItemPlaceholderTwo;
    private final com.jalnorio.haikujam.databinding.ProfileItemPlaceholderLayoutBinding
            profileItemPlaceholderThree;
    // included placeholder layouts and the binding indexes of views with ids
    static {
        // Slot 1 hosts three includes of profile_item_placeholder_layout, whose bindings go to
        // slots 2, 3 and 4 in that order. The three arrays must stay the same length and aligned
        // with each other.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(1,
                new String[]{"profile_item_placeholder_layout", "profile_item_placeholder_layout",
                        "profile_item_placeholder_layout"},
                new int[]{2, 3, 4},
                new int[]{com.herokuapp.haikujam.R.layout.profile_item_placeholder_layout, com
                        .herokuapp.haikujam.R.layout.profile_item_placeholder_layout, com
                        .herokuapp.haikujam.R.layout.profile_item_placeholder_layout});
        // Supplies slots 5 to 16; slot 0 is the root, and slots 1 to 4 come from the include
        // table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.app_background, 5);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.toolbar, 6);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.back_iv, 7);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.search_sv, 8);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.nsv_main, 9);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.shimmer_view_container, 10);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.tags_rv, 11);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.group_list, 12);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.vertical_list, 13);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.next_iv, 14);
        // The id for this slot comes from com.facebook.R rather than the app's own R class, and
        // the slot fills the progressBar field.
        sViewsWithIds.put(com.facebook.R.id.progress_bar, 15);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.empty_search_label, 16);
    }

    public FragmentSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                     View root) {
        // 17 is the highest slot, 16, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes,
                sViewsWithIds));
    }

    private FragmentSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                      View root, Object[] bindings) {
        // The casts follow the superclass order: slot 0 goes to groupSearchRv, which is stored as
        // rootLayout, and slot 15 becomes progressBar.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
                , (androidx.recyclerview.widget.RecyclerView) bindings[12]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[14]
                , (androidx.core.widget.NestedScrollView) bindings[9]
                , (android.widget.ProgressBar) bindings[15]
                , (androidx.appcompat.widget.SearchView) bindings[8]
                , (com.facebook.shimmer.ShimmerFrameLayout) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[11]
                , (androidx.appcompat.widget.Toolbar) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[13]
        );

        this.rootLayout.setTag(null);

        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);

        this.profileItemPlaceholderOne =
                (com.jalnorio.haikujam.databinding.ProfileItemPlaceholderLayoutBinding) bindings[2];

        // Each placeholder is registered as owned by this binding right after it is assigned.
        setContainedBinding(this.profileItemPlaceholderOne);

        this.profileItemPlaceholderTwo =
                (com.jalnorio.haikujam.databinding.ProfileItemPlaceholderLayoutBinding) bindings[3];

        setContainedBinding(this.profileItemPlaceholderTwo);

        this.profileItemPlaceholderThree =
                (com.jalnorio.haikujam.databinding
                         .ProfileItemPlaceholderLayoutBinding) bindings[4];

        setContainedBinding(this.profileItemPlaceholderThree);

        setRootTag(root);
        // Runs last because invalidateAll() calls into all three placeholders, which must already be assigned.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared before the placeholders run, so any flag set while they
            // execute survives to the next pass.
            this.mDirtyFlags = 0L;
        }
        // The placeholders execute in a fixed order: one, two, three.
        executeBindingsOn(this.profileItemPlaceholderOne);
        executeBindingsOn(this.profileItemPlaceholderTwo);
        executeBindingsOn(this.profileItemPlaceholderThree);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This check holds the lock, while the placeholders are asked outside it.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns at the first placeholder that reports pending work.
        if (this.profileItemPlaceholderOne.hasPendingBindings()) {
            return true;
        }

        if (this.profileItemPlaceholderTwo.hasPendingBindings()) {
            return true;
        }

        if (this.profileItemPlaceholderThree.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any earlier flags. The value is non-zero, so hasPendingBindings() returns true until executeBindings()
            // clears it.
            this.mDirtyFlags = 0x1L;
        }
        // All three placeholders are reset before requestRebind() runs.
        this.profileItemPlaceholderOne.invalidateAll();

        this.profileItemPlaceholderTwo.invalidateAll();

        this.profileItemPlaceholderThree.invalidateAll();

        // Schedules executeBindings() only after all three placeholders have been invalidated.
        requestRebind();
    }

    /**
     * All bits set (value -1) until the constructor's invalidateAll() replaces it with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id, and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so this never marks the binding dirty.
    return false;
  }
}
