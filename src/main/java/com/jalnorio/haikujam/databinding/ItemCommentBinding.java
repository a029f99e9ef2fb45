/*
 * Declares the base binding for a comment row. The constructor takes the row's avatar, texts, love
 * controls and progress bar, but stores only the RelativeLayout root as rootLayout, so the other
 * views are not reachable through fields of this class.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ItemCommentBinding extends ViewDataBinding {

    /**
     * Filled by the implementation from slot 0.
     */
    public final RelativeLayout rootLayout;
    protected ItemCommentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar commentProgressBar
        , android.widget.ImageView ivLove
        , android.widget.TextView loveCountTv
        , android.widget.RelativeLayout rootLayout
        , android.widget.TextView repliesText
        , android.widget.TextView replyTv
        , androidx.constraintlayout.widget.ConstraintLayout rlLove
        , android.widget.TextView timeTv
        , android.widget.TextView userHandle
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView userImgIv
        , android.widget.TextView userMessage
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }

}
