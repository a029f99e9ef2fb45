/*
 * Binds the app entry layout, which has no variables and no observed fields, so binding work is
 * only dirty-flag bookkeeping. A static table gives mapBindings a slot for each of three view ids,
 * and the private constructor casts those slots into the base constructor. After that,
 * invalidateAll, executeBindings and hasPendingBindings share mDirtyFlags under the object's lock.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;

public class ActivityAppEntryMethodBindingImpl extends ActivityAppEntryMethodBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, and these ids take slots 1 to 3; the constructor must read the same
        // indices.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background_animation_layer2, 1);
        sViewsWithIds.put(R.id.background_animation_layer1, 2);
        sViewsWithIds.put(R.id.forward_button, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts at -1 so hasPendingBindings reports pending work before any binding has run.
     */
    private long mDirtyFlags = -1;

    public ActivityAppEntryMethodBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityAppEntryMethodBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots cross over: layer1's id maps to slot 2 and layer2's to slot 1, so bindings[2]
        // goes to the backgroundAnimationLayer1 parameter.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules a rebind, which here only clears the flag again.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // With nothing to bind, running bindings just clears the pending state.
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

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts every variable id and ignores the value, so callers always see true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
