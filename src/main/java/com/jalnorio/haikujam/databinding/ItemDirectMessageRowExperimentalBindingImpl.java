/*
 * Builds the binding for the swipeable direct message row. mapBindings fills a 32-slot array from
 * the inflated row, with slot 0 the RelativeLayout root and slots 1 to 31 the views in the id
 * table. The constructor casts all 31 into the parent in its parameter order, keeps the root as
 * mboundView0 and clears its tag. invalidateAll then marks a rebind, which executeBindings
 * completes by resetting mDirtyFlags, because nothing in the layout depends on variables or
 * observable fields.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ItemDirectMessageRowExperimentalBindingImpl extends ItemDirectMessageRowExperimentalBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 hold the swipe container, the background, the delete and favourite icons and
     * the foreground. The rest run through the profile, text and loader views, ending at slot 31.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.swipe, 1);
        sViewsWithIds.put(R.id.view_background, 2);
        sViewsWithIds.put(R.id.delete_icon, 3);
        sViewsWithIds.put(R.id.fav_icon, 4);
        sViewsWithIds.put(R.id.view_foreground, 5);
        sViewsWithIds.put(R.id.ll_profile, 6);
        sViewsWithIds.put(R.id.profileRl, 7);
        sViewsWithIds.put(R.id.guideline1, 8);
        sViewsWithIds.put(R.id.guideline2, 9);
        sViewsWithIds.put(R.id.guideline5, 10);
        sViewsWithIds.put(R.id.guideline3, 11);
        sViewsWithIds.put(R.id.guideline4, 12);
        sViewsWithIds.put(R.id.profileImage2, 13);
        sViewsWithIds.put(R.id.profileImage1, 14);
        sViewsWithIds.put(R.id.profileImage3, 15);
        sViewsWithIds.put(R.id.profileImage4, 16);
        sViewsWithIds.put(R.id.profile_image, 17);
        sViewsWithIds.put(R.id.online_indicator_iv, 18);
        sViewsWithIds.put(R.id.fav_star_iv, 19);
        sViewsWithIds.put(R.id.text_value_ll, 20);
        sViewsWithIds.put(R.id.profile_handle, 21);
        sViewsWithIds.put(R.id.iv_indicator, 22);
        sViewsWithIds.put(R.id.tv_timestamp, 23);
        sViewsWithIds.put(R.id.tv_recent_msg, 24);
        sViewsWithIds.put(R.id.counterForChat, 25);
        sViewsWithIds.put(R.id.tv_counter, 26);
        sViewsWithIds.put(R.id.thinloader, 27);
        sViewsWithIds.put(R.id.dm_shimmer_placeholder3, 28);
        sViewsWithIds.put(R.id.spannable_tv, 29);
        // line1 is looked up with the id from the com.facebook R class rather than the app's own
        // R, so the layout must use that id for slot 30 to be filled.
        sViewsWithIds.put(com.facebook.R.id.line1, 30);
        sViewsWithIds.put(R.id.profile_user_1_iv, 31);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout mboundView0;

    public ItemDirectMessageRowExperimentalBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 32 is one more than the highest slot, 31, so every mapped view fits and slot 0 stays
        // free for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private ItemDirectMessageRowExperimentalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are matched by parameter position. For example, the first argument is slot 25
        // (counterForChat) cast to ImageView, and the guidelines go up as slots 8, 9, 11, 12, 10
        // to match guideline1 to guideline5 by id.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[3]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[28]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (android.view.View) bindings[30]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (com.jalnorio.haikujam.refactor.customviews.UserProfileView) bindings[17]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[14]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[13]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.view.View) bindings[31]
            , (android.view.View) bindings[29]
            , (com.jalnorio.haikujam.refactor.customviews.SwipeRevealLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.ProgressBar) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            );
        // The parent has no field for the RelativeLayout root, so it is held here. Its tag is
        // cleared before setRootTag attaches this binding to the root.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    /**
     * Returns true from construction until the first executeBindings run resets mDirtyFlags, and
     * again after each later invalidateAll.
     */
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
   * Accepts any variable id and returns true, but nothing is stored or bound.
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
