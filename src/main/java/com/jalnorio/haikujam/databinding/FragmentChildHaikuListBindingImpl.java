/*
 * Concrete binding for the FrameLayout-rooted layout: mapBindings produces a one-slot array
 * holding the root, which goes to the base class. With no variables or observable fields, binding
 * work is a dirty flag that invalidation sets and each pass clears.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentChildHaikuListBindingImpl extends FragmentChildHaikuListBinding {

  /**
   * Both maps are null, so mapBindings finds views only through their binding tags, and the single
   * slot 0 is the root.
   */
  private static final IncludedLayouts includedLayouts = null;

  private static final SparseIntArray viewsWithIds = null;

  public FragmentChildHaikuListBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1,
        includedLayouts, viewsWithIds));
  }

  private FragmentChildHaikuListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[0]
    );
    // Clears the tag used to find the root during mapping; setRootTag then links the root view
    // back to this binding.
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.dirtyFlags != 0) return true;
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      this.dirtyFlags = 0x1L;
    }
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
