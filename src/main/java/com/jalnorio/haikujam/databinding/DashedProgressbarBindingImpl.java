/*
 * Builds the dashed progress bar binding. A counter TextView and ten dash views map to slots 1 to
 * 11, mapBindings fills a twelve-slot array with the root ConstraintLayout at 0, and the private
 * constructor passes the cast views to the base class. Nothing is bound to the dashes here, so the
 * flag-based rebind cycle only clears a dirty bit.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class DashedProgressbarBindingImpl extends DashedProgressbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The counter text takes slot 1, so dashN sits in slot N plus 1; for example, dash10 is
        // slot 11.
        sViewsWithIds.put(R.id.counterOfReadingRitualTv, 1);
        sViewsWithIds.put(R.id.dash1, 2);
        sViewsWithIds.put(R.id.dash2, 3);
        sViewsWithIds.put(R.id.dash3, 4);
        sViewsWithIds.put(R.id.dash4, 5);
        sViewsWithIds.put(R.id.dash5, 6);
        sViewsWithIds.put(R.id.dash6, 7);
        sViewsWithIds.put(R.id.dash7, 8);
        sViewsWithIds.put(R.id.dash8, 9);
        sViewsWithIds.put(R.id.dash9, 10);
        sViewsWithIds.put(R.id.dash10, 11);
    }

    public DashedProgressbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private DashedProgressbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument is slot 11, dash10, placed right after dash1 in slot 2 and before
        // dash2 in slot 3. Reordering these casts would hand the base class the wrong dash.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // this.root names the inherited field, while setRootTag below gets the View parameter.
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
    /**
     * True while the dirty flag holds any set bit, which is read under the same lock that
     * invalidateAll uses.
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
