/*
 * Builds the haiku list screen binding. mapBindings walks the tree once and fills a 21-slot array
 * from the id table, plus the tagged root in slot 0. The private constructor casts those slots
 * into the parent's typed arguments. With no bound variables or includes, the only state left is
 * mDirtyFlags, which invalidateAll sets and executeBindings clears.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityNewHaikulistBindingImpl extends ActivityNewHaikulistBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The layout has no include tags, so no include table is passed.
        sIncludes = null;
        // Each entry maps a view id to its slot. For example, R.id.backSearchIv goes to slot 12,
        // which the constructor casts to ImageView as the first view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.filterCl, 2);
        sViewsWithIds.put(R.id.filterHSV, 3);
        sViewsWithIds.put(R.id.myHaikuTv, 4);
        sViewsWithIds.put(R.id.bookmarkFilter, 5);
        sViewsWithIds.put(R.id.mutualJams, 6);
        sViewsWithIds.put(R.id.lovedJams, 7);
        sViewsWithIds.put(R.id.inProgressTv, 8);
        sViewsWithIds.put(R.id.soloFilterTv, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.searchCl, 11);
        sViewsWithIds.put(R.id.backSearchIv, 12);
        sViewsWithIds.put(R.id.dpIvToolbar, 13);
        sViewsWithIds.put(R.id.totalJamsToolbarTv, 14);
        sViewsWithIds.put(R.id.jamSearchEt, 15);
        sViewsWithIds.put(R.id.clearSearchIv, 16);
        sViewsWithIds.put(R.id.searchIv, 17);
        sViewsWithIds.put(R.id.haikuFilterBottomComponentFl, 18);
        sViewsWithIds.put(R.id.filterBottomCv, 19);
        sViewsWithIds.put(R.id.filterBottomTv, 20);
    }
    /**
     * -1 marks everything pending; the constructor's invalidateAll then sets it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityNewHaikulistBindingImpl(
        DataBindingComponent bindingComponent,
        View root) {
        // 21 slots: the root in slot 0 plus ids in slots 1 to 20.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ActivityNewHaikulistBindingImpl(
        DataBindingComponent bindingComponent,
        View root,
        Object[] bindings) {
        super(
            bindingComponent,
            root,
            0,
            (android.widget.ImageView) bindings[12],
            (android.widget.TextView) bindings[5],
            (android.widget.ImageView) bindings[16],
            (android.widget.FrameLayout) bindings[1],
            (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[13],
            (androidx.cardview.widget.CardView) bindings[19],
            (android.widget.TextView) bindings[20],
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[2],
            (android.widget.HorizontalScrollView) bindings[3],
            (android.widget.FrameLayout) bindings[18],
            (android.widget.TextView) bindings[8],
            (android.widget.EditText) bindings[15],
            (android.widget.TextView) bindings[7],
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
            (android.widget.TextView) bindings[6],
            (android.widget.TextView) bindings[4],
            (androidx.constraintlayout.widget.ConstraintLayout) bindings[11],
            (android.widget.ImageView) bindings[17],
            (android.widget.TextView) bindings[9],
            (androidx.appcompat.widget.Toolbar) bindings[10],
            (android.widget.TextView) bindings[14]);
        // Slot 0 was found by its binding tag rather than by an id, so the tag is cleared once the
        // view is held.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing under the same lock as invalidateAll means a concurrent invalidate lands
            // either before this write and is cleared, or after it and stays pending.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Only the local flags matter here, since the layout holds no child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
