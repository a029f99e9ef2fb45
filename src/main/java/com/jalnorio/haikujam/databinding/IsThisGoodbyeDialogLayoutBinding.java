/*
 * Declares the base binding for the goodbye dialog layout. Its constructor receives each of the
 * dialog's views but keeps only the LinearLayout root, as rootLayout, and passes the component,
 * root and field count to ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class IsThisGoodbyeDialogLayoutBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;
    protected IsThisGoodbyeDialogLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline buttonGuideline
        , android.widget.ImageView cancelGoodbyeDialog
        , android.widget.TextView gobackButton
        , android.widget.TextView goodbyeDialogMessage
        , android.widget.TextView goodbyeDialogTitle
        , android.widget.LinearLayout rootLayout
        , android.widget.TextView proceedButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

}
