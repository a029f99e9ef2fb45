/*
 * Declares the abstract binding type for a form with back, email and send views, and exposes five
 * of them as public final fields. The constructor receives eight views from the subclass and
 * forwards the binding component, root and local field count to ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentForgottenNewBinding extends ViewDataBinding {

    /**
     * Fields take the forgotten-prefixed views under shorter names: forgottenBack becomes
     * backButton, forgottenEmail becomes emailField, forgottenHeaderText becomes headerText and
     * forgottenSend becomes sendButton.
     */
    public final androidx.appcompat.widget.AppCompatImageView backButton;
    public final androidx.appcompat.widget.AppCompatEditText emailField;
    public final android.widget.TextView headerText;
    public final android.widget.TextView sendButton;
    public final android.widget.RelativeLayout rootLayout;


    /**
     * Parameters are positional, and the two TextView and two RelativeLayout arguments share
     * types, so a caller must keep this order or fields get the wrong views.
     */
    protected FragmentForgottenNewBinding(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView appbgIv, androidx.cardview.widget.CardView cvEmail, androidx.appcompat.widget.AppCompatImageView forgottenBack, androidx.appcompat.widget.AppCompatEditText forgottenEmail, android.widget.RelativeLayout forgottenHeader, android.widget.TextView forgottenHeaderText, android.widget.TextView forgottenSend, android.widget.RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);

        this.backButton = forgottenBack;
        this.emailField = forgottenEmail;
        this.headerText = forgottenHeaderText;
        this.sendButton = forgottenSend;
        this.rootLayout = rootLayout;
    }
}
