/*
 * Fills the abstract parent's view fields from an inflated layout and tracks whether a rebind is
 * pending. A static id-to-slot table lets mapBindings place 24 found views plus the root into a
 * 25-slot array. The private constructor then casts each slot, including a Barrier and a
 * RoundedConstraintLayout, in the parent's parameter order. invalidateAll, executeBindings and
 * hasPendingBindings share one locked dirty flag, and a rebind only clears that flag.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ShareJamVariant4BindingImpl extends ShareJamVariant4Binding  {

    /**
     * Null tells mapBindings there are no included-layout bindings to create.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 through 24. Slot 0 holds the root. Every slot must stay below the
     * array size of 25.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.haiku_lines_container, 1);
        // Slot 2 is cast to RoundedConstraintLayout in the constructor. A different view type at
        // this id would fail that cast.
        sViewsWithIds.put(R.id.haiku_background_iv_container, 2);
        sViewsWithIds.put(R.id.haiku_background_iv, 3);
        sViewsWithIds.put(R.id.challenge_iv, 4);
        sViewsWithIds.put(R.id.brand_logo_iv, 5);
        sViewsWithIds.put(R.id.challenge_winner_count_tv, 6);
        sViewsWithIds.put(R.id.barrier, 7);
        sViewsWithIds.put(R.id.haiku_title, 8);
        sViewsWithIds.put(R.id.fake_haiku_lines, 9);
        sViewsWithIds.put(R.id.haiku_lines, 10);
        sViewsWithIds.put(R.id.haiku_line_2, 11);
        sViewsWithIds.put(R.id.haiku_line_3, 12);
        sViewsWithIds.put(R.id.user_handles_tv, 13);
        sViewsWithIds.put(R.id.hj_logo_iv, 14);
        sViewsWithIds.put(R.id.hj_logo_tv, 15);
        sViewsWithIds.put(R.id.line_authors_image_container, 16);
        sViewsWithIds.put(R.id.upper_section_bg, 17);
        sViewsWithIds.put(R.id.lower_section_bg, 18);
        sViewsWithIds.put(R.id.solo_iv, 19);
        sViewsWithIds.put(R.id.solo_icon, 20);
        sViewsWithIds.put(R.id.soloTv, 21);
        sViewsWithIds.put(R.id.line1_author, 22);
        sViewsWithIds.put(R.id.line2_author, 23);
        sViewsWithIds.put(R.id.line3_author, 24);
    }

    public ShareJamVariant4BindingImpl(DataBindingComponent bindingComponent, View root) {
        // 25 slots are needed: the highest mapped slot is 24, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ShareJamVariant4BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first view argument is bindings[7], the Barrier from R.id.barrier, because the
        // parent lists barrier first. The rest also follow parameter order. For example,
        // bindings[22] to bindings[24] fill the three author images, and bindings[0] fills
        // mainContainer. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.jalnorio.haikujam.customview.RoundedConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[22]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[23]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            );
        // Drops the tag that mapBindings read from the root layout.
        this.mainContainer.setTag(null);
        // Records this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // Called after all fields are set, so the scheduled rebind never sees an unassigned view.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clears the flag under the lock shared with the other flag methods. The rebind has no
        // view updates to make.
        synchronized(this) {
                mDirtyFlags = 0;
            }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag goes from all bits set at field initialization, to 1 in the constructor, to
            // 0 after executeBindings. Only that last state returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value means pending, so 1 is enough.
            mDirtyFlags = 1;
        }
        // Requests a deferred rebind outside the lock, so no other thread blocks on it.
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts every variable id and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No local observable fields exist, so no change triggers a rebind.
    return false;
  }
}
