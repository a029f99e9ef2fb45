/*
 * Binds a profile item layout. mapBindings returns a two-slot array holding the root FrameLayout
 * in slot 0 and the profile image in slot 1. The image goes to the superclass field and the root
 * stays in a private field. invalidateAll in the constructor marks the binding dirty and asks for
 * a pass, and executeBindings then only resets the flag because there are no expressions to
 * evaluate.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ItemUserProfileTagBindingImpl extends ItemUserProfileTagBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // profile_image maps to slot 1, the index that is cast to UserProfileView below.
    sViewsWithIds.put(R.id.profile_image, 1);
  }

  private long mDirtyFlags = -1L;

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public ItemUserProfileTagBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ItemUserProfileTagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.jalnorio.haikujam.refactor.customviews.UserProfileView) bindings[1]
    );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // The root's tag is cleared once it has been mapped, and setRootTag then records this binding
    // on the root view.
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
