/*
 * Gives typed access to a toolbar's back button, title, title icon and two right-hand icons, plus
 * its root layout. Each field is set once from a constructor argument with a different name; for
 * example, toolbarLayout comes from rootLayout and backButton from backIv.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class GenericToolbar2Binding extends ViewDataBinding {
    @NonNull
    public final ImageView backButton;

    @NonNull
    public final AppCompatImageView extremeRightIcon;

    @NonNull
    public final AppCompatImageView extremeRightIcon2;

    @NonNull
    public final ConstraintLayout toolbarLayout;

    @NonNull
    public final AppCompatImageView titleIcon;

    @NonNull
    public final AppCompatTextView toolbarTitle;

    /**
     * The subclass passes these arguments by position. Three AppCompatImageViews sit next to one
     * another, so swapping two of them would compile and put the wrong icon in a field.
     */
    protected GenericToolbar2Binding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backIv, AppCompatImageView extremeRightIv, AppCompatImageView extremeRightIv2,
            ConstraintLayout rootLayout, AppCompatImageView titleIcon, AppCompatTextView toolbarTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backIv;
        this.extremeRightIcon = extremeRightIv;
        this.extremeRightIcon2 = extremeRightIv2;
        this.toolbarLayout = rootLayout;
        this.titleIcon = titleIcon;
        this.toolbarTitle = toolbarTitle;
    }
}
