/*
 * Builds the create-group binding, whose layout includes generic_toolbar_2 as a nested binding.
 * mapBindings fills eight slots from the include table and the id table, and the constructor
 * registers the toolbar's binding as a child. Every lifecycle call is then forwarded to that
 * child: invalidateAll invalidates it, executeBindings executes it, and hasPendingBindings
 * consults it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityCreateGroupBindingImpl extends ActivityCreateGroupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 8 to match the slot count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The include sits directly under slot 0, the root, and its binding takes slot 1, the
        // index the constructor casts to GenericToolbar2Binding.
        sIncludes.setIncludes(0, new String[]{"generic_toolbar_2"},
            new int[]{1}, new int[]{R.layout.generic_toolbar_2});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 2);
        // sliding_tabs, viewpager and tags_rv map to slots 3, 4 and 6, which are passed as
        // tabLayout, viewPager and tagsRecyclerView.
        sViewsWithIds.put(R.id.sliding_tabs, 3);
        sViewsWithIds.put(R.id.viewpager, 4);
        sViewsWithIds.put(R.id.bottomSnackbar, 5);
        sViewsWithIds.put(R.id.tags_rv, 6);
        sViewsWithIds.put(R.id.nextIv, 7);
    }

    private long mDirtyFlags = -1;

    public ActivityCreateGroupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityCreateGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the included binding, which moves the invalidate-all bit up to 0x2
        // below.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.jalnorio.haikujam.databinding.GenericToolbar2Binding) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            );
        this.containerLayout.setTag(null);
        // Registers the toolbar binding as this binding's child before the invalidateAll below
        // forwards to it.
        setContainedBinding(this.toolbarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
        // The child runs after this binding clears its own flags, so the toolbar's views update in
        // the same pass.
        executeBindingsOn(this.toolbarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding counts as pending while the toolbar has pending work, even when its own
        // flags are clear.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is 1 shifted left by the one local field; bit 0 stays reserved for the included
            // binding.
            mDirtyFlags = 0x2L;
        }
        // The toolbar is invalidated before requestRebind, so the scheduled pass finds it dirty
        // too.
        toolbarBinding.invalidateAll();
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every id is reported as handled, and nothing is forwarded to the toolbar binding.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
