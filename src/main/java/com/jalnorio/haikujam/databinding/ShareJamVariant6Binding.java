/*
 * Gives callers direct typed access to a layout's views. A subclass passes every view to the
 * protected constructor in a fixed order. The constructor hands the binding component, root and
 * local field count to ViewDataBinding and stores views in public final fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

/**
 * Abstract, so only a subclass that finds the views can create an instance.
 */
public abstract class ShareJamVariant6Binding extends androidx.databinding.ViewDataBinding {
    /**
     * Public final fields are set once in the constructor and keep the same view reference
     * afterward.
     */
    public final androidx.appcompat.widget.AppCompatImageView brandLogIv;
    public final androidx.appcompat.widget.AppCompatImageView challengeIv;
    public final androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv;
    public final androidx.appcompat.widget.AppCompatImageView haikuBackgroundIv;
    /**
     * A single text view here, not one view per line.
     */
    public final androidx.appcompat.widget.AppCompatTextView haikuLines;
    public final androidx.appcompat.widget.AppCompatTextView haikuTitle;
    /**
     * The root layout, which the subclass takes from slot 0 of its view array.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout mainContainer;
    /**
     * The three author images share one type. Only their constructor positions decide which line
     * each belongs to.
     */
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author;
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author;
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author;
    public final androidx.appcompat.widget.AppCompatTextView logoTv;
    public final androidx.appcompat.widget.AppCompatImageView soloIcon;
    public final androidx.appcompat.widget.AppCompatTextView userHandlesTv;
    /**
     * Argument order is the contract with the subclass. Reordering or adding parameters means
     * changing the subclass's casts in the same way, or views of the same type land in the wrong
     * fields.
     */
    protected ShareJamVariant6Binding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrier
        , androidx.appcompat.widget.AppCompatImageView brandLogIv
        , androidx.appcompat.widget.AppCompatImageView challengeIv
        , androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv
        , androidx.appcompat.widget.AppCompatImageView haikuBackgroundIv
        , androidx.appcompat.widget.AppCompatTextView haikuLines
        , androidx.constraintlayout.widget.ConstraintLayout haikuLinesContainer
        , androidx.appcompat.widget.AppCompatTextView haikuTitle
        , androidx.constraintlayout.widget.ConstraintLayout mainContainer
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author
        , androidx.appcompat.widget.AppCompatTextView logoTv
        , androidx.appcompat.widget.AppCompatImageView soloIcon
        , androidx.constraintlayout.widget.ConstraintLayout soloIv
        , androidx.appcompat.widget.AppCompatTextView soloTv
        , androidx.appcompat.widget.AppCompatTextView userHandlesTv
    ) {
        // Must come first. _localFieldCount sets how many observable fields the base class tracks,
        // and the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.brandLogIv = brandLogIv;
        this.challengeIv = challengeIv;
        this.challengeWinnerCountTv = challengeWinnerCountTv;
        this.haikuBackgroundIv = haikuBackgroundIv;
        this.haikuLines = haikuLines;
        this.haikuTitle = haikuTitle;
        this.mainContainer = mainContainer;
        this.line1Author = line1Author;
        this.line2Author = line2Author;
        this.line3Author = line3Author;
        this.logoTv = logoTv;
        this.soloIcon = soloIcon;
        this.userHandlesTv = userHandlesTv;
    }
}
