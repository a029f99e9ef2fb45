/*
 * Gives callers a jam button's two image views and its Lottie send animation as final fields set
 * once by the constructor.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LayoutJamButtonBinding extends ViewDataBinding {
    public final ImageView blockSendingIv;

    public final ImageView openDjIv;

    public final LottieAnimationView sendAnimation;

    /**
     * Parameters follow name order, so blockSendingIv comes first even though the implementation
     * maps it to slot 3.
     */
    protected LayoutJamButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView blockSendingIv, ImageView openDjIv, LottieAnimationView sendAnimation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blockSendingIv = blockSendingIv;
        this.openDjIv = openDjIv;
        this.sendAnimation = sendAnimation;
    }
}
