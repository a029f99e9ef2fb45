/*
 * Supplies the concrete binding for FragmentGroupsCreateBinding, including a nested
 * DmEmptyStateBinding. The static block registers the include and two id lookups for a five-slot
 * mapBindings array. executeBindings, hasPendingBindings and invalidateAll each act on this
 * binding's dirty field and then apply the same step to the child. This keeps the child in step
 * with its parent.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import com.herokuapp.haikujam.R;

public class FragmentGroupsCreateBindingImpl extends FragmentGroupsCreateBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the five binding slots.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        // Declares that the view in slot 1 includes the dm_empty_state layout, whose binding goes
        // into slot 2.
        sIncludes.setIncludes(1, 
            new String[]{"dm_empty_state"},
            new int[]{2},
            new int[]{R.layout.dm_empty_state});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.users_rv, 3);
        // The progress bar id comes from the Facebook SDK's R class, not the app's own.
        sViewsWithIds.put(com.facebook.R.id.progress_bar, 4);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentGroupsCreateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentGroupsCreateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the superclass there is one local field slot; slot 2 holds the child
        // binding, so it is cast to its binding type, not to a view.
        super(bindingComponent, root, 1
            , (com.jalnorio.haikujam.databinding.DmEmptyStateBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        // Links the child to this binding as its container.
        this.setContainedBinding(emptyStateBinding);
        this.listContainer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirty = 0;
        }
        // Runs the child's pending bindings after this binding's flag is cleared.
        androidx.databinding.ViewDataBinding.executeBindingsOn(emptyStateBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirty != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here too.
        if (emptyStateBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 2 sets the bit above the one local field slot; any nonzero value reads as pending.
            dirty = 2;
        }
        // Invalidates the child before scheduling, so the next pass rebinds both.
        emptyStateBinding.invalidateAll();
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
