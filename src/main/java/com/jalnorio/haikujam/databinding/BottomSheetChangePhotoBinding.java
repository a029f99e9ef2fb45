/*
 * Holds the change-photo sheet's four views as final fields, which the constructor sets once from
 * its arguments.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * The change-photo sheet: take a picture, pick one from the gallery, or remove the current one.
 */
public abstract class BottomSheetChangePhotoBinding extends ViewDataBinding {
    @NonNull
    public final TextView ivCamera;

    @NonNull
    public final TextView ivGallery;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView tvRemove;

    protected BottomSheetChangePhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView ivCamera, TextView ivGallery, ConstraintLayout rootLayout, TextView tvRemove) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCamera = ivCamera;
        this.ivGallery = ivGallery;
        this.rootLayout = rootLayout;
        this.tvRemove = tvRemove;
    }
}
