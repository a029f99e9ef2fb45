/*
 * Builds the binding from an inflated root. mapBindings fills five slots: slots 3 and 4 by the IDs
 * in viewIds, and slots 0 to 2 by the views' binding tags. The constructor then casts those slots
 * into the parent's parameter order. Pending state lives only in dirtyFlags: invalidateAll sets it
 * to 1 during construction and executeBindings resets it to 0.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ItemIncompleteDirectJamRightBindingImpl extends ItemIncompleteDirectJamRightBinding {

    private static final IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.dateLayout, 3);
        viewIds.put(R.id.guideline1, 4);
    }
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public ItemIncompleteDirectJamRightBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }
    private ItemIncompleteDirectJamRightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (View) bindings[3]
            , (Guideline) bindings[4]
            , (ConstraintLayout) bindings[1]
            );
        // The parent constructor has just assigned outerLayout and innerLayout from slots 2 and 1.
        // Their binding tags are cleared here, and the root's tag is cleared before setRootTag
        // puts this binding on it.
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

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  /**
   * The parent was given a local field count of 0, so no observable fields are registered and
   * there is never a change to act on. Returning false requests no rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
