/*
 * Supplies the concrete binding for FragmentHaikuListBinding. mapBindings fills a four-slot array:
 * haikuListRv and container are found by id, and the shimmer layout in slot 1 is found through its
 * binding tag. The private constructor then casts the slots into the superclass call. The
 * pending-binding methods share one dirty field under the instance lock.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import com.herokuapp.haikujam.R;

public class FragmentHaikuListBindingImpl extends FragmentHaikuListBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 2 and 3 are looked up by id; slot 1 has no entry here.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.haikuListRv, 2);
        sViewsWithIds.put(R.id.container, 3);
    }
    private final android.widget.RelativeLayout mboundView0;

    public FragmentHaikuListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentHaikuListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, so the container from slot 3 comes
        // first.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (com.jalnorio.haikujam.refactor.customviews.CustomRecyclerView) bindings[2]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[1]
            );
        // Clears the shimmer layout's tag, since that tag was how mapBindings found it; the field
        // was already set by the superclass.
        this.shimmerLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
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
            // Nonzero means pending until executeBindings runs.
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
