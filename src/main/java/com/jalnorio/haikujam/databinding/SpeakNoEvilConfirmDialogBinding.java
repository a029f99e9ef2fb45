/*
 * Base binding for the confirm dialog; it declares no view fields and only forwards its arguments
 * to ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SpeakNoEvilConfirmDialogBinding extends ViewDataBinding {

    protected SpeakNoEvilConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
