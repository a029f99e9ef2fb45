/*
 * Declares the base binding for a message request row. The constructor lists the row's views, from
 * guidelines and profile images to the accept and reject icons, a progress bar and the recent
 * message text, but stores none of them in fields. It passes only the component, root and local
 * field count to ViewDataBinding.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemDirectMessageRequestRowBinding extends ViewDataBinding {

    /**
     * The parameter order is the contract with ItemDirectMessageRequestRowBindingImpl, which
     * supplies each view by casting an array slot in this same order.
     */
    protected ItemDirectMessageRequestRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView acceptIv
        , android.widget.ImageView favStarIv
        , androidx.constraintlayout.widget.Guideline guideline1
        , androidx.constraintlayout.widget.Guideline guideline2
        , androidx.constraintlayout.widget.Guideline guideline3
        , androidx.constraintlayout.widget.Guideline guideline4
        , androidx.constraintlayout.widget.Guideline guideline5
        , androidx.appcompat.widget.AppCompatImageView ivIndicator
        , android.widget.RelativeLayout llProfile
        , android.widget.ImageView onlineIndicatorIv
        , android.widget.TextView profileHandle
        , com.jalnorio.haikujam.refactor.customviews.UserProfileView profileImage
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView profileImage1
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView profileImage2
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView profileImage3
        , androidx.appcompat.widget.AppCompatTextView profileImage4
        , androidx.constraintlayout.widget.ConstraintLayout profileRl
        , androidx.appcompat.widget.AppCompatImageView rejectIv
        , android.widget.LinearLayout textValueLl
        , android.widget.ProgressBar thinloader
        , android.widget.TextView tvRecentMsg
        , android.widget.RelativeLayout viewForeground
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
