/*
 * Builds the popular-topics item binding from an inflated root. mapBindings fills four slots, the
 * root in slot 0 and the three ID-mapped views in slots 1 to 3, and the constructor passes them to
 * the parent in that same order. dirtyFlags alone tracks pending work: construction leaves it at 1
 * and schedules a rebind, and executeBindings brings it back to 0.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ItemPopularTopicsListItemBindingImpl extends ItemPopularTopicsListItemBinding {

    private static final IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.itembg, 1);
        viewIds.put(R.id.tagTitletv, 2);
        viewIds.put(R.id.timestampTv, 3);
    }
    /**
     * Starts as -1 so every bit reads as pending until invalidateAll in the constructor narrows it
     * to 1.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public ItemPopularTopicsListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }
    private ItemPopularTopicsListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1, so hasPendingBindings() stays true until executeBindings() clears it.
        invalidateAll();
    }
    // Clears the pending binding flags.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    // Reports whether any bindings are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Marks all bindings dirty and requests a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every id without storing the value. No field here depends on it, so
    // executeBindings has nothing to apply.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
