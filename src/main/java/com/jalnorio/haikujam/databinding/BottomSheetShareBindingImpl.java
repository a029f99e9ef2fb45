/*
 * Builds the share bottom sheet binding from an inflated root. A static table gives each of 36
 * view ids a slot, mapBindings walks the view tree to fill a 37-slot array with the root at 0, and
 * the private constructor casts each slot and passes them in the base class's parameter order. The
 * dirty flag is the only state: it is guarded by this object's lock, set by invalidateAll, cleared
 * by executeBindings and read by hasPendingBindings.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class BottomSheetShareBindingImpl extends BottomSheetShareBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow this table, not the constructor's argument order. For example,
     * R.id.messageEt maps to slot 10, which the constructor casts to AppCompatEditText and passes
     * as messageInput.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.searchSv, 1);
        sViewsWithIds.put(R.id.searchRv, 2);
        sViewsWithIds.put(R.id.backIv, 3);
        sViewsWithIds.put(R.id.titleTv, 4);
        sViewsWithIds.put(R.id.friendsRv, 5);
        sViewsWithIds.put(R.id.divider, 6);
        sViewsWithIds.put(R.id.input_container, 7);
        sViewsWithIds.put(R.id.dividerAboveInputContainer, 8);
        sViewsWithIds.put(R.id.userIv, 9);
        sViewsWithIds.put(R.id.messageEt, 10);
        sViewsWithIds.put(R.id.sendIv, 11);
        sViewsWithIds.put(R.id.shareHsv, 12);
        sViewsWithIds.put(R.id.messageCl, 13);
        sViewsWithIds.put(R.id.messageIv, 14);
        sViewsWithIds.put(R.id.messageTv, 15);
        sViewsWithIds.put(R.id.saveCl, 16);
        sViewsWithIds.put(R.id.saveIv, 17);
        sViewsWithIds.put(R.id.saveTv, 18);
        sViewsWithIds.put(R.id.bookmarkCl, 19);
        sViewsWithIds.put(R.id.bookmarkIv, 20);
        sViewsWithIds.put(R.id.bookmarkTv, 21);
        sViewsWithIds.put(R.id.whatsappCl, 22);
        sViewsWithIds.put(R.id.whatsappIv, 23);
        sViewsWithIds.put(R.id.whatsappTv, 24);
        sViewsWithIds.put(R.id.instagramCl, 25);
        sViewsWithIds.put(R.id.instagramIv, 26);
        sViewsWithIds.put(R.id.instagramTv, 27);
        sViewsWithIds.put(R.id.twitterCl, 28);
        sViewsWithIds.put(R.id.twitterIv, 29);
        sViewsWithIds.put(R.id.twitterTv, 30);
        sViewsWithIds.put(R.id.fbCl, 31);
        sViewsWithIds.put(R.id.fbIv, 32);
        sViewsWithIds.put(R.id.fbTv, 33);
        sViewsWithIds.put(R.id.moreCl, 34);
        sViewsWithIds.put(R.id.moreIv, 35);
        sViewsWithIds.put(R.id.moreTv, 36);
    }

    public BottomSheetShareBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 37 is the array length: the 36 mapped ids plus the root. It must be at least one more
        // than the highest slot number in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast relies on the layout declaring that exact widget class for the id in that slot; a
     * mismatch throws ClassCastException when the binding is created.
     */
    private BottomSheetShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so the slot numbers jump
        // around. The searchSv view in slot 1 goes in near the end as searchView, and the userIv
        // view in slot 9 becomes userAvatar.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.HorizontalScrollView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[24]
            );
        // Clears the root layout's tag; setRootTag then stores this binding on the root view so
        // that the binding can be looked up from the view.
        this.root.setTag(null);
        setRootTag(root);
        // This call runs after the field initializers, so it replaces the all-ones starting value
        // of mDirtyFlags with 1. Any nonzero value means a rebind is pending.
        invalidateAll();
    }

    /**
     * With nothing bound, executing only clears the dirty flag under the lock, so
     * hasPendingBindings reports false until the next invalidateAll.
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

    /**
     * Sets the single dirty bit under the lock, then calls requestRebind outside the lock so that
     * the scheduling work does not hold this object's monitor.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * Accepts any id and value without storing either, and reports the variable as set.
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
