/*
 * Builds the direct-jam binding. The id table places 22 views in slots 2 to 23, mapBindings fills
 * 24 slots with the root at 0, and the constructor casts each slot into ActivityDirectJamBinding's
 * positional constructor. With no variables or observed fields, the rest of the lifecycle is only
 * setting and clearing mDirtyFlags under the object's lock.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityDirectJamBindingImpl extends ActivityDirectJamBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 1 is absent from this table, but the constructor still reads it as contentLayout
        // and clears its tag.
        sViewsWithIds = new SparseIntArray();
        // R.id.toolbarParent takes slot 2 and is passed as the plain View parameter toolbarParent.
        sViewsWithIds.put(R.id.toolbarParent, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.directJamsRv, 4);
        // unfinishedCountTv is a Chip, so slot 5 is cast to Chip rather than TextView.
        sViewsWithIds.put(R.id.unfinishedCountTv, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.emptyText, 7);
        sViewsWithIds.put(R.id.warningTv, 8);
        // suggested_jammers_container takes slot 9, which becomes the FrameLayout
        // suggestedJammersContainer.
        sViewsWithIds.put(R.id.suggested_jammers_container, 9);
        sViewsWithIds.put(R.id.bottomRlForRequestButtons, 10);
        sViewsWithIds.put(R.id.rejectTv, 11);
        // acceptTv's slot 12 is the first constructor argument, while rejectTv's slot 11 is the
        // 15th; argument order follows the base constructor, not slot order.
        sViewsWithIds.put(R.id.acceptTv, 12);
        sViewsWithIds.put(R.id.firstJamCompletedBanner2, 13);
        sViewsWithIds.put(R.id.oneToOneDmOnboardingMsg, 14);
        sViewsWithIds.put(R.id.campaignRv, 15);
        sViewsWithIds.put(R.id.reportOverlay, 16);
        sViewsWithIds.put(R.id.rightDrawer, 17);
        sViewsWithIds.put(R.id.navHeader, 18);
        sViewsWithIds.put(R.id.navHeaderImage, 19);
        sViewsWithIds.put(R.id.tvCircleNameMember, 20);
        sViewsWithIds.put(R.id.memberCountTv, 21);
        sViewsWithIds.put(R.id.list, 22);
        sViewsWithIds.put(R.id.tvAdd, 23);
    }

    /**
     * -1 sets all bits, so the binding reports pending work until its first execution.
     */
    private long mDirtyFlags = -1;

    public ActivityDirectJamBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 slots: 0 for the root, 1 for contentLayout, and 2 to 23 from the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityDirectJamBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields. Because bindings[0] is cast to DrawerLayout, the layout root must be
        // a DrawerLayout or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RelativeLayout) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[9]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (com.google.android.material.chip.Chip) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        // Both the root and contentLayout have their tags cleared; setRootTag then attaches this
        // binding to the root.
        this.drawerLayout.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // There is nothing to evaluate, so executing bindings only marks the binding
                // clean.
                mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock its writers hold.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is 1 shifted left by the zero local fields passed to super.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts any id without storing the value.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a field change never requests a rebind.
    return false;
  }
}
