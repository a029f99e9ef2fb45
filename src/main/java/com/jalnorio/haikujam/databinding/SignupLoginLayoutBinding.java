/*
 * Abstract binding type for a sign-up and login layout. A subclass passes its views in a fixed
 * order to the protected constructor, which forwards only the binding component, root and local
 * field count to ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

/**
 * Abstract, so an instance exists only through a subclass that supplies the views.
 */
public abstract class SignupLoginLayoutBinding extends androidx.databinding.ViewDataBinding {
    /**
     * A subclass must pass the views in exactly this order. Several share one type, so a swap
     * would compile without error.
     */
    protected SignupLoginLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView bottomToolbarTitle
        , androidx.constraintlayout.widget.ConstraintLayout bottomView
        , androidx.constraintlayout.widget.ConstraintLayout cardLayout
        , android.widget.ImageView changeDomainArrow
        , androidx.appcompat.widget.AppCompatTextView changeDomainTv
        , android.widget.ImageView mail
        , androidx.appcompat.widget.AppCompatTextView mainTv
        , android.widget.ImageView password
        , androidx.appcompat.widget.AppCompatTextView secondaryTv
        , android.widget.LinearLayout socialButtons
        , android.widget.LinearLayout tabsLayout
        , android.widget.TextView toolbarTitle
        , androidx.constraintlayout.widget.Guideline topGuideline
        , android.widget.ImageView topLogo
        , androidx.appcompat.widget.AppCompatTextView valuePropTv
    ) {
        // Must run first in the constructor. The local field count tells ViewDataBinding how many
        // observable fields to track.
        super(_bindingComponent, _root, _localFieldCount);
    }
}
