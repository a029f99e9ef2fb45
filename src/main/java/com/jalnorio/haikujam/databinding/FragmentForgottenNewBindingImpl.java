/*
 * Supplies the concrete binding for FragmentForgottenNewBinding. mapBindings fills an eight-slot
 * array, and the private constructor casts it into the superclass call. The root RelativeLayout in
 * slot 0 doubles as the public rootLayout field, so no separate root field is kept. The
 * pending-binding methods share one dirty field guarded by the instance lock.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import com.herokuapp.haikujam.R;

public class FragmentForgottenNewBindingImpl extends FragmentForgottenNewBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1 to 7; slot 0 holds the root, which gives the array size of 8.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbg_iv, 1);
        sViewsWithIds.put(R.id.forgotten_header, 2);
        sViewsWithIds.put(R.id.forgotten_back, 3);
        sViewsWithIds.put(R.id.forgotten_header_text, 4);
        sViewsWithIds.put(R.id.cv_email, 5);
        sViewsWithIds.put(R.id.forgotten_email, 6);
        sViewsWithIds.put(R.id.forgotten_send, 7);
    }

    public FragmentForgottenNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentForgottenNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The last argument is slot 0, the root, which the superclass stores as rootLayout; slot 6
        // supplies the email field and slot 7 the send button.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // rootLayout is assigned by the superclass constructor, so it is already set here; this
        // clears its inflation tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves dirty nonzero and requests the first binding pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so the pass just clears the pending flag.
            dirty = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirty != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings return true.
            dirty = 1;
        }
        requestRebind();
    }

    // dirty flag
    private  long dirty = 0xffffffffffffffffL;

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
