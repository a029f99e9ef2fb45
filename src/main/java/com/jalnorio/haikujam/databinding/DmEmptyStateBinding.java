/*
 * Base binding for an empty-state view that exposes its button text, icon and message text as
 * fields the subclass sets once.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DmEmptyStateBinding extends ViewDataBinding {
    public final TextView buttonText;

    public final ImageView iconImage;

    public final TextView messageText;

    /**
     * Parameters are in name order, which differs from the slot order used in the subclass.
     */
    protected DmEmptyStateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView buttonText, ImageView iconImage, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonText = buttonText;
        this.iconImage = iconImage;
        this.messageText = messageText;
    }
}
