/*
 * Abstract holder for the haiku card layout, giving direct field access to its views: the card and
 * its top section, title and haiku lines, author images, love, comment and share controls, two
 * comment preview items with a hint scroller, a like animation and a load-more progress bar. A
 * subclass passes in views already found in the inflated tree. The static bind methods attach a
 * binding to a view that is already inflated, resolving the concrete class through this layout's
 * resource id and either the default or a given binding component.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.customviews.CircularImageView;
import com.jalnorio.haikujam.refactor.customviews.haikuview.RoundedRelativeLayout;
import com.jalnorio.haikujam.refactor.dictionary.ClickableTextView;

public abstract class HaikuViewExperimentalBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final AppCompatImageView brandLogIv;

  @NonNull
  public final AppCompatImageView challengeIv;

  @NonNull
  public final CircularImageView commentAuthorImage1;

  @NonNull
  public final CircularImageView commentAuthorImage2;

  @NonNull
  public final ConstraintLayout commentItem1;

  @NonNull
  public final ConstraintLayout commentItem2;

  @NonNull
  public final ImageView commentIv;

  @NonNull
  public final TextView commentText1;

  @NonNull
  public final TextView commentText2;

  /**
   * Bound from the view id comments_container_ll, so the field name and the layout id differ.
   */
  @NonNull
  public final LinearLayout commentsContainer;

  /**
   * A HorizontalScrollView accepts only one direct child, so hint views must go inside that child
   * rather than straight into this view.
   */
  @NonNull
  public final HorizontalScrollView commentsHintContainerHsv;

  @NonNull
  public final ImageView diamondIcon;

  @NonNull
  public final ImageView doubleTapLoveIcon;

  @NonNull
  public final TextView extraCommentTv;

  @NonNull
  public final ImageView featuredIv;

  @NonNull
  public final AppCompatTextView friendsNameTv;

  @NonNull
  public final ImageView haikuBackground;

  @NonNull
  public final RoundedRelativeLayout haikuCard;

  @NonNull
  public final ClickableTextView haikuLines;

  @NonNull
  public final TextView haikuTitle;

  @NonNull
  public final TextView haikuVisibilityReason;

  @NonNull
  public final LinearLayout haikuVisibilityReasonParent;

  @NonNull
  public final ImageView haikuVisibilityReasonStar;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final AppCompatImageView jamLovesIv;

  @NonNull
  public final AppCompatTextView jamViewsCountTv;

  /**
   * A Lottie view; its animation is driven through calls such as playAnimation on this reference.
   */
  @NonNull
  public final LottieAnimationView likeAnimation;

  @NonNull
  public final CircularImageView line1Author;

  @NonNull
  public final CircularImageView line2Author;

  @NonNull
  public final CircularImageView line3Author;

  @NonNull
  public final ProgressBar loadMoreProgressbar;

  /**
   * A TextSwitcher rather than a TextView: setText swaps between its two child text views and runs
   * any in and out animations set on it, while setCurrentText changes the shown text without
   * animating.
   */
  @NonNull
  public final TextSwitcher loveCountTv;

  @NonNull
  public final ImageView loveIv;

  @NonNull
  public final ImageView moreIv;

  /**
   * A Space draws nothing and only reserves room in the layout.
   */
  @NonNull
  public final Space nestedCommentOffset;

  @NonNull
  public final ConstraintLayout readingExperimentViewsContainer;

  /**
   * Root of the layout and slot 0 of the binding array; its layout tag is cleared once the binding
   * is built.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView separator;

  @NonNull
  public final ImageView shareIv;

  @NonNull
  public final ConstraintLayout soloBg;

  @NonNull
  public final TextView soloTv;

  @NonNull
  public final LinearLayout suggestedInfoLl;

  @NonNull
  public final TextView suggestedUserTv;

  @NonNull
  public final TextView tagDesHyperlink;

  @NonNull
  public final TextView tagDesStats;

  @NonNull
  public final TextView tagDesTv;

  @NonNull
  public final TextView timestampTv;

  @NonNull
  public final ConstraintLayout topSection;

  @NonNull
  public final ImageView trendingIv;

  /**
   * Parameters are sorted by view name, not by slot; many neighbours share a type (for example
   * tagDesHyperlink, tagDesStats, tagDesTv and timestampTv are all TextViews), so a swapped
   * argument still compiles and shows up only as the wrong view in the wrong field.
   */
  protected HaikuViewExperimentalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout bottomContainer, AppCompatImageView brandLogIv,
      AppCompatImageView challengeIv, CircularImageView commentAuthorImage1,
      CircularImageView commentAuthorImage2, ConstraintLayout commentItem1,
      ConstraintLayout commentItem2, ImageView commentIv, TextView commentText1,
      TextView commentText2, LinearLayout commentsContainer,
      HorizontalScrollView commentsHintContainerHsv, ImageView diamondIcon,
      ImageView doubleTapLoveIcon, TextView extraCommentTv, ImageView featuredIv,
      AppCompatTextView friendsNameTv, ImageView haikuBackground, RoundedRelativeLayout haikuCard,
      ClickableTextView haikuLines, TextView haikuTitle, TextView haikuVisibilityReason,
      LinearLayout haikuVisibilityReasonParent, ImageView haikuVisibilityReasonStar,
      ImageView imageArrow, AppCompatImageView jamLovesIv, AppCompatImageView jamViewsCountIv,
      AppCompatTextView jamViewsCountTv, LottieAnimationView likeAnimation,
      CircularImageView line1Author, CircularImageView line2Author, CircularImageView line3Author,
      Guideline lineAuthorsGuideline, ProgressBar loadMoreProgressbar, TextSwitcher loveCountTv,
      ImageView loveIv, ImageView moreIv, Space nestedCommentOffset,
      ConstraintLayout readingExperimentViewsContainer, LinearLayout rootLayout,
      ImageView separator, ImageView shareIv, ConstraintLayout soloBg, TextView soloTv,
      ImageView suggestedBrandIv, LinearLayout suggestedInfoLl, TextView suggestedUserTv,
      TextView tagDesHyperlink, TextView tagDesStats, TextView tagDesTv, TextView timestampTv,
      ConstraintLayout topSection, ImageView trendingIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContainer = bottomContainer;
    this.brandLogIv = brandLogIv;
    this.challengeIv = challengeIv;
    this.commentAuthorImage1 = commentAuthorImage1;
    this.commentAuthorImage2 = commentAuthorImage2;
    this.commentItem1 = commentItem1;
    this.commentItem2 = commentItem2;
    this.commentIv = commentIv;
    this.commentText1 = commentText1;
    this.commentText2 = commentText2;
    this.commentsContainer = commentsContainer;
    this.commentsHintContainerHsv = commentsHintContainerHsv;
    this.diamondIcon = diamondIcon;
    this.doubleTapLoveIcon = doubleTapLoveIcon;
    this.extraCommentTv = extraCommentTv;
    this.featuredIv = featuredIv;
    this.friendsNameTv = friendsNameTv;
    this.haikuBackground = haikuBackground;
    this.haikuCard = haikuCard;
    this.haikuLines = haikuLines;
    this.haikuTitle = haikuTitle;
    this.haikuVisibilityReason = haikuVisibilityReason;
    this.haikuVisibilityReasonParent = haikuVisibilityReasonParent;
    this.haikuVisibilityReasonStar = haikuVisibilityReasonStar;
    this.imageArrow = imageArrow;
    this.jamLovesIv = jamLovesIv;
    this.jamViewsCountTv = jamViewsCountTv;
    this.likeAnimation = likeAnimation;
    this.line1Author = line1Author;
    this.line2Author = line2Author;
    this.line3Author = line3Author;
    this.loadMoreProgressbar = loadMoreProgressbar;
    this.loveCountTv = loveCountTv;
    this.loveIv = loveIv;
    this.moreIv = moreIv;
    this.nestedCommentOffset = nestedCommentOffset;
    this.readingExperimentViewsContainer = readingExperimentViewsContainer;
    this.rootLayout = rootLayout;
    this.separator = separator;
    this.shareIv = shareIv;
    this.soloBg = soloBg;
    this.soloTv = soloTv;
    this.suggestedInfoLl = suggestedInfoLl;
    this.suggestedUserTv = suggestedUserTv;
    this.tagDesHyperlink = tagDesHyperlink;
    this.tagDesStats = tagDesStats;
    this.tagDesTv = tagDesTv;
    this.timestampTv = timestampTv;
    this.topSection = topSection;
    this.trendingIv = trendingIv;
  }

  /**
   * Binds an already inflated view, passing along the default binding component held by
   * DataBindingUtil.
   */
  public static HaikuViewExperimentalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component, which may be null; the one-argument overload supplies
   * DataBindingUtil's default component here.
   */
  @Deprecated
  public static HaikuViewExperimentalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's resource id and casts the result down
    // to this type.
    return (HaikuViewExperimentalBinding)bind(component, view, R.layout.haiku_view_experimental);
  }
}
