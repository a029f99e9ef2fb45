/*
 * Concrete binding for a layout holding an EmojiBar and two dividers. Three ids map to slots 1 to
 * 3, and mapBindings fills a 4-slot array with the root LinearLayout in slot 0. All four views go
 * to the parent. The class tracks a single dirty bit that invalidateAll sets and executeBindings
 * clears, because nothing is bound to data.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class EmojiBarLayoutBindingImpl extends EmojiBarLayoutBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // divider1, emoji_bar and divider2 get slots 1, 2 and 3 in that order.
        sViewsWithIds.put(R.id.divider1, 1);
        sViewsWithIds.put(R.id.emoji_bar, 2);
        sViewsWithIds.put(R.id.divider2, 3);
    }

    public EmojiBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EmojiBarLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order is divider1, divider2, emojiBar, rootLayout, so the slots are passed
        // as 1, 3, 2, 0.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[3]
            , (com.jalnorio.haikujam.refactor.customviews.EmojiBar) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        // rootLayout holds slot 0, the root, so its plain tag is cleared before setRootTag links
        // this binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true only between invalidateAll and the next executeBindings.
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
    private long mDirtyFlags = 0xffffffffffffffffL;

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
