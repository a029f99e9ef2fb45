/*
 * Declares the binding for the second share-card layout of a jam. It exposes as final public
 * fields the brand, challenge and background images, the haiku title and lines, the app logo
 * image, three author avatars, the solo icon and the handles text. The constructor receives 22
 * views but stores only these 12. The root is not among its arguments, so this type holds no root
 * view.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class ShareJamVariant2Binding extends ViewDataBinding {

	@NonNull
	public final AppCompatImageView brandLogoIv;
	@NonNull
	public final AppCompatImageView challengeIv;
	@NonNull
	public final AppCompatTextView challengeWinnerCountTv;
	@NonNull
	public final AppCompatImageView haikuBackgroundIv;
	@NonNull
	public final AppCompatTextView haikuLines;
	@NonNull
	public final AppCompatTextView haikuTitle;
	@NonNull
	public final AppCompatImageView hjLogoIv;
	/**
	 * Avatar fields use the app's CircularImageView type.
	 */
	@NonNull
	public final CircularImageView line1Author;
	@NonNull
	public final CircularImageView line2Author;
	@NonNull
	public final CircularImageView line3Author;
	@NonNull
	public final AppCompatImageView soloIcon;
	@NonNull
	public final AppCompatTextView userHandlesTv;

	/**
	 * The ten dropped arguments are barrier, fakeHaikuLines, haikuLine1 to haikuLine3, hjLogoTv,
	 * lineAuthorsImageContainer, soloIv, soloTv and viewContainer; none of them can be reached
	 * through this type. Parameter order must match the argument order in the subclass call, since
	 * many neighbouring parameters share a type and a swap would still compile.
	 */
	protected ShareJamVariant2Binding(Object _bindingComponent, View _root, int localFieldCount, Barrier barrier, androidx.appcompat.widget.AppCompatImageView brandLogoIv, androidx.appcompat.widget.AppCompatImageView challengeIv, androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv, androidx.appcompat.widget.AppCompatTextView fakeHaikuLines, androidx.appcompat.widget.AppCompatImageView haikuBackgroundIv, androidx.appcompat.widget.AppCompatTextView haikuLine1, androidx.appcompat.widget.AppCompatTextView haikuLine2, androidx.appcompat.widget.AppCompatTextView haikuLine3, androidx.appcompat.widget.AppCompatTextView haikuLines, androidx.appcompat.widget.AppCompatTextView haikuTitle, androidx.appcompat.widget.AppCompatImageView hjLogoIv, androidx.appcompat.widget.AppCompatTextView hjLogoTv, com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author, com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author, com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author, androidx.constraintlayout.widget.ConstraintLayout lineAuthorsImageContainer, androidx.appcompat.widget.AppCompatImageView soloIcon, androidx.constraintlayout.widget.ConstraintLayout soloIv, androidx.appcompat.widget.AppCompatTextView soloTv, androidx.appcompat.widget.AppCompatTextView userHandlesTv, androidx.constraintlayout.widget.ConstraintLayout viewContainer) {
		super(_bindingComponent, _root, localFieldCount);
		this.brandLogoIv = brandLogoIv;
		this.challengeIv = challengeIv;
		this.challengeWinnerCountTv = challengeWinnerCountTv;
		this.haikuBackgroundIv = haikuBackgroundIv;
		this.haikuLines = haikuLines;
		this.haikuTitle = haikuTitle;
		this.hjLogoIv = hjLogoIv;
		this.line1Author = line1Author;
		this.line2Author = line2Author;
		this.line3Author = line3Author;
		this.soloIcon = soloIcon;
		this.userHandlesTv = userHandlesTv;
	}
}
