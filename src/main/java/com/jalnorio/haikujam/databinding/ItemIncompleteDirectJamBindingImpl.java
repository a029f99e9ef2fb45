/*
 * Builds the binding from an inflated root by letting mapBindings fill six slots, then casting
 * them into the parent constructor. Slots 3 to 5 come from the viewIds ID table. Slots 0 to 2 are
 * found through the binding tags the layout gives those views. Pending state lives in dirtyFlags:
 * invalidateAll sets it during construction and executeBindings clears it.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ItemIncompleteDirectJamBindingImpl extends ItemIncompleteDirectJamBinding {

    private static final IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.dateLayout, 3);
        viewIds.put(R.id.guideline1, 4);
        viewIds.put(R.id.challenge_iv, 5);
    }
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public ItemIncompleteDirectJamBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIds));
    }
    private ItemIncompleteDirectJamBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (ImageView) bindings[5]
            , (View) bindings[3]
            , (Guideline) bindings[4]
            , (ConstraintLayout) bindings[1]
            );
        // Slots 1 and 2 were located by their tags, so those tags are cleared once the views are
        // stored. The fields are read only after super returns, because the parent constructor is
        // what assigns them.
        this.outerLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.innerLayout.setTag(null);
        setRootTag(root);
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

  /**
   * Returns true for any id and stores nothing, since this class holds no variable fields for a
   * value to go into.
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
