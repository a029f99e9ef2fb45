/*
 * Keeps a typed reference to the root of a friend row in the share sheet. Of the five views passed
 * to the constructor, only the row container is kept, as rootLayout.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class FriendItemInShareSheetBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    protected FriendItemInShareSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout clRowContainer, View onlineDot,
            CircularImageView profileIv, CircularImageView profileIvRing, TextView userNameTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = clRowContainer;
    }
}
