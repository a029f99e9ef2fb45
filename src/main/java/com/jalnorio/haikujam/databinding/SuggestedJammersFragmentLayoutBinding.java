/*
 * Gives callers the suggested-jammers views as eight final fields assigned in a single constructor
 * call. A subclass must pass them in exactly the parameter order, because several share a type and
 * a swapped pair would compile yet bind the wrong view.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The suggested jammers strip of the messages tab: the horizontal list, or the banner that replaces it.
 */
public abstract class SuggestedJammersFragmentLayoutBinding extends ViewDataBinding {
  /**
   * Not the layout's root: the implementation keeps the root apart, and this ConstraintLayout is a
   * view below it.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout suggestedSegmentRootCl;

  @NonNull
  public final android.widget.TextView tvDmSuggestionsCounter;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView suggestedJammerRv;

  /**
   * Same type as suggestedSegmentRootCl, so the compiler cannot catch their constructor arguments
   * being exchanged.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout banner;

  @NonNull
  public final com.jalnorio.haikujam.refactor.customviews.CircularImageView ivSuggestionsCompleted;

  /**
   * One of three TextView parameters; their positions in the constructor alone decide which view
   * lands in which field.
   */
  @NonNull
  public final android.widget.TextView tvSuggestionsDmCount;

  @NonNull
  public final android.widget.TextView tvSuggestionsCompleted;

  @NonNull
  public final com.facebook.shimmer.ShimmerFrameLayout bannerShimmer;

  protected SuggestedJammersFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout suggestedSegmentRootCl,
      android.widget.TextView tvDmSuggestionsCounter,
      androidx.recyclerview.widget.RecyclerView suggestedJammerRv,
      androidx.constraintlayout.widget.ConstraintLayout banner,
      com.jalnorio.haikujam.refactor.customviews.CircularImageView ivSuggestionsCompleted,
      android.widget.TextView tvSuggestionsDmCount,
      android.widget.TextView tvSuggestionsCompleted,
      com.facebook.shimmer.ShimmerFrameLayout bannerShimmer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.suggestedSegmentRootCl = suggestedSegmentRootCl;
    this.tvDmSuggestionsCounter = tvDmSuggestionsCounter;
    this.suggestedJammerRv = suggestedJammerRv;
    this.banner = banner;
    this.ivSuggestionsCompleted = ivSuggestionsCompleted;
    this.tvSuggestionsDmCount = tvSuggestionsDmCount;
    this.tvSuggestionsCompleted = tvSuggestionsCompleted;
    this.bannerShimmer = bannerShimmer;
  }
}
