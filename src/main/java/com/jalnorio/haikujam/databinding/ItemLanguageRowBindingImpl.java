/*
 * Binds a language row by having mapBindings fill three slots: the root in slot 0, the text view
 * in slot 1 and the tick image in slot 2, found by ID. These are handed to the parent in tickIv,
 * languageTv order, which is the reverse of slot order. The only state is dirtyFlags, which
 * construction sets and executeBindings clears.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.herokuapp.haikujam.R;

public class ItemLanguageRowBindingImpl extends ItemLanguageRowBinding {

    private static final IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.tv_language, 1);
        viewIds.put(R.id.iv_tick, 2);
    }
    /**
     * Starts with every bit set so that a binding queried before construction finishes counts as
     * pending. invalidateAll replaces the value with 1.
     */
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public ItemLanguageRowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIds));
    }
    private ItemLanguageRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (TextView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves dirtyFlags at 1, so hasPendingBindings() reports pending bindings until executeBindings() clears them.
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
        // Taking the lock keeps the 64-bit write whole and ordered with the reads in
        // hasPendingBindings and executeBindings. Java does not promise this for a plain long
        // field.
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

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
