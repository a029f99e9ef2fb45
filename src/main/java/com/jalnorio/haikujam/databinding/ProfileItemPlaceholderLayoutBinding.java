/*
 * Declares the binding for the profile placeholder item. The handle, image and name views reach
 * its constructor but none is stored, so this type exposes no views of its own.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class ProfileItemPlaceholderLayoutBinding extends ViewDataBinding {

	protected ProfileItemPlaceholderLayoutBinding(Object _bindingComponent, View _root, int localFieldCount, TextView profileHandle, CircularImageView profileImage, TextView profileName) {
		super(_bindingComponent, _root, localFieldCount);
	}
}
