/*
 * Builds the profile dialog binding. mapBindings walks the tree once into a 21-slot array, placing
 * the tagged root LinearLayout in slot 0 and each id from the table in its slot. The private
 * constructor casts those slots into the parent's arguments. No variables or includes are bound,
 * so afterwards the class only tracks whether a rebind is pending, through mDirtyFlags, which
 * invalidateAll sets and executeBindings clears.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityProfileDialogBindingImpl extends ActivityProfileDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // This layout has no include tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must agree with the casts below: R.id.profileIv goes to slot 2 and is cast
        // to CircularImageView, so that view in the layout must be of that class.
        sViewsWithIds.put(R.id.quick_profile_view_cl, 1);
        sViewsWithIds.put(R.id.profileIv, 2);
        sViewsWithIds.put(R.id.userHandleTv, 3);
        sViewsWithIds.put(R.id.userNameTv, 4);
        sViewsWithIds.put(R.id.descriptionTv, 5);
        sViewsWithIds.put(R.id.totalJamCountIv, 6);
        sViewsWithIds.put(R.id.jamCountTv, 7);
        sViewsWithIds.put(R.id.totalJamsTv, 8);
        sViewsWithIds.put(R.id.statsDivider, 9);
        sViewsWithIds.put(R.id.totalFavCountIv, 10);
        sViewsWithIds.put(R.id.totalFavouritedTv, 11);
        sViewsWithIds.put(R.id.favouritesTv, 12);
        sViewsWithIds.put(R.id.cta_container, 13);
        sViewsWithIds.put(R.id.small_icon_cta, 14);
        sViewsWithIds.put(R.id.friend_button, 15);
        sViewsWithIds.put(R.id.friend_button_icon, 16);
        sViewsWithIds.put(R.id.friend_button_text, 17);
        sViewsWithIds.put(R.id.profile_button, 18);
        sViewsWithIds.put(R.id.profile_button_icon, 19);
        sViewsWithIds.put(R.id.profile_button_text, 20);
    }
    private long mDirtyFlags = -1L;

    public ActivityProfileDialogBindingImpl(
        DataBindingComponent bindingComponent,
        View root) {
        // 21 slots: the root in slot 0 and ids in slots 1 to 20.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ActivityProfileDialogBindingImpl(
        DataBindingComponent bindingComponent,
        View root,
        Object[] bindings) {
        super(
            bindingComponent,
            root,
            0,
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[13],
            (android.widget.TextView) bindings[5],
            (android.widget.TextView) bindings[12],
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[15],
            (androidx.appcompat.widget.AppCompatImageView) bindings[16],
            (androidx.appcompat.widget.AppCompatTextView) bindings[17],
            (android.widget.TextView) bindings[7],
            (android.widget.LinearLayout) bindings[0],
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[18],
            (androidx.appcompat.widget.AppCompatImageView) bindings[19],
            (androidx.appcompat.widget.AppCompatTextView) bindings[20],
            (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[2],
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[1],
            (androidx.appcompat.widget.AppCompatImageView) bindings[14],
            (android.view.View) bindings[9],
            (android.widget.ImageView) bindings[10],
            (android.widget.TextView) bindings[11],
            (android.widget.ImageView) bindings[6],
            (android.widget.TextView) bindings[8],
            (android.widget.TextView) bindings[3],
            (android.widget.TextView) bindings[4]);
        // Clears the binding tag that located the root in slot 0, since the root has no entry in
        // the id table.
        this.root.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 0x1, so hasPendingBindings returns true until the first
        // executeBindings.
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
            // With no child bindings, the local flags alone decide the answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // No local fields are tracked, so the rebind bit is 0x1.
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
