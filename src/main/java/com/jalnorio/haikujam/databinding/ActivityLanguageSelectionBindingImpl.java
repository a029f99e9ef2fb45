/*
 * Binds the language selection screen's layout. The constructor walks the root view once and
 * collects five things into a five-slot array: the root, the app bar, an included toolbar layout
 * and two views with ids. It then hands them to the parent as typed fields. After that the only
 * state is mDirtyFlags, which invalidateAll sets and executeBindings clears. Each of those calls
 * also passes through to the included toolbar binding, so the two stay in step.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityLanguageSelectionBindingImpl extends ActivityLanguageSelectionBinding {

    /**
     * Records that the view in slot 1 holds an include of toolbar_new whose binding goes in slot
     * 2; the 5 is the slot count and matches the mapBindings call below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(
            1,
            new String[] {"toolbar_new"},
            new int[] {2},
            new int[] {R.layout.toolbar_new});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hint_other_lang_tv, 3);
        sViewsWithIds.put(R.id.language_rv, 4);
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2 before
     * any rebind runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityLanguageSelectionBindingImpl(
        DataBindingComponent bindingComponent,
        View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityLanguageSelectionBindingImpl(
        DataBindingComponent bindingComponent,
        View root,
        Object[] bindings) {
        super(
            bindingComponent,
            root,
            1,
            (androidx.appcompat.widget.AppCompatTextView) bindings[3],
            (androidx.recyclerview.widget.RecyclerView) bindings[4],
            (com.google.android.material.appbar.AppBarLayout) bindings[1],
            (android.widget.RelativeLayout) bindings[0],
            (ToolbarNewBinding) bindings[2]);
        // Clears the binding tags that mapBindings used to find these two views, which leaves
        // their tag slots free.
        this.appBarLayout.setTag(null);
        this.contentLayout.setTag(null);
        setContainedBinding(toolbarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(toolbarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 belongs to the one local field declared to super, so the rebind bit here is
            // 0x2.
            mDirtyFlags = 0x2L;
        }
        toolbarBinding.invalidateAll();
        requestRebind();
    }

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
