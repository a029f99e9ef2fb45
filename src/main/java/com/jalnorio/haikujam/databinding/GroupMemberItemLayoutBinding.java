/*
 * Keeps a typed reference to the root of a group-member row, stored from the clRootContainer
 * argument. The favourite icon, online dot, handle, photo and name views passed to the constructor
 * are not kept.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class GroupMemberItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    protected GroupMemberItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView favIv, ConstraintLayout clRootContainer, View onlineDot,
            TextView profileHandleTv, CircularImageView profileImage, TextView profileNameTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = clRootContainer;
    }
}
