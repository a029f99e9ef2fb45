/*
 * Concrete binding for the share preview layout. A static table gives each of ten view ids a slot
 * from 1 to 10, mapBindings fills an eleven-slot array from the root's tree with the root in slot
 * 0, and the private constructor casts each slot into the parent's parameter list. One long flag,
 * guarded by the instance lock, tracks whether a binding pass is pending.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class HaikuSharePreviewLayout2BindingImpl extends HaikuSharePreviewLayout2Binding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps view id to array slot; slot 0 is absent because it belongs to the root layout.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.back_iv, 1);
    sViewsWithIds.put(R.id.insta_container, 2);
    sViewsWithIds.put(R.id.insta_image, 3);
    sViewsWithIds.put(R.id.insta_tv, 4);
    sViewsWithIds.put(R.id.whatsapp_container, 5);
    sViewsWithIds.put(R.id.whatsapp_image, 6);
    sViewsWithIds.put(R.id.whatsapp_tv, 7);
    sViewsWithIds.put(R.id.others_container, 8);
    sViewsWithIds.put(R.id.share_more_image, 9);
    sViewsWithIds.put(R.id.other_tv, 10);
  }

  private long mDirtyFlags = -1L;

  public HaikuSharePreviewLayout2BindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The size 11 is the highest slot, 10, plus one, so every mapped id has a place.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds)
    );
  }

  private HaikuSharePreviewLayout2BindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed out of numeric order to match the parent's parameters: slot 10 goes fifth
    // as otherTv, and slot 0 goes seventh as rootLayout.
    super(bindingComponent, root, 0,
        (androidx.appcompat.widget.AppCompatImageView) bindings[1],
        (android.widget.RelativeLayout) bindings[2],
        (android.widget.ImageView) bindings[3],
        (androidx.appcompat.widget.AppCompatTextView) bindings[4],
        (androidx.appcompat.widget.AppCompatTextView) bindings[10],
        (android.widget.RelativeLayout) bindings[8],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
        (android.widget.ImageView) bindings[9],
        (android.widget.RelativeLayout) bindings[5],
        (android.widget.ImageView) bindings[6],
        (androidx.appcompat.widget.AppCompatTextView) bindings[7]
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

  /**
   * Marks the binding dirty under the lock, then asks for a rebind outside it.
   */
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
