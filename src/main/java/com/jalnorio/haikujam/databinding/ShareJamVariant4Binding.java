/*
 * Holds typed references to the views of one layout, so callers can reach them without looking
 * them up. The protected constructor receives the views positionally from a subclass. It passes
 * the binding component, root and local field count to ViewDataBinding, then copies views into
 * public final fields that keep the same reference for the binding's lifetime.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

/**
 * Abstract, so an instance exists only through a subclass that finds the views and passes them in.
 */
public abstract class ShareJamVariant4Binding extends androidx.databinding.ViewDataBinding {
    /**
     * Each field is final and set once in the constructor. Reading it never triggers a lookup.
     */
    public final androidx.appcompat.widget.AppCompatImageView brandLogoIv;
    public final androidx.appcompat.widget.AppCompatImageView challengeIv;
    public final androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv;
    public final androidx.appcompat.widget.AppCompatTextView fakeHaikuLines;
    public final androidx.appcompat.widget.AppCompatImageView haikuBackgroundIv;
    public final androidx.appcompat.widget.AppCompatTextView haikuLine2;
    public final androidx.appcompat.widget.AppCompatTextView haikuLine3;
    /**
     * haikuLines, haikuLine2 and haikuLine3 share one type, so only their position in the
     * constructor keeps them apart.
     */
    public final androidx.appcompat.widget.AppCompatTextView haikuLines;
    /**
     * A ConstraintLayout that groups the haiku line views. The subclass fills it from slot 1 of
     * its view array.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout haikuLinesContainer;
    public final androidx.appcompat.widget.AppCompatTextView haikuTitle;
    public final androidx.appcompat.widget.AppCompatImageView hjLogoIv;
    public final androidx.appcompat.widget.AppCompatTextView hjLogoTv;
    /**
     * The root layout of the bound hierarchy. The subclass fills it from slot 0.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout mainContainer;
    /**
     * The three author images are CircularImageView, a view type from this app, and are passed in
     * line order 1, 2, 3.
     */
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author;
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author;
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author;
    public final androidx.constraintlayout.widget.ConstraintLayout lineAuthorsImageContainer;
    public final androidx.appcompat.widget.AppCompatImageView lowerSectionBg;
    public final androidx.appcompat.widget.AppCompatImageView soloIcon;
    public final androidx.constraintlayout.widget.ConstraintLayout soloIv;
    public final androidx.appcompat.widget.AppCompatTextView soloTv;
    public final androidx.appcompat.widget.AppCompatImageView upperSectionBg;
    public final androidx.appcompat.widget.AppCompatTextView userHandlesTv;
    /**
     * The parameter order is the contract with the subclass. Adding, removing or reordering a
     * parameter means changing the subclass's argument list in step. Otherwise views of the same
     * type end up in each other's fields with no compile error.
     */
    protected ShareJamVariant4Binding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Barrier barrier
        , androidx.appcompat.widget.AppCompatImageView brandLogoIv
        , androidx.appcompat.widget.AppCompatImageView challengeIv
        , androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv
        , androidx.appcompat.widget.AppCompatTextView fakeHaikuLines
        , androidx.appcompat.widget.AppCompatImageView haikuBackgroundIv
        , com.jalnorio.haikujam.customview.RoundedConstraintLayout haikuBackgroundIvContainer
        , androidx.appcompat.widget.AppCompatTextView haikuLine2
        , androidx.appcompat.widget.AppCompatTextView haikuLine3
        , androidx.appcompat.widget.AppCompatTextView haikuLines
        , androidx.constraintlayout.widget.ConstraintLayout haikuLinesContainer
        , androidx.appcompat.widget.AppCompatTextView haikuTitle
        , androidx.appcompat.widget.AppCompatImageView hjLogoIv
        , androidx.appcompat.widget.AppCompatTextView hjLogoTv
        , androidx.constraintlayout.widget.ConstraintLayout mainContainer
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author
        , androidx.constraintlayout.widget.ConstraintLayout lineAuthorsImageContainer
        , androidx.appcompat.widget.AppCompatImageView lowerSectionBg
        , androidx.appcompat.widget.AppCompatImageView soloIcon
        , androidx.constraintlayout.widget.ConstraintLayout soloIv
        , androidx.appcompat.widget.AppCompatTextView soloTv
        , androidx.appcompat.widget.AppCompatImageView upperSectionBg
        , androidx.appcompat.widget.AppCompatTextView userHandlesTv
    ) {
        // Must run before any field is assigned. _localFieldCount tells ViewDataBinding how many
        // observable fields to track, and the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Only references are copied. The views still belong to the inflated layout tree.
        this.brandLogoIv = brandLogoIv;
        this.challengeIv = challengeIv;
        this.challengeWinnerCountTv = challengeWinnerCountTv;
        this.fakeHaikuLines = fakeHaikuLines;
        this.haikuBackgroundIv = haikuBackgroundIv;
        this.haikuLine2 = haikuLine2;
        this.haikuLine3 = haikuLine3;
        this.haikuLines = haikuLines;
        this.haikuLinesContainer = haikuLinesContainer;
        this.haikuTitle = haikuTitle;
        this.hjLogoIv = hjLogoIv;
        this.hjLogoTv = hjLogoTv;
        this.mainContainer = mainContainer;
        this.line1Author = line1Author;
        this.line2Author = line2Author;
        this.line3Author = line3Author;
        this.lineAuthorsImageContainer = lineAuthorsImageContainer;
        this.lowerSectionBg = lowerSectionBg;
        this.soloIcon = soloIcon;
        this.soloIv = soloIv;
        this.soloTv = soloTv;
        this.upperSectionBg = upperSectionBg;
        this.userHandlesTv = userHandlesTv;
    }
}
