/*
 * Builds the agreement binding from an inflated tree. mapBindings fills eight slots, the root plus
 * seven id'd views, and the private constructor casts them in order into the parent's fields. With
 * no variables or observable fields, binding only clears the dirty flag.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class AgreementLayoutBindingImpl extends AgreementLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers equal the parameter positions after rootLayout. Renumbering an entry shifts the
    // view that reaches each field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.animation_view, 1);
    sViewsWithIds.put(R.id.respectful_radio_button, 2);
    sViewsWithIds.put(R.id.respectful_text, 3);
    sViewsWithIds.put(R.id.report_inappropriate_radio_button, 4);
    sViewsWithIds.put(R.id.report_inappropriate_text, 5);
    sViewsWithIds.put(R.id.terms_text, 6);
    sViewsWithIds.put(R.id.agree_btn, 7);
  }

  /**
   * Starts all dirty, then invalidateAll in the constructor sets it to 1.
   */
  private long mDirtyFlags = -1L;

  public AgreementLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the array length: the root plus seven mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private AgreementLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (com.airbnb.lottie.LottieAnimationView) bindings[1]
        , (android.widget.CheckBox) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.CheckBox) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
    );
    ((View) bindings[0]).setTag(null);
    // With the root's layout tag cleared just above, setRootTag tags the root with this binding.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No expressions exist, so binding is only marking the binding clean.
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
    // No observable fields are tracked, so this never requests a rebind.
    return false;
  }
}
