/*
 * Binds a layout whose root is a FrameLayout holding one ViewStub in slot 1. The constructor wraps
 * the stub in a ViewStubProxy and names this binding as its container, so a binding made when the
 * stub inflates is tied to this one. A rebind only forwards to that inner binding, and only once
 * it exists.
 */
package com.jalnorio.haikujam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.herokuapp.haikujam.R;

public class FragmentViewstubBindingImpl extends FragmentViewstubBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The stub takes slot 1 and the root takes slot 0, which gives the 2-slot array that
        // mapBindings fills.
        sViewsWithIds.put(R.id.fragmentViewStub, 1);
    }
    @NonNull
    private final FrameLayout rootFrame;

    private long dirtyFlags = -1L;

    public FragmentViewstubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentViewstubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , new ViewStubProxy((ViewStub) bindings[1])
            );
        // This has to come after super returns, because viewStubProxy is only assigned inside the
        // parent constructor.
        this.viewStubProxy.setContainingBinding(this);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // getBinding is null until the stub has been inflated, so this check skips the inner
        // rebind before then.
        if (viewStubProxy.getBinding() != null) {
            executeBindingsOn(viewStubProxy.getBinding());
        }
    }
}
