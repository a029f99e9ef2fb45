/*
 * Binds a profile page layout with no variables: a ConstraintLayout root plus ten id-mapped views.
 * mapBindings fills an eleven-slot array, with the root in slot 0 and the ids in slots 1 to 10.
 * The constructor casts those slots in the superclass parameter order and keeps the root in a
 * private field. A dirty flag, set at construction and cleared by executeBindings, tracks whether
 * a rebind is pending.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class UserProfileInfoBindingImpl extends UserProfileInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Ten ids take slots 1 to 10, so the array size passed to mapBindings must be 11. A new id
    // needs slot 11 and a size of 12.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.you_are_almost_done_title, 1);
    sViewsWithIds.put(R.id.scroll_view, 2);
    sViewsWithIds.put(R.id.user_profile_info_page_cl, 3);
    sViewsWithIds.put(R.id.how_do_you_identify_label, 4);
    sViewsWithIds.put(R.id.sex_selection, 5);
    sViewsWithIds.put(R.id.man_button, 6);
    sViewsWithIds.put(R.id.women_button, 7);
    sViewsWithIds.put(R.id.non_binary_button, 8);
    sViewsWithIds.put(R.id.dob_label, 9);
    sViewsWithIds.put(R.id.datePickerContainer, 10);
  }

  /**
   * Every bit is set, so the binding reports pending until its first binding pass.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public UserProfileInfoBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private UserProfileInfoBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass order, not slot order. The first is datePickerContainer from
    // slot 10, and the last is the title from slot 1. Swapping two TextView slots, such as 6 and
    // 7, would still cast but would pass the wrong buttons.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[10]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[8]
        , (android.widget.ScrollView) bindings[2]
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[1]
    );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's plain tag so that setRootTag can attach this binding to it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs after every field is assigned and schedules the first rebind.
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
      // Any non-zero value means pending; requestRebind is called outside the lock.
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
