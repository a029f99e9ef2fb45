/*
 * Holds the profile dialog's binding; a subclass supplies the dialog's views through the protected
 * constructor, which keeps the root LinearLayout as a public final field.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class ActivityProfileDialogBinding extends ViewDataBinding {

    /**
     * The dialog's top view; the implementation fills it from slot 0.
     */
    public final LinearLayout root;

    /**
     * The argument order must match the implementation's casts. Many arguments share a type, such
     * as TextView and ConstraintLayout, so an order slip compiles but passes the wrong view.
     */
    protected ActivityProfileDialogBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        ConstraintLayout ctaContainer,
        TextView descriptionTv,
        TextView favouritesTv,
        ConstraintLayout friendButton,
        AppCompatImageView friendButtonIcon,
        AppCompatTextView friendButtonText,
        TextView jamCountTv,
        LinearLayout root,
        ConstraintLayout profileButton,
        AppCompatImageView profileButtonIcon,
        AppCompatTextView profileButtonText,
        CircularImageView profileIv,
        ConstraintLayout quickProfileViewCl,
        AppCompatImageView smallIconCta,
        View statsDivider,
        ImageView totalFavCountIv,
        TextView totalFavouritedTv,
        ImageView totalJamCountIv,
        TextView totalJamsTv,
        TextView userHandleTv,
        TextView userNameTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }
}
