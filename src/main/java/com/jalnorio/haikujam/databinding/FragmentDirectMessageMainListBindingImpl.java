/*
 * Concrete binding for the direct-message list layout, whose content LinearLayout includes six
 * copies of dm_shimmer_layout. mapBindings fills an 11-slot array: the root at 0, the content
 * layout at 1, the empty view, recycler view and button by id, and the six shimmer bindings at 3
 * to 8. Each lifecycle method acts on this binding and then on each shimmer binding in turn,
 * keeping their dirty state consistent.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentDirectMessageMainListBindingImpl extends FragmentDirectMessageMainListBinding {

  private static final IncludedLayouts includedLayouts;

  private static final SparseIntArray viewsWithIds;

  static {
    includedLayouts = new IncludedLayouts(11);
    // setIncludes(1, ...) places the six includes inside the view at slot 1, the content
    // LinearLayout, and assigns their bindings to slots 3 through 8 in order, so shimmerLayout1 is
    // slot 3 and shimmerLayout6 is slot 8.
    includedLayouts.setIncludes(1, new String[] {"dm_shimmer_layout", "dm_shimmer_layout", "dm_shimmer_layout", "dm_shimmer_layout", "dm_shimmer_layout", "dm_shimmer_layout"}, new int[] {3, 4, 5, 6, 7, 8}, new int[] {com.herokuapp.haikujam.R.layout.dm_shimmer_layout, com.herokuapp.haikujam.R.layout.dm_shimmer_layout, com.herokuapp.haikujam.R.layout.dm_shimmer_layout, com.herokuapp.haikujam.R.layout.dm_shimmer_layout, com.herokuapp.haikujam.R.layout.dm_shimmer_layout, com.herokuapp.haikujam.R.layout.dm_shimmer_layout});
    viewsWithIds = new SparseIntArray();
    // The id-found slots 2, 9 and 10 fill the gaps left by the root, the content layout and the
    // includes, so every index from 0 to 10 is used once.
    viewsWithIds.put(com.herokuapp.haikujam.R.id.layoutCommonEmpty, 2);
    viewsWithIds.put(com.herokuapp.haikujam.R.id.dmRv, 9);
    viewsWithIds.put(com.herokuapp.haikujam.R.id.fab_new, 10);
  }

  public FragmentDirectMessageMainListBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11,
        includedLayouts, viewsWithIds));
  }

  private FragmentDirectMessageMainListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 6 matches the six included bindings.
    super(bindingComponent, root, 6
        , (com.jalnorio.haikujam.databinding.DmShimmerLayoutBinding) bindings[3]
        , (com.jalnorio.haikujam.databinding.DmShimmerLayoutBinding) bindings[4]
        , (com.jalnorio.haikujam.databinding.DmShimmerLayoutBinding) bindings[5]
        , (com.jalnorio.haikujam.databinding.DmShimmerLayoutBinding) bindings[6]
        , (com.jalnorio.haikujam.databinding.DmShimmerLayoutBinding) bindings[7]
        , (com.jalnorio.haikujam.databinding.DmShimmerLayoutBinding) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (android.widget.LinearLayout) bindings[1]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[10]
        , (android.view.View) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
    );
    // Neither slot 0 nor slot 1 is in the id table, so both were found by tag, and both tags are
    // cleared here.
    this.contentLayout.setTag(null);
    this.rootLayout.setTag(null);
    // Registers this binding as the container of each shimmer binding before invalidateAll below
    // invalidates them.
    setContainedBinding(this.shimmerLayout1);
    setContainedBinding(this.shimmerLayout2);
    setContainedBinding(this.shimmerLayout3);
    setContainedBinding(this.shimmerLayout4);
    setContainedBinding(this.shimmerLayout5);
    setContainedBinding(this.shimmerLayout6);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(this.shimmerLayout1);
    ViewDataBinding.executeBindingsOn(this.shimmerLayout2);
    ViewDataBinding.executeBindingsOn(this.shimmerLayout3);
    ViewDataBinding.executeBindingsOn(this.shimmerLayout4);
    ViewDataBinding.executeBindingsOn(this.shimmerLayout5);
    ViewDataBinding.executeBindingsOn(this.shimmerLayout6);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0) return true;
    }
    // A single shimmer binding with pending work makes the whole binding report true; the checks
    // stop at the first one found.
    if (this.shimmerLayout1.hasPendingBindings()) return true;
    if (this.shimmerLayout2.hasPendingBindings()) return true;
    if (this.shimmerLayout3.hasPendingBindings()) return true;
    if (this.shimmerLayout4.hasPendingBindings()) return true;
    if (this.shimmerLayout5.hasPendingBindings()) return true;
    if (this.shimmerLayout6.hasPendingBindings()) return true;
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x40 is 1L << 6, one bit above the six local field slots.
      this.dirtyFlags = 0x40L;
    }
    this.shimmerLayout1.invalidateAll();
    this.shimmerLayout2.invalidateAll();
    this.shimmerLayout3.invalidateAll();
    this.shimmerLayout4.invalidateAll();
    this.shimmerLayout5.invalidateAll();
    this.shimmerLayout6.invalidateAll();
    requestRebind();
  }

  // dirty flag
  private long dirtyFlags = 0xffffffffffffffffL;

  /**
   * Returns true for any id and stores nothing.
   */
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
