/*
 * Holds fifteen views of a share card as public final fields, mixing appcompat text and image
 * views, project CircularImageView views and the root ConstraintLayout. The constructor receives
 * them from an implementing subclass, lets the superclass initialise first, then writes each field
 * exactly once. Since all fields are final, the views a caller sees never change after
 * construction.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the third share card (share_jam_variant_3). Parameter order follows ShareJamVariant3BindingImpl's casts.
 */
public abstract class ShareJamVariant3Binding extends ViewDataBinding {

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView brandLogIv;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView challengeIv;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView fakeTv1;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView fakeTv2;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView fakeTv3;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView haikuLine1;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView haikuLine2;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView haikuLine3;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView haikuTitle;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mainContainer;

  /**
   * Typed as the project's CircularImageView rather than an appcompat image view, so holders get
   * that class's methods without a cast.
   */
  @NonNull
  public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author;

  @NonNull
  public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author;

  @NonNull
  public final com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView logoTv;

  /**
   * Seventeen views arrive in a fixed order whose types interleave, so a subclass passing them
   * positionally must match each slot. For example, the seventh argument is a Guideline and the
   * eleventh a ConstraintLayout, each placed between text views.
   */
  protected ShareJamVariant3Binding(Object _bindingComponent, View _root, int _localFieldCount
      , androidx.appcompat.widget.AppCompatImageView brandLogIv
      , androidx.appcompat.widget.AppCompatImageView challengeIv
      , androidx.appcompat.widget.AppCompatTextView challengeWinnerCountTv
      , androidx.appcompat.widget.AppCompatTextView fakeTv1
      , androidx.appcompat.widget.AppCompatTextView fakeTv2
      , androidx.appcompat.widget.AppCompatTextView fakeTv3
      , androidx.constraintlayout.widget.Guideline guideline1
      , androidx.appcompat.widget.AppCompatTextView haikuLine1
      , androidx.appcompat.widget.AppCompatTextView haikuLine2
      , androidx.appcompat.widget.AppCompatTextView haikuLine3
      , androidx.constraintlayout.widget.ConstraintLayout haikuLinesContainer
      , androidx.appcompat.widget.AppCompatTextView haikuTitle
      , androidx.constraintlayout.widget.ConstraintLayout mainContainer
      , com.jalnorio.haikujam.refactor.customviews.CircularImageView line1Author
      , com.jalnorio.haikujam.refactor.customviews.CircularImageView line2Author
      , com.jalnorio.haikujam.refactor.customviews.CircularImageView line3Author
      , androidx.appcompat.widget.AppCompatTextView logoTv
  ) {
    // _localFieldCount is forwarded unchanged, and the assignments follow super because Java
    // requires the super call to be the constructor's first statement.
    super(_bindingComponent, _root, _localFieldCount);
    this.brandLogIv = brandLogIv;
    this.challengeIv = challengeIv;
    this.challengeWinnerCountTv = challengeWinnerCountTv;
    this.fakeTv1 = fakeTv1;
    this.fakeTv2 = fakeTv2;
    this.fakeTv3 = fakeTv3;
    this.haikuLine1 = haikuLine1;
    this.haikuLine2 = haikuLine2;
    this.haikuLine3 = haikuLine3;
    this.haikuTitle = haikuTitle;
    this.mainContainer = mainContainer;
    this.line1Author = line1Author;
    this.line2Author = line2Author;
    this.line3Author = line3Author;
    this.logoTv = logoTv;
  }
}
