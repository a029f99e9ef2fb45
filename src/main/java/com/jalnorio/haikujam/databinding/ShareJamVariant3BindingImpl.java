/*
 * Connects the views of an inflated layout to the fields of its abstract parent binding. A static
 * table maps each view id to a slot, mapBindings walks the view tree to fill a 17-slot array, and
 * the private constructor casts each slot to the type the parent constructor expects. One long
 * dirty flag records whether a rebind is pending: invalidateAll sets it and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reports it. A rebind writes nothing to any
 * view.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ShareJamVariant3BindingImpl extends ShareJamVariant3Binding  {

    /**
     * Null tells mapBindings there are no included-layout bindings to create.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 through 16. Slot 0 is kept for the root, which the constructor
     * reads as bindings[0].
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.haiku_lines_container, 1);
        sViewsWithIds.put(R.id.challenge_iv, 2);
        sViewsWithIds.put(R.id.brand_log_iv, 3);
        sViewsWithIds.put(R.id.challenge_winner_count_tv, 4);
        sViewsWithIds.put(R.id.haiku_title, 5);
        sViewsWithIds.put(R.id.fake_tv_1, 6);
        sViewsWithIds.put(R.id.fake_tv_2, 7);
        sViewsWithIds.put(R.id.fake_tv_3, 8);
        sViewsWithIds.put(R.id.haiku_line_1, 9);
        sViewsWithIds.put(R.id.haiku_line_2, 10);
        sViewsWithIds.put(R.id.haiku_line_3, 11);
        sViewsWithIds.put(R.id.logo_tv, 12);
        sViewsWithIds.put(R.id.guideline1, 13);
        sViewsWithIds.put(R.id.line1_author, 14);
        sViewsWithIds.put(R.id.line2_author, 15);
        sViewsWithIds.put(R.id.line3_author, 16);
    }

    public ShareJamVariant3BindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 17 must be one more than the highest slot in sViewsWithIds (16), or writing slot 16
        // would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ShareJamVariant3BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order. For example, bindings[3],
        // found through R.id.brand_log_iv, is the first view argument. Swapping two casts of the
        // same type, such as bindings[9] and bindings[10], would still compile but would give the
        // parent the wrong line views. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[14]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[15]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            );
        // Drops the tag that mapBindings read from the root layout, so the tag is free for other
        // use.
        this.mainContainer.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Runs last, after every view field is assigned. It marks bindings pending and schedules
        // the first rebind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Uses the same lock as hasPendingBindings and invalidateAll, so threads read and write
        // the flag one at a time.
        synchronized(this) {
                mDirtyFlags = 0;
            }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Example: after the constructor the flag is 1, so this returns true. Once
            // executeBindings has run the flag is 0 and this returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value counts as pending. The initial all-bits-set value and this 1
            // therefore mean the same thing.
            mDirtyFlags = 1;
        }
        // Schedules executeBindings instead of running it now, and is called after the lock is
        // released.
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every variable id without storing the value.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable field is registered, so no field change ever triggers a rebind.
    return false;
  }
}
