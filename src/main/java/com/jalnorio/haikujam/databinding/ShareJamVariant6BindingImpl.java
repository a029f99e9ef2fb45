/*
 * Fills the abstract parent's view fields from an inflated layout and tracks pending rebinds.
 * mapBindings uses a static id-to-slot table to place views into a 17-slot array. The private
 * constructor casts the slots in the parent's parameter order rather than slot order. One dirty
 * flag, guarded by this object's lock, links invalidateAll, executeBindings and
 * hasPendingBindings, and a rebind only clears it.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ShareJamVariant6BindingImpl extends ShareJamVariant6Binding  {

    /**
     * Null tells mapBindings there are no included-layout bindings to create.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 through 16, with slot 0 left for the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.haiku_lines_container, 1);
        sViewsWithIds.put(R.id.haiku_background_iv, 2);
        sViewsWithIds.put(R.id.challenge_iv, 3);
        sViewsWithIds.put(R.id.brand_log_iv, 4);
        sViewsWithIds.put(R.id.challenge_winner_count_tv, 5);
        sViewsWithIds.put(R.id.bottomOfChallengeAndBrandIcons, 6);
        sViewsWithIds.put(R.id.haiku_title, 7);
        sViewsWithIds.put(R.id.haiku_lines, 8);
        sViewsWithIds.put(R.id.solo_iv, 9);
        sViewsWithIds.put(R.id.solo_icon, 10);
        sViewsWithIds.put(R.id.soloTv, 11);
        // The author images are numbered in reverse: line3 takes slot 12 and line1 takes slot 14.
        // The constructor undoes this by passing bindings[14] as line1Author.
        sViewsWithIds.put(R.id.line3_author, 12);
        sViewsWithIds.put(R.id.line2_author, 13);
        sViewsWithIds.put(R.id.line1_author, 14);
        sViewsWithIds.put(R.id.user_handles_tv, 15);
        sViewsWithIds.put(R.id.logo_tv, 16);
    }

    public ShareJamVariant6BindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 slots: the highest mapped slot is 16, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ShareJamVariant6BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[14]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[13]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            );
        // Drops the tag that mapBindings read from the root layout.
        this.mainContainer.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from that view.
        setRootTag(root);
        // Runs after all fields are assigned. It sets the flag and schedules the first rebind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Resets the flag under the lock the other flag methods share. No view is updated.
        synchronized(this) {
                mDirtyFlags = 0;
            }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is 1 after construction and 0 after a rebind. Only a nonzero value reports
            // pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value means pending.
            mDirtyFlags = 1;
        }
        // Schedules a deferred rebind outside the lock.
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every id and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no change triggers a rebind.
    return false;
  }
}
