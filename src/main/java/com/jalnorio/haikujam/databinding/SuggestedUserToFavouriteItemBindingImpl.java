/*
 * Turns an inflated suggested-user row into a binding: one walk of the tree fills eight slots, the
 * seven id-marked views go to the parent and the FrameLayout root stays in mboundView0. A rebind
 * changes no view and only clears the dirty flag that invalidateAll set.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class SuggestedUserToFavouriteItemBindingImpl extends SuggestedUserToFavouriteItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each slot equals the bindings index cast in the private constructor, e.g. profile_name at 4
    // is the fourth view passed and lands in profileName through a TextView cast.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_ll, 1);
    sViewsWithIds.put(R.id.profile_image, 2);
    sViewsWithIds.put(R.id.online_dot, 3);
    sViewsWithIds.put(R.id.profile_name, 4);
    sViewsWithIds.put(R.id.profile_handle, 5);
    sViewsWithIds.put(R.id.fav_iv, 6);
    sViewsWithIds.put(R.id.favourite_tv1, 7);
  }

  private long mDirtyFlags = -1L;

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public SuggestedUserToFavouriteItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots: the root plus seven mapped ids; the count must exceed the largest mapped index,
    // 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private SuggestedUserToFavouriteItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        , (com.jalnorio.haikujam.refactor.customviews.UserProfileView) bindings[2]
        , (android.view.View) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.TextView) bindings[7]
    );
    // The root here is a FrameLayout above the LinearLayout held in itemLl; setTag(null) clears
    // its layout tag.
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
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
      // Non-zero means pending.
      mDirtyFlags = 1;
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
