/*
 * Connects the goodbye dialog layout to its binding. mapBindings collects seven views, the root
 * plus six ids, into an array, and the constructor casts them into the parent's parameters.
 * invalidateAll then marks a rebind, which executeBindings completes by only clearing the dirty
 * flag, since the layout binds no variables.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class IsThisGoodbyeDialogLayoutBindingImpl extends IsThisGoodbyeDialogLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 6 belong to the ids below. Slot 0 is the LinearLayout root, which is why the
     * array size is 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cancel_goodbye_dialog, 1);
        sViewsWithIds.put(R.id.goodbye_dialog_title, 2);
        sViewsWithIds.put(R.id.goodbye_dialog_message, 3);
        sViewsWithIds.put(R.id.proceed_button, 4);
        sViewsWithIds.put(R.id.button_guideline, 5);
        sViewsWithIds.put(R.id.goback_button, 6);
    }
    private long mDirtyFlags = -1L;

    public IsThisGoodbyeDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 5 is cast to Guideline and slot 0 to LinearLayout. If the layout changes such a view's
     * type, the cast throws ClassCastException when the binding is built.
     */
    private IsThisGoodbyeDialogLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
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

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        // Schedules executeBindings for a later frame rather than running it now.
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
