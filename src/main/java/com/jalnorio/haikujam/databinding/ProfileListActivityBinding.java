/*
 * Declares the binding for the profile list screen, exposing the back icon, the view-count icon
 * and text, the title and the root container as final public fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileListActivityBinding extends ViewDataBinding {

	public final ImageView backIv;
	@NonNull
	public final AppCompatImageView jamViewsCountIv;
	@NonNull
	public final AppCompatTextView jamViewsCountTv;
	@NonNull
	public final ConstraintLayout container;
	@NonNull
	public final TextView title;

	/**
	 * The frame and toolbar arguments are accepted but not kept. Each kept field is assigned once
	 * here, so it stays bound to the views of the layout this binding was built from.
	 */
	protected ProfileListActivityBinding(Object _bindingComponent, View _root, int localFieldCount, android.widget.ImageView backIv, FrameLayout containerFrame, androidx.appcompat.widget.AppCompatImageView jamViewsCountIv, androidx.appcompat.widget.AppCompatTextView jamViewsCountTv, androidx.constraintlayout.widget.ConstraintLayout container, android.widget.TextView title, androidx.appcompat.widget.Toolbar toolbar) {
		super(_bindingComponent, _root, localFieldCount);
		this.backIv = backIv;
		this.jamViewsCountIv = jamViewsCountIv;
		this.jamViewsCountTv = jamViewsCountTv;
		this.container = container;
		this.title = title;
	}
}
