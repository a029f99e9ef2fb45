/*
 * Binds the challenge card layout, which has no includes, variables or observable fields.
 * mapBindings fills a 12-slot array from the id table. The private constructor casts the slots
 * into the superclass, clears the root's tag, links root to this binding and marks the binding
 * dirty. The only state is the dirty flag word, locked on this: invalidateAll sets it to 0x1 and
 * schedules a rebind, hasPendingBindings reports it, and executeBindings resets it to 0 without
 * changing any view.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

public class FragmentShareChallengeDialogBindingImpl extends FragmentShareChallengeDialogBinding {
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    // binding indexes of views with ids
    static {
        // This layout has no include tags, so the include table is null.
        sIncludes = null;
        // Fills slots 1 to 11 from these ids; slot 0 is the root ConstraintLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.haiku_lines_container, 1);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.image_haiku_bg, 2);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.challenge_content, 3);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.challengeTrophyIv, 4);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.challenge_title, 5);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.view_dash, 6);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.description_tv, 7);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.timerTv, 8);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.view_white, 9);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.logo_iv, 10);
        sViewsWithIds.put(com.herokuapp.haikujam.R.id.logo_tv, 11);
    }

    public FragmentShareChallengeDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 is the highest slot, 11, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentShareChallengeDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass order, so the first view argument is slot 3,
        // challengeContent, and slot 0 arrives as rootLayout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[9]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // Resetting the flag is all there is to do, because no expressions are bound.
                mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any earlier flags. The value is non-zero, so hasPendingBindings() returns true until executeBindings()
            // clears it.
            mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings() through ViewDataBinding.
        requestRebind();
    }

    /**
     * All bits set (value -1) until the constructor's invalidateAll() replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id and value, and stores nothing.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so this never marks the binding dirty.
    return false;
  }
}
