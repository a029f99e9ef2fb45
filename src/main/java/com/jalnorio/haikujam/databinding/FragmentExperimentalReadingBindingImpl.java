/*
 * Supplies the concrete binding for the layout declared by FragmentExperimentalReadingBinding.
 * mapBindings fills a six-slot array from the root, and the private constructor casts slots 1 to 5
 * into the superclass call. The three pending-binding methods share one dirty field under the
 * instance lock. No variables are bound, so a binding pass only clears that field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import com.herokuapp.haikujam.R;

public class FragmentExperimentalReadingBindingImpl extends FragmentExperimentalReadingBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot per id: slot 0 is reserved for the root, so the five ids take slots 1 to 5 and the
     * array needs 6 entries.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.topbar, 1);
        sViewsWithIds.put(R.id.searchIv, 2);
        sViewsWithIds.put(R.id.appBarLayout, 3);
        sViewsWithIds.put(R.id.slidingTabs, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentExperimentalReadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentExperimentalReadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, so appBarLayout from slot 3 comes
        // before searchIv from slot 2.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's inflation tag after mapBindings has used it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Flags a full rebind so that executeBindings runs on the next scheduled pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, the pass just resets the pending flag.
            dirty = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirty != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the all-ones initial value with 1; both are nonzero and so read as pending.
            dirty = 1;
        }
        requestRebind();
    }

    // dirty flag
    private  long dirty = 0xffffffffffffffffL;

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
