package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * A grey placeholder row shown in the notification list while it loads. No view is read through the binding, so it holds none.
 */
public abstract class NotificationShimmerLayoutBinding extends ViewDataBinding {

    protected NotificationShimmerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
