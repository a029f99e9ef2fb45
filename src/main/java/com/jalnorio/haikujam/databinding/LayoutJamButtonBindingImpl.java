/*
 * Binds the jam button layout. mapBindings fills a four-slot array: the root RelativeLayout in
 * slot 0, then the animation and two image views in slots 1 to 3. The constructor passes the three
 * views up in the superclass's order and keeps the root privately. One dirty flag records a
 * pending pass, set by invalidateAll and cleared by executeBindings.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class LayoutJamButtonBindingImpl extends LayoutJamButtonBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.send_animation, 1);
        sViewsWithIds.put(R.id.open_dj_iv, 2);
        sViewsWithIds.put(R.id.block_sending_iv, 3);
    }
    private final android.widget.RelativeLayout root;

    public LayoutJamButtonBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutJamButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts run from slot 3 down to slot 1 to fit the superclass's name-ordered
        // parameters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            );
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        // The constructor parameter root shadows the field, so this call passes the View argument,
        // and only this.root means the field.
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
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * This is declared after the constructor, yet its initializer still runs before the
     * constructor body, so invalidateAll's 1 replaces the all-ones value.
     */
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
