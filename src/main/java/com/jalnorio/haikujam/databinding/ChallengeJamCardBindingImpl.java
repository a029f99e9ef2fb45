/*
 * Builds the challenge jam card binding. Nine ids map to slots 1 to 9, mapBindings fills a
 * ten-slot array with the CardView root at 0, and the private constructor casts the slots into the
 * base class's parameter order. The dirty flag, guarded by this object's lock, is the only state,
 * and executing bindings just clears it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ChallengeJamCardBindingImpl extends ChallengeJamCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.constraint_parent, 1);
        sViewsWithIds.put(R.id.imageChallengeJamCardBg, 2);
        sViewsWithIds.put(R.id.imagePaidChallenge, 3);
        sViewsWithIds.put(R.id.leftGuide, 4);
        sViewsWithIds.put(R.id.rightGuide, 5);
        sViewsWithIds.put(R.id.paid_challenge_iv, 6);
        sViewsWithIds.put(R.id.paid_challenge_title_tv, 7);
        sViewsWithIds.put(R.id.paid_challenge_desc_tv, 8);
        sViewsWithIds.put(R.id.paidChanllengeButton, 9);
    }

    public ChallengeJamCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ChallengeJamCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the base parameters, not the slot numbers. Slot 8, the
        // paid_challenge_desc_tv view, goes in fifth, ahead of slots 6 and 7. The view with id
        // paidChanllengeButton, in slot 9, becomes paidChallengeButton.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        // Once the root's tag is cleared, setRootTag attaches this binding to the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use to write
        // it, so a pending state set on one thread is seen on another.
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
