/*
 * Walks the inflated suggested-jammers layout once with a nine-slot id map, gives the parent the
 * eight id-marked views and keeps the ConstraintLayout root in mboundView0. No values flow from
 * variables into the views; the dirty flag only records that a rebind was requested, is set by
 * invalidateAll and cleared by executeBindings.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class SuggestedJammersFragmentLayoutBindingImpl extends SuggestedJammersFragmentLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers run 1 to 8 in the parent's parameter order, so slot 3 is the RecyclerView
    // passed third; adding a view takes an id here, a cast below and a larger slot count.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.suggested_segment_root_cl, 1);
    sViewsWithIds.put(R.id.tv_dm_suggestions_counter, 2);
    sViewsWithIds.put(R.id.suggested_jammer_rv, 3);
    sViewsWithIds.put(R.id.banner, 4);
    sViewsWithIds.put(R.id.iv_suggestions_completed, 5);
    sViewsWithIds.put(R.id.tv_suggestions_dm_count, 6);
    sViewsWithIds.put(R.id.tv_suggestions_completed, 7);
    sViewsWithIds.put(R.id.banner_shimmer, 8);
  }

  /**
   * All ones until the constructor's invalidateAll sets it to 1; either way hasPendingBindings
   * sees pending work.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public SuggestedJammersFragmentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 9 is the root slot plus eight mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private SuggestedJammersFragmentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (com.facebook.shimmer.ShimmerFrameLayout) bindings[8]
    );
    // Slot 0 is the root; the cast throws ClassCastException if the layout's root changes type.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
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
      mDirtyFlags = 1;
    }
    // Schedules executeBindings rather than running it now.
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
