/*
 * Base binding for a comment row that exposes the author image, text, love count and icon, and the
 * nested-comment spacer. It also offers static bind helpers that attach a binding to a row that is
 * already inflated.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class CommentItemViewBinding extends ViewDataBinding {
    public final CircularImageView commentAuthorImage;

    public final TextView commentText;

    public final TextView loveCount;

    public final ImageView loveIcon;

    public final Space nestedCommentOffset;

    protected CommentItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CircularImageView commentAuthorImage, TextView commentText, TextView loveCount
        , ImageView loveIcon, Space nestedCommentOffset) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentAuthorImage = commentAuthorImage;
        this.commentText = commentText;
        this.loveCount = loveCount;
        this.loveIcon = loveIcon;
        this.nestedCommentOffset = nestedCommentOffset;
    }

    /**
     * Uses whatever default component has been set through DataBindingUtil, which may be null.
     */
    public static CommentItemViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommentItemViewBinding bind(View view, Object component) {
        // ViewDataBinding.bind picks the binding class registered for R.layout.comment_item_view;
        // the cast assumes that class extends this one.
        return (CommentItemViewBinding)ViewDataBinding.bind(component, view, R.layout.comment_item_view);
    }
}
