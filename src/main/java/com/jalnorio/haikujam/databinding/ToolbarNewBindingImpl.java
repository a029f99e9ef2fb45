/*
 * Binds a layout with no variables whose root is the Toolbar itself, together with a
 * RelativeLayout, a left navigation image and a title text. mapBindings fills a four-slot array
 * with the Toolbar in slot 0 and the three id-mapped views in slots 1 to 3, which the constructor
 * casts and passes to the superclass. A dirty flag set at construction marks a pending rebind, and
 * executeBindings simply clears it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ToolbarNewBindingImpl extends ToolbarNewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 1 to 3 fit within the array size of 4 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.background, 1);
    sViewsWithIds.put(R.id.left_nav_bt, 2);
    sViewsWithIds.put(R.id.title_tv, 3);
  }

  /**
   * Minus one means every bit is set, so the binding starts out pending.
   */
  private long mDirtyFlags = -1L;

  public ToolbarNewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ToolbarNewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The superclass takes background, nav button, title and toolbar in that order, so the slots
    // are passed as 1, 2, 3, 0. The root in slot 0 goes last as the Toolbar.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[0]
    );
    // The Toolbar is the root, so its plain tag is cleared through this field before setRootTag
    // links the root to the binding.
    this.toolbar.setTag(null);
    setRootTag(root);
    // Schedules the first rebind after the fields are set.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The flag is set under the lock, and requestRebind runs after the lock is released.
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  // The layout declares no variables.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  // The layout observes no fields.
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
