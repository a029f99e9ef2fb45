/*
 * Wires the comment row layout to its binding object. mapBindings walks the inflated row and puts
 * each of ten id-mapped views into its slot of an 11-element array, with the RelativeLayout root
 * in slot 0. The constructor casts those slots into the parent's parameters, clears the root's tag
 * and requests a first rebind. Rebinding has nothing to update and only resets the dirty flag.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ItemCommentBindingImpl extends ItemCommentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.user_img_iv, 1);
        sViewsWithIds.put(R.id.user_handle, 2);
        // love_container takes slot 3, which the constructor casts to ConstraintLayout and passes
        // as rlLove.
        sViewsWithIds.put(R.id.love_container, 3);
        sViewsWithIds.put(R.id.iv_love, 4);
        sViewsWithIds.put(R.id.love_count_tv, 5);
        sViewsWithIds.put(R.id.time_tv, 6);
        sViewsWithIds.put(R.id.reply_tv, 7);
        sViewsWithIds.put(R.id.user_message, 8);
        sViewsWithIds.put(R.id.replies_text, 9);
        sViewsWithIds.put(R.id.comment_progress_bar, 10);
    }
    private long mDirtyFlags = -1L;

    public ItemCommentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemCommentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 must hold a CircularImageView from the app's customviews package, since the cast
        // below requires that type.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        this.rootLayout.setTag(null);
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called once from the constructor, so every new row starts with a pending rebind until
     * executeBindings runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  /**
   * Returns false because no observable fields are registered (super is given a local field count
   * of 0), so only invalidateAll triggers a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
