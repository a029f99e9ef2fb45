/*
 * Creates the binding for a message request row. mapBindings fills a 23-slot array, with slot 0
 * holding the ConstraintLayout root and slots 1 to 22 the views named in the id table. The
 * constructor casts each slot to its view type and passes them up, then keeps the root as
 * mboundView0, clears its tag and calls invalidateAll. Because the layout binds no variables and
 * observes no fields, the rebind that follows only resets mDirtyFlags, after which
 * hasPendingBindings reports false.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ItemDirectMessageRequestRowBindingImpl extends ItemDirectMessageRequestRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots do not follow name order. guideline5 takes slot 6, while guideline3 and guideline4
     * take 7 and 8. Likewise, profileImage2 takes slot 9, ahead of profileImage1 at 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.view_foreground, 1);
        sViewsWithIds.put(R.id.ll_profile, 2);
        sViewsWithIds.put(R.id.profileRl, 3);
        sViewsWithIds.put(R.id.guideline1, 4);
        sViewsWithIds.put(R.id.guideline2, 5);
        sViewsWithIds.put(R.id.guideline5, 6);
        sViewsWithIds.put(R.id.guideline3, 7);
        sViewsWithIds.put(R.id.guideline4, 8);
        sViewsWithIds.put(R.id.profileImage2, 9);
        sViewsWithIds.put(R.id.profileImage1, 10);
        sViewsWithIds.put(R.id.profileImage3, 11);
        sViewsWithIds.put(R.id.profileImage4, 12);
        sViewsWithIds.put(R.id.profile_image, 13);
        sViewsWithIds.put(R.id.online_indicator_iv, 14);
        sViewsWithIds.put(R.id.fav_star_iv, 15);
        sViewsWithIds.put(R.id.text_value_ll, 16);
        sViewsWithIds.put(R.id.profile_handle, 17);
        sViewsWithIds.put(R.id.iv_indicator, 18);
        sViewsWithIds.put(R.id.tv_recent_msg, 19);
        sViewsWithIds.put(R.id.acceptIv, 20);
        sViewsWithIds.put(R.id.rejectIv, 21);
        sViewsWithIds.put(R.id.thinloader, 22);
    }
    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public ItemDirectMessageRequestRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ItemDirectMessageRequestRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The guidelines go up as slots 4, 5, 7, 8, 6 so that each matches its named parameter;
        // for example, guideline5 from slot 6 is passed fifth. The profile images follow the same
        // rule, with profileImage1 from slot 10 passed ahead of profileImage2 from slot 9.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (android.widget.ImageView) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (com.jalnorio.haikujam.refactor.customviews.UserProfileView) bindings[13]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[10]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[9]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // The root is kept here as mboundView0 because the parent class has no field for it.
        // Clearing its tag removes the marker that let mapBindings find it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Nothing is bound from data, so running the pending rebind just sets the flag to zero.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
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
            mDirtyFlags = 1;
        }
        requestRebind();
    }

  /**
   * Returns true for every variable id without storing the value, as the layout declares no
   * variables.
   */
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
