/*
 * Base binding for the delete-account confirmation dialog; only its LinearLayout root is kept, as
 * a public field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class DeleteAccountConfirmDialogBinding extends ViewDataBinding {
    public final LinearLayout root;

    /**
     * Callers must pass the views in this order; the other four views can be reached only through
     * the root.
     */
    protected DeleteAccountConfirmDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView cancelDeletionIv, MaterialButton deleteConfirmBtn, LinearLayout root
        , TextView userHandleTv, TextView userNameTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }
}
