/*
 * Exposes one field, a proxy around a ViewStub, so callers can inflate the stub later and reach
 * its binding through the proxy.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class FragmentViewstubBinding extends ViewDataBinding {
    @NonNull
    public final ViewStubProxy viewStubProxy;

    protected FragmentViewstubBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ViewStubProxy viewstub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewStubProxy = viewstub;
    }
}
