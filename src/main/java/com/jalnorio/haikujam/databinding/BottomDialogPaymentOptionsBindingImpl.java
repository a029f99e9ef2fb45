/*
 * Binds the payment options dialog to its views. The public constructor has mapBindings fill a
 * five-slot array: the root goes in slot 0 and the id'd views in slots 1 to 4. The private
 * constructor passes those slots to the superclass in order. One dirty flag tracks a pending pass:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class BottomDialogPaymentOptionsBindingImpl extends BottomDialogPaymentOptionsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Each value is an array slot and must match the private constructor's cast, so
    // payment_title_text_view goes to slot 1 and is passed as the TextView right after the root.
    sViewsWithIds.put(R.id.payment_title_text_view, 1);
    sViewsWithIds.put(R.id.pay_amount_text_view, 2);
    sViewsWithIds.put(R.id.gpay_option_container, 3);
    sViewsWithIds.put(R.id.razorpay_option_container, 4);
  }

  /**
   * All bits stay set until the constructor's invalidateAll replaces them with 1.
   */
  private long mDirtyFlags = -1L;

  public BottomDialogPaymentOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private BottomDialogPaymentOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[4]
    );
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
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
      mDirtyFlags = 0x1L;
    }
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
