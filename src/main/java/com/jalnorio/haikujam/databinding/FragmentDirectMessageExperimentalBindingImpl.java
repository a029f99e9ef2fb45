/*
 * Concrete binding for the direct-message layout with one included toolbar layout. The include
 * table puts the toolbar's binding in slot 1, the id table fills slots 2 to 8, and slot 0 is the
 * root ConstraintLayout, which is kept privately. Invalidation, pending checks and binding passes
 * are forwarded to the toolbar binding, so the parent and the child stay in step.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentDirectMessageExperimentalBindingImpl extends FragmentDirectMessageExperimentalBinding {

  private static final IncludedLayouts includedLayouts;

  private static final SparseIntArray viewsWithIds;

  static {
    // IncludedLayouts(9) matches the 9-slot array; setIncludes(0, ...) says the root view holds
    // the generic_toolbar_2 include, and its binding goes to slot 1.
    includedLayouts = new IncludedLayouts(9);
    includedLayouts.setIncludes(0, new String[] {"generic_toolbar_2"}, new int[] {1}, new int[] {com.herokuapp.haikujam.R.layout.generic_toolbar_2});
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(com.herokuapp.haikujam.R.id.main_layout, 2);
    viewsWithIds.put(com.herokuapp.haikujam.R.id.appBarLayout, 3);
    viewsWithIds.put(com.herokuapp.haikujam.R.id.collapsibleToolBarLayout, 4);
    viewsWithIds.put(com.herokuapp.haikujam.R.id.suggested_jammers_container, 5);
    viewsWithIds.put(com.herokuapp.haikujam.R.id.message_label, 6);
    viewsWithIds.put(com.herokuapp.haikujam.R.id.swipe_refresh, 7);
    viewsWithIds.put(com.herokuapp.haikujam.R.id.messages_container, 8);
  }

  private final ConstraintLayout mboundView0;

  public FragmentDirectMessageExperimentalBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9,
        includedLayouts, viewsWithIds));
  }

  private FragmentDirectMessageExperimentalBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count is 1, matching the one included binding.
    super(bindingComponent, root, 1
        , (com.google.android.material.appbar.AppBarLayout) bindings[3]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[4]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (android.widget.FrameLayout) bindings[8]
        , (android.widget.FrameLayout) bindings[5]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
        , (com.jalnorio.haikujam.databinding.GenericToolbar2Binding) bindings[1]
    );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Makes this binding the toolbar's container, so the toolbar's rebind requests go through this
    // binding. It must come before invalidateAll below, which invalidates the toolbar.
    setContainedBinding(this.toolbar);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
    // Runs the toolbar's pending bindings in the same pass, after this binding's flag is cleared.
    ViewDataBinding.executeBindingsOn(this.toolbar);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0) return true;
    }
    // The toolbar is checked outside the lock, so pending work in the child alone still makes this
    // return true.
    if (this.toolbar.hasPendingBindings()) return true;
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 is 1L << 1, one bit above the single local field slot.
      this.dirtyFlags = 0x2L;
    }
    this.toolbar.invalidateAll();
    requestRebind();
  }

  // dirty flag
  private long dirtyFlags = 0xffffffffffffffffL;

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
