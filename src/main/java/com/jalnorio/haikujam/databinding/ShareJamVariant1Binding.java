/*
 * Declares the binding for the first share-card layout of a jam. It exposes as final public fields
 * the haiku title and lines, the background and challenge images, logos, three author avatars,
 * solo views, the divider, the user handle and the root layout. Every kept field is assigned once
 * in the constructor and marked @NonNull, which tools check but the runtime does not.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jalnorio.haikujam.refactor.customviews.CircularImageView;

public abstract class ShareJamVariant1Binding extends ViewDataBinding {

	@NonNull
	public final AppCompatImageView brandLogoIv;
	@NonNull
	public final AppCompatImageView challengeIv;
	@NonNull
	public final AppCompatTextView challengeWinnerCountTv;
	/**
	 * Typed as plain View, so only View methods are available without a cast.
	 */
	@NonNull
	public final View dividerView;
	@NonNull
	public final AppCompatTextView haikuLines;
	@NonNull
	public final ConstraintLayout haikuLinesContainer;
	@NonNull
	public final AppCompatTextView haikuTitle;
	@NonNull
	public final AppCompatImageView imageHaikuBg;
	@NonNull
	public final ConstraintLayout rootLayout;
	/**
	 * The three author views use the app's CircularImageView rather than a platform view class.
	 */
	@NonNull
	public final CircularImageView line1Author;
	@NonNull
	public final CircularImageView line2Author;
	@NonNull
	public final CircularImageView line3Author;
	@NonNull
	public final AppCompatImageView logoTv;
	@NonNull
	public final AppCompatImageView playLogo;
	@NonNull
	public final AppCompatImageView soloIcon;
	/**
	 * Declared as a ConstraintLayout, so it is a view group whatever its name suggests.
	 */
	@NonNull
	public final ConstraintLayout soloIv;
	@NonNull
	public final AppCompatTextView soloTv;
	@NonNull
	public final AppCompatTextView userHandleTv;

	/**
	 * Parameter order must match the argument order in the subclass call. Three arguments, the
	 * barrier, sloganTv and whiteBand, are received but not stored, so those views cannot be
	 * reached through this type.
	 */
	protected ShareJamVariant1Binding(Object _bindingComponent, View _root, int localFieldCount, Barrier barrierBottomOfChallengeIvBrandLogo, AppCompatImageView brandLogoIv, AppCompatImageView challengeIv, AppCompatTextView challengeWinnerCountTv, View dividerView, AppCompatTextView haikuLines, ConstraintLayout haikuLinesContainer, AppCompatTextView haikuTitle, AppCompatImageView imageHaikuBg, ConstraintLayout rootLayout, CircularImageView line1Author, CircularImageView line2Author, CircularImageView line3Author, AppCompatImageView logoTv, AppCompatImageView playLogo, AppCompatTextView sloganTv, AppCompatImageView soloIcon, ConstraintLayout soloIv, AppCompatTextView soloTv, AppCompatTextView userHandleTv, AppCompatImageView whiteBand) {
		super(_bindingComponent, _root, localFieldCount);
		this.brandLogoIv = brandLogoIv;
		this.challengeIv = challengeIv;
		this.challengeWinnerCountTv = challengeWinnerCountTv;
		this.dividerView = dividerView;
		this.haikuLines = haikuLines;
		this.haikuLinesContainer = haikuLinesContainer;
		this.haikuTitle = haikuTitle;
		this.imageHaikuBg = imageHaikuBg;
		this.rootLayout = rootLayout;
		this.line1Author = line1Author;
		this.line2Author = line2Author;
		this.line3Author = line3Author;
		this.logoTv = logoTv;
		this.playLogo = playLogo;
		this.soloIcon = soloIcon;
		this.soloIv = soloIv;
		this.soloTv = soloTv;
		this.userHandleTv = userHandleTv;
	}
}
