/*
 * Concrete binding for the profile list item. Eight view ids map to slots 1 to 8, mapBindings
 * fills a nine-slot array from the root's tree with the root at slot 0, and the private
 * constructor casts each slot for the parent. A single long flag records whether a binding pass is
 * pending; invalidateAll raises it and requests a rebind, and executeBindings lowers it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class HorizontalProfileListItemBindingImpl extends HorizontalProfileListItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Lookup from view id to slot; only ids listed here get a slot in the array.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.profile_iv, 1);
    sViewsWithIds.put(R.id.favIv, 2);
    sViewsWithIds.put(R.id.item_icon_iv, 3);
    sViewsWithIds.put(R.id.online_indicator_iv, 4);
    sViewsWithIds.put(R.id.item_text_tv, 5);
    sViewsWithIds.put(R.id.userNameTv, 6);
    sViewsWithIds.put(R.id.viewDash, 7);
    sViewsWithIds.put(R.id.guideView, 8);
  }

  /**
   * Begins at -1 and is set to 1 by the constructor's invalidateAll; 0 means no binding pass is
   * pending.
   */
  private long mDirtyFlags = -1L;

  public HorizontalProfileListItemBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine is the top slot, 8, plus one, with slot 0 for the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private HorizontalProfileListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots 4 and 7 are cast to plain View, which any view there satisfies; the argument order
    // follows the parent's parameters, not the slot numbers, so the root at slot 0 comes third.
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[2],
        (androidx.constraintlayout.widget.Guideline) bindings[8],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
        (android.widget.ImageView) bindings[3],
        (android.widget.TextView) bindings[5],
        (android.view.View) bindings[4],
        (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[1],
        (android.widget.TextView) bindings[6],
        (android.view.View) bindings[7]
    );
    this.rootLayout.setTag(null);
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
      mDirtyFlags = 1L;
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
