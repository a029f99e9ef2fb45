/*
 * Binds a layout with no variables: a ConstraintLayout root with a divider view and two TextViews.
 * mapBindings fills a four-slot array, with the root in slot 0 and the three id-mapped views in
 * slots 1 to 3. The constructor passes those views to the superclass and keeps the root privately.
 * A dirty flag, set at construction and cleared by executeBindings, tracks whether a rebind is
 * pending.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class TitleViewBindingImpl extends TitleViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Three ids fill slots 1 to 3 of the four-slot array. The title id comes from a different
    // package's R class than the other two, so the layout's title view must carry that id.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.devider, 1);
    sViewsWithIds.put(com.facebook.R.id.title, 2);
    sViewsWithIds.put(R.id.subTitleTv, 3);
  }

  /**
   * All bits are set, so a new binding reports pending work.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public TitleViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private TitleViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order is divider, subTitle, title, so the slots are passed as 1, 3, 2. Swapping the
    // two TextView slots would still cast but would bind the wrong views.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
    );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Removes the root's plain tag before setRootTag ties the root to this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Sets the flag and requests the first rebind.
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
      // Any non-zero value counts as pending; requestRebind is called outside the lock.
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
