/*
 * Declares the binding for the profile photo layout. andYourProfilePhotoTitle, orText, profileIv
 * and uploadAnotherPhotoBtn reach its constructor, but none is stored, so this type exposes no
 * views.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class ProfilePhotoLayoutBinding extends ViewDataBinding {

	protected ProfilePhotoLayoutBinding(Object _bindingComponent, View _root, int localFieldCount, TextView andYourProfilePhotoTitle, TextView orText, CircularImageView profileIv, LinearLayout uploadAnotherPhotoBtn) {
		super(_bindingComponent, _root, localFieldCount);
	}
}
