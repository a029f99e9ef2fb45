/*
 * Declares the challenge screen's binding base, which receives all 56 of the layout's views
 * positionally but exposes only 17 of them as public final fields. ActivityChallengeBindingImpl
 * resolves the views and calls this constructor once; after that the fields never change. Each
 * exposed field is marked @NonNull and is set only here, so it holds whatever slot the subclass
 * passes in that position.
 */
package com.jalnorio.haikujam.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.ChipGroup;
import com.jalnorio.haikujam.refactor.customviews.CustomNestedScrollView;

/**
 * Binds the challenge layout. The constructor takes every bound view; rootLayout and the views
 * ChallengeActivity uses are kept as fields.
 */
public abstract class ActivityChallengeBinding extends ViewDataBinding {
  /**
   * Parameters are positional and many share a type, so a subclass that swaps two TextView or
   * ImageView arguments still compiles but binds the wrong view. ActivityChallengeBindingImpl must
   * keep this exact order; for example, rootLayout is the 32nd parameter and receives bindings[0].
   */
  protected ActivityChallengeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout allJamsFl, AppBarLayout appBarLayout, TextView bannerBtn,
      ImageView challengeBgIv, ConstraintLayout challengeContentCl, TextView challengeDescTv,
      TextView challengeDetailsTv, ImageView challengeIconIv, TextView challengeNameTv,
      ConstraintLayout challengeReadingView, ImageView challengeSmallIv,
      TextView challengeStatTv, RecyclerView challengeWinnersRv, ChipGroup chipGroup,
      CoordinatorLayout coordinator, View dummyV, View dummyV2,
      ConstraintLayout entryFeePaymentOptionsTip, HorizontalScrollView filterHsv,
      View guideView, TextView introducingChallengesTv, TextView jamAndWinTv,
      FrameLayout jamBanner, FrameLayout jamContainer, ImageView jamLayerBgIv,
      View jamSwipeView, AppCompatTextView joinBtn, Guideline leftGuide, TextView newBtn,
      TextView nextDailyTv, ImageView paidChallengeRibbinIv, ConstraintLayout rootLayout,
      ConstraintLayout parentContainer, CustomNestedScrollView parentScrollView,
      ConstraintLayout pastChallengesContentCl, RecyclerView pastChallengesRv,
      TextView pastChallengesTv, TextView pastWinnersTV, ConstraintLayout preChallengeContentCl,
      TextView preChallengeTimerTv, ImageView preChallengeTrophyIv, TextView priceTv,
      AppCompatTextView readBtn, AppCompatTextView readJamsBtn, CardView readJamsCv,
      ConstraintLayout relativeLayout3, Guideline rightGuide, Space space, TextView subHeaderTv,
      SwipeRefreshLayout swipeRefresh, TextView timer, ImageView titleImg, TextView titleTv,
      View toolbarView, Toolbar toolbarFilter, ImageView userCountIv) {
    super(_bindingComponent, _root, _localFieldCount);
    // Only these 17 assignments keep a parameter beyond the constructor; the other 39 views are
    // dropped here.
    this.rootLayout = rootLayout;
    this.bannerBtn = bannerBtn;
    this.challengeBgIv = challengeBgIv;
    this.challengeDescTv = challengeDescTv;
    this.challengeIconIv = challengeIconIv;
    this.challengeNameTv = challengeNameTv;
    this.challengeStatTv = challengeStatTv;
    this.challengeWinnersRv = challengeWinnersRv;
    this.jamContainer = jamContainer;
    this.joinBtn = joinBtn;
    this.paidChallengeRibbinIv = paidChallengeRibbinIv;
    this.pastChallengesRv = pastChallengesRv;
    this.priceTv = priceTv;
    this.readJamsBtn = readJamsBtn;
    this.swipeRefresh = swipeRefresh;
    this.timer = timer;
    this.titleTv = titleTv;
  }

  /**
   * Receives bindings[0], the layout root, whose tag the subclass clears after construction.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * From slot 8, which the subclass maps from R.id.bannerBtn.
   */
  @NonNull
  public final TextView bannerBtn;

  @NonNull
  public final ImageView challengeBgIv;

  @NonNull
  public final TextView challengeDescTv;

  @NonNull
  public final ImageView challengeIconIv;

  @NonNull
  public final TextView challengeNameTv;

  @NonNull
  public final TextView challengeStatTv;

  /**
   * From slot 43 via R.id.challengeWinnersRv; pastChallengesRv comes from slot 45.
   */
  @NonNull
  public final RecyclerView challengeWinnersRv;

  @NonNull
  public final FrameLayout jamContainer;

  /**
   * joinBtn and readJamsBtn are AppCompatTextView, taken from slots 23 and 25.
   */
  @NonNull
  public final AppCompatTextView joinBtn;

  /**
   * From slot 14, mapped from R.id.paid_challenge_ribbin_iv.
   */
  @NonNull
  public final ImageView paidChallengeRibbinIv;

  @NonNull
  public final RecyclerView pastChallengesRv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final AppCompatTextView readJamsBtn;

  /**
   * From slot 52, mapped from R.id.swipe_refresh.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * From slot 26 via R.id.timer.
   */
  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView titleTv;
}
