/*
 * Binds the sign-up and log-in layout by walking the inflated view tree once, collecting the root
 * and fifteen id-marked views into a sixteen-slot array and passing them, cast, to the parent as
 * typed fields. The only state is mDirtyFlags: invalidateAll sets it and schedules a rebind,
 * executeBindings clears it without touching any view, and hasPendingBindings reports whether it
 * is non-zero.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class SignupLoginLayoutBindingImpl extends SignupLoginLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each id names the slot mapBindings fills with that view, and the slot must match the
    // bindings index cast in the private constructor: R.id.mail goes to slot 6, which is cast to
    // ImageView. Slot 0 is left for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.bottom_toolbar_title, 1);
    sViewsWithIds.put(R.id.bottom_view, 2);
    sViewsWithIds.put(R.id.card_layout, 3);
    sViewsWithIds.put(R.id.change_domain_arrow, 4);
    sViewsWithIds.put(R.id.change_domain_tv, 5);
    sViewsWithIds.put(R.id.mail, 6);
    sViewsWithIds.put(R.id.main_tv, 7);
    sViewsWithIds.put(R.id.password, 8);
    sViewsWithIds.put(R.id.secondary_tv, 9);
    sViewsWithIds.put(R.id.social_buttons, 10);
    sViewsWithIds.put(R.id.tabs_layout, 11);
    sViewsWithIds.put(R.id.toolbar_title, 12);
    sViewsWithIds.put(R.id.top_guideline, 13);
    sViewsWithIds.put(R.id.top_logo, 14);
    sViewsWithIds.put(R.id.value_prop_tv, 15);
  }

  /**
   * All bits set, so pending work is reported from the start; the constructor's invalidateAll then
   * narrows it to bit 0.
   */
  private long mDirtyFlags = -1L;

  public SignupLoginLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 slots: the root at 0 plus the fifteen mapped ids, so the count must stay above the
    // largest index in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private SignupLoginLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the parent constructor's parameter order; with 0 observed fields,
    // onFieldChange has nothing to react to.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (androidx.constraintlayout.widget.Guideline) bindings[13]
        , (android.widget.ImageView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
    );
    ((View) bindings[0]).setTag(null);
    // The root's layout tag was cleared just before; this stores the binding on the root so it can
    // be found again from the view.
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
