/*
 * Holds a locked-tab sheet's two image views and two text views as final fields, each set once by
 * the constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * The sheet shown on a locked tab: a picture, a title, a prompt and a close button.
 */
public abstract class LockedTabsEmptyStatesBinding extends ViewDataBinding {
    public final ImageView closeButton;

    public final ImageView unlockImage;

    public final TextView unlockPrompt;

    public final TextView unlockTitle;

    /**
     * The text views arrive prompt before title, following name order, and all four arguments are
     * stored without a null check.
     */
    protected LockedTabsEmptyStatesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView closeButton, ImageView unlockImage, TextView unlockPrompt, TextView unlockTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.unlockImage = unlockImage;
        this.unlockPrompt = unlockPrompt;
        this.unlockTitle = unlockTitle;
    }
}
