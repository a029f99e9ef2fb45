/*
 * Holds typed references to the views of one layout for direct access by callers. A subclass
 * supplies every view through the protected constructor in a fixed order. The constructor forwards
 * the binding component, root and local field count to ViewDataBinding and stores views in public
 * final fields.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

/**
 * Abstract, so instances come only from a subclass that locates and casts the views.
 */
public abstract class ShareJamVariant5Binding extends androidx.databinding.ViewDataBinding {
    /**
     * Every field is public final and set once in the constructor, so its view reference never
     * changes afterward.
     */
    public final androidx.appcompat.widget.AppCompatImageView brandLogoIv;
    public final androidx.appcompat.widget.AppCompatImageView challengeIv;
    public final androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv;
    /**
     * fakeHaikuTitle and haikuTitle have the same type, so the constructor position is the only
     * thing that keeps them apart.
     */
    public final androidx.appcompat.widget.AppCompatTextView fakeHaikuTitle;
    /**
     * fakeTv1 to fakeTv3 and haikuLine1 to haikuLine3 are six views of one type. Their order in
     * the constructor decides which field gets which view.
     */
    public final androidx.appcompat.widget.AppCompatTextView fakeTv1;
    public final androidx.appcompat.widget.AppCompatTextView fakeTv2;
    public final androidx.appcompat.widget.AppCompatTextView fakeTv3;
    public final androidx.appcompat.widget.AppCompatTextView haikuLine1;
    public final androidx.appcompat.widget.AppCompatTextView haikuLine2;
    public final androidx.appcompat.widget.AppCompatTextView haikuLine3;
    public final androidx.constraintlayout.widget.ConstraintLayout haikuLinesContainer;
    public final androidx.appcompat.widget.AppCompatTextView haikuTitle;
    public final androidx.appcompat.widget.AppCompatTextView hjLogoTv;
    public final androidx.appcompat.widget.AppCompatImageView imageHaikuBg;
    /**
     * The root layout, filled by the subclass from slot 0 of its view array.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout mainContainer;
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author;
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author;
    public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author;
    /**
     * WaveClippedView is a view type from this app. It is the last constructor argument.
     */
    public final com.jalnorio.haikujam.customview.WaveClippedView waveClippedView;
    /**
     * The subclass passes its views positionally in this order, including a Guideline. Reordering
     * parameters requires the same change in the subclass's argument list, or views of the same
     * type swap fields silently.
     */
    protected ShareJamVariant5Binding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView brandLogoIv
        , androidx.appcompat.widget.AppCompatImageView challengeIv
        , androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv
        , androidx.appcompat.widget.AppCompatTextView fakeHaikuTitle
        , androidx.appcompat.widget.AppCompatTextView fakeTv1
        , androidx.appcompat.widget.AppCompatTextView fakeTv2
        , androidx.appcompat.widget.AppCompatTextView fakeTv3
        , androidx.constraintlayout.widget.Guideline guideline1
        , androidx.appcompat.widget.AppCompatTextView haikuLine1
        , androidx.appcompat.widget.AppCompatTextView haikuLine2
        , androidx.appcompat.widget.AppCompatTextView haikuLine3
        , androidx.constraintlayout.widget.ConstraintLayout haikuLinesContainer
        , androidx.appcompat.widget.AppCompatTextView haikuTitle
        , androidx.appcompat.widget.AppCompatTextView hjLogoTv
        , androidx.appcompat.widget.AppCompatImageView imageHaikuBg
        , androidx.constraintlayout.widget.ConstraintLayout mainContainer
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author
        , com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author
        , com.jalnorio.haikujam.customview.WaveClippedView waveClippedView
    ) {
        // Runs first, as Java requires. _localFieldCount sizes the base class's tracking of
        // observable fields, and the subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.brandLogoIv = brandLogoIv;
        this.challengeIv = challengeIv;
        this.challengeWinnerCountTv = challengeWinnerCountTv;
        this.fakeHaikuTitle = fakeHaikuTitle;
        this.fakeTv1 = fakeTv1;
        this.fakeTv2 = fakeTv2;
        this.fakeTv3 = fakeTv3;
        this.haikuLine1 = haikuLine1;
        this.haikuLine2 = haikuLine2;
        this.haikuLine3 = haikuLine3;
        this.haikuLinesContainer = haikuLinesContainer;
        this.haikuTitle = haikuTitle;
        this.hjLogoTv = hjLogoTv;
        this.imageHaikuBg = imageHaikuBg;
        this.mainContainer = mainContainer;
        this.line1Author = line1Author;
        this.line2Author = line2Author;
        this.line3Author = line3Author;
        this.waveClippedView = waveClippedView;
    }
}
