/*
 * Binds a profile setup layout with no variables: a ConstraintLayout root plus eight id-mapped
 * views, including two StickyEdittext inputs and a ChipGroup. mapBindings fills a nine-slot array
 * with the root in slot 0 and the ids in slots 1 to 8. The constructor casts each slot in the
 * superclass parameter order. A dirty flag set at construction marks a pending rebind, and
 * executeBindings only clears it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class UsernameAndUserhandleLayoutBindingImpl extends UsernameAndUserhandleLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Eight ids take slots 1 to 8, which is why the array size given to mapBindings is 9.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.setting_up_profile_title, 1);
    sViewsWithIds.put(R.id.input_container, 2);
    sViewsWithIds.put(R.id.tell_your_name_label, 3);
    sViewsWithIds.put(R.id.name_et, 4);
    sViewsWithIds.put(R.id.user_handle_et, 5);
    sViewsWithIds.put(R.id.user_handle_availability_status_text, 6);
    sViewsWithIds.put(R.id.user_handle_availability_status_icon, 7);
    sViewsWithIds.put(R.id.suggested_user_handle_container, 8);
  }

  /**
   * Minus one sets all bits, so hasPendingBindings is true before the first pass.
   */
  private long mDirtyFlags = -1L;

  public UsernameAndUserhandleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Size 9 is the root plus the eight mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private UsernameAndUserhandleLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The superclass order is input container, name, root, title, chip group, label, icon, status
    // text, handle, so the slots are passed as 2, 4, 0, 1, 8, 3, 7, 6, 5. Slots 4 and 5 must be
    // StickyEdittext views in the layout, or the cast throws.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (com.jalnorio.haikujam.customview.StickyEdittext) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (com.google.android.material.chip.ChipGroup) bindings[8]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (com.jalnorio.haikujam.customview.StickyEdittext) bindings[5]
    );
    // The root field holds slot 0, so this clears the root's plain tag before setRootTag links it
    // to the binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules its first rebind.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing is bound into the views, so resetting the flag completes the pass.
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
      // The flag is set under the lock, and requestRebind runs outside it.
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
