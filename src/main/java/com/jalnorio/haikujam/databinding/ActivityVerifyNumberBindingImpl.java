/*
 * Builds the verify-number binding from an inflated tree. mapBindings fills a 10-slot array, with
 * the root in slot 0 and nine id'd views in slots 1 to 9. The private constructor casts each slot
 * into the parent's fields. With no variables or observable fields, binding does nothing except
 * clear the dirty flag.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityVerifyNumberBindingImpl extends ActivityVerifyNumberBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each number here is the array index the private constructor reads. Renumbering an entry
    // means changing the matching cast as well.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar_binding, 1);
    sViewsWithIds.put(R.id.view_flipper, 2);
    sViewsWithIds.put(R.id.country_code_spinner, 3);
    sViewsWithIds.put(R.id.phone_number_edit_text, 4);
    sViewsWithIds.put(R.id.submit_button, 5);
    sViewsWithIds.put(R.id.static_text_view, 6);
    sViewsWithIds.put(R.id.otp_view, 7);
    sViewsWithIds.put(R.id.submit_otp_button, 8);
    sViewsWithIds.put(R.id.static_text_view_2, 9);
  }

  /**
   * Starts with every bit set, then the constructor's invalidateAll narrows it to 1 and a rebind
   * clears it to 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityVerifyNumberBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 10 is the array length: the root plus the nine mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ActivityVerifyNumberBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The included toolbar (slot 1) gets its own binding over the included root view.
    super(bindingComponent, root, 0
        , (android.widget.Spinner) bindings[3]
        , (com.jalnorio.haikujam.refactor.customviews.OtpView) bindings[7]
        , (android.widget.EditText) bindings[4]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[8]
        , new ToolbarNewBindingImpl(bindingComponent, (View) bindings[1])
        , (android.widget.ViewFlipper) bindings[2]
    );
    // The root's layout tag has already served mapBindings. Clearing it and then calling
    // setRootTag leaves the root tagged with this binding instead.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules a rebind, which here only resets the flag.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No expressions exist, so binding consists only of marking the binding clean.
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
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Stores nothing and reports true for any variable id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a change never requests a rebind.
    return false;
  }
}
