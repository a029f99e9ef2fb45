package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * One online user in the top sheet's list: an avatar and a handle. No view is read through the binding, so it holds none.
 */
public abstract class OnlineUserInTopSheetItemBinding extends ViewDataBinding {

    protected OnlineUserInTopSheetItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
