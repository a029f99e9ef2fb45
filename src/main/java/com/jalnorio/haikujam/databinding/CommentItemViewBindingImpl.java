/*
 * Builds the comment row binding. Five ids map to slots 1 to 5 and mapBindings fills a six-slot
 * array from the root. The private constructor casts the slots for the base class and keeps the
 * root ConstraintLayout in its own private field, because the base class has no root field.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class CommentItemViewBindingImpl extends CommentItemViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.nested_comment_offset, 1);
        sViewsWithIds.put(R.id.comment_author_image, 2);
        sViewsWithIds.put(R.id.comment_text, 3);
        sViewsWithIds.put(R.id.love_iv, 4);
        sViewsWithIds.put(R.id.love_count_tv, 5);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    public CommentItemViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CommentItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The Space in slot 1 is passed last as nestedCommentOffset, and the love_count_tv view in
        // slot 5 comes before the love_iv view in slot 4, matching the base parameter order.
        super(bindingComponent, root, 0
            , (com.jalnorio.haikujam.refactor.customviews.CircularImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Space) bindings[1]
            );
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // Here root means the constructor's View parameter, which shadows the private field of the
        // same name.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Clears the flag under the lock; no view receives a value, because no variables exist.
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
