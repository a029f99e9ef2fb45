/*
 * Shows one haiku in a full-screen overlay: a three-page card pager with a comments list, a
 * comment input toolbar and like, share and report actions. The haiku either arrives as a
 * Gson-encoded "haiku" extra and is drawn at once, or is loaded by HaikuOverlayPresenter from a
 * "haikuId" extra and passed back through showHaiku. A first-run onboarding flag from AppStorage
 * decides the flow. It switches between the next, done and close buttons, the blue hint CTAs, and
 * the delayed card nudges that run on one shared Handler. EventBus carries events both ways: this
 * activity receives map-loaded events and broadcasts card visibility, like changes and overlay
 * closing. onDestroy disposes the Rx click subscriptions, pending handler callbacks, presenter
 * subscriptions and the EventBus registration.
 */
package com.jalnorio.haikujam.refactor.haiku.views

import android.animation.Animator
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.maps.MapsInitializer
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jakewharton.rxbinding2.view.RxView
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.comment.contracts.CommentInputToolbarCallback
import com.jalnorio.haikujam.refactor.comment.contracts.CommentListCallback
import com.jalnorio.haikujam.refactor.comment.views.CommentInputToolbarFragment
import com.jalnorio.haikujam.refactor.comment.views.CommentsFragment
import com.jalnorio.haikujam.refactor.customviews.HaikuCardView
import com.jalnorio.haikujam.refactor.customviews.WhatIsThisDialog
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.haiku.contracts.HaikuOverlayContract
import com.jalnorio.haikujam.refactor.haiku.presenters.HaikuOverlayPresenter
import com.jalnorio.haikujam.refactor.modelresponse.Comment
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.onboarding.views.FavouritesHelpDialog
import com.jalnorio.haikujam.refactor.onboarding.views.LocationHelpDialog
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.refactor.reportblock.contracts.ReportBlockListener
import com.jalnorio.haikujam.refactor.reportblock.views.ReportBlockDialogFragment
import com.jalnorio.haikujam.refactor.sharing.ShareDialogBottomSheet
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.LogicalUtils
import com.jalnorio.haikujam.refactor.utils.visible
import com.jalnorio.haikujam.sharing.OnJamSharedListener
import com.jalnorio.haikujam.utils.CommonAnimations
import com.jalnorio.haikujam.utils.KeyboardManager
import com.jalnorio.haikujam.utils.Util

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_haiku_over_lay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view and as the callback target for the keyboard watcher, the comments
 * list, the comment input toolbar, the haiku cards and sharing, so all of those fragments and
 * helpers report back here.
 */
class HaikuOverLayActivity : BaseActivity() , HaikuOverlayContract,
    KeyboardManager.KeyboardListener,
    CommentListCallback,
    CommentInputToolbarCallback,
    HaikuCardView.HaikuCardListener, OnJamSharedListener {
    /**
     * Set in onCreate, from the parsed haiku's id or from the "haikuId" extra. Used as the key in
     * the EventBus like and comment-count broadcasts.
     */
    private lateinit var haikuId: String
    /**
     * The first haiku shown is kept: showHaiku only assigns this when it is null. Many handlers
     * use !! on it, so they need showHaiku to have run first.
     */
    private var haikuObj: Haiku? = null
    private var presenter: HaikuOverlayPresenter? = null
    /**
     * True only while AppStorage says the overlay onboarding was never completed. onBackPressed
     * sets that flag when the user really exits, so later launches skip onboarding.
     */
    private var showOnboarding = false
    private var commentInputFragment: CommentInputToolbarFragment? = null
    private var commentsFragment: CommentsFragment? = null
    /**
     * Mirrors the shadow view's state so the app bar listener changes visibility only when
     * crossing the threshold, not on every offset tick.
     */
    private var shadowVisible = false
    private var isSoloJam = false
    /**
     * These hint flags make each blue CTA slide in only the first time in this activity instance.
     * updateWhatIsThisVisibility also reads them to re-show the CTA without animation on later
     * page changes.
     */
    private var friendRequestHintShown = false
    private var mapHintShown = false
    /**
     * Holds every RxView click subscription from setupClickListeners. It is cleared in onDestroy
     * so the click streams stop referencing this activity.
     */
    private val disposables = CompositeDisposable()

    /**
     * Receives every JsonObject posted on EventBus, including the ones this activity posts itself.
     * Those lack the "users_on_map_loaded" key and are ignored. The map CTA is considered only
     * when the flag is true and onboarding is active.
     */
    @Subscribe
    fun onMessageEvent(data: JsonObject) {
        if (data.has("users_on_map_loaded")) {
            val boolean = data.get("users_on_map_loaded").asBoolean
            if (boolean && showOnboarding) {
                // Recording the load lets onPageSelected show the map CTA later if the user
                // reaches page 1 after the map finished loading.
                isMapLoaded = true
                // The 600 ms delay runs showMapCta, which does nothing unless page 1 is the
                // current page at that moment.
                Handler().postDelayed({ showMapCta() }, 600)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppStorage.setVisibleScreen(this, "")
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the check prevents a second
        // registration. onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Opened from the blue CTA while page 1 is current. It is added as a tagged fragment so the
     * fragment manager owns its lifecycle.
     */
    private fun showLocationHelpDialog() {
        val dialog = LocationHelpDialog.newInstance(haikuObj, this)
        supportFragmentManager.beginTransaction().apply {
            add(dialog, "first_time_location_help_dialog")
            commit()
        }
    }

    /**
     * Counterpart of showLocationHelpDialog, opened from the blue CTA while page 2 is current.
     */
    private fun showFavouritesHelpDialog() {
        val dialog = FavouritesHelpDialog.newInstance(haikuObj, this)
        supportFragmentManager.beginTransaction().apply {
            add(dialog, "favourites_help_dialog")
            commit()
        }
    }

    /**
     * Acts only while page 1 is current. It clears any running animation, sets the map text and
     * makes the CTA visible, and lets showMapCtaOnce decide whether to animate.
     */
    private fun showMapCta() {
        if (viewPagerVp.currentItem == 1) {
            what_is_this_blue_cta.clearAnimation()
            what_is_this_blue_cta.visibility = View.VISIBLE
            what_is_this_blue_cta.text = resources.getString(R.string.whats_this_map)
            showMapCtaOnce()
        }
    }

    private fun showMapCtaOnce() {
        if (!mapHintShown) {
            animateViewsIn(arrayOf<View>(what_is_this_blue_cta), 20)
            mapHintShown = true
        }
    }

    /**
     * Unlike showMapCta there is no page check here: onPageSelected calls it only from its branch
     * for pages past 1. The text is always set, but the slide-in plays once.
     */
    private fun showFriendRequestsCta() {
        what_is_this_blue_cta.clearAnimation()
        what_is_this_blue_cta.visibility = View.VISIBLE
        what_is_this_blue_cta.text = resources.getString(R.string.what_are_friend_requests)
        if (!friendRequestHintShown) {
            animateViewsIn(arrayOf<View>(what_is_this_blue_cta), 20)
            friendRequestHintShown = true
        }
    }

    private fun setupAppBarListener() {
        haiku_overlay_app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset goes negative as the app bar collapses. For example, -25 shows
                // the shadow and a later -10 hides it. Exactly -20 matches neither test, so the
                // current state is kept.
                if (!shadowVisible && verticalOffset < -20) {
                    shadow.visibility = View.VISIBLE
                    shadowVisible = true
                }
                if (verticalOffset > -20 && shadowVisible) {
                    shadow.visibility = View.GONE
                    shadowVisible = false
                }
            }
        })
    }

    /**
     * Notify listeners that the co-authors card became visible.
     */
    private fun postCoAuthorsCardVisible() {
        // The payload is a single boolean key. Listeners tell events apart by which key is
        // present, as onMessageEvent does.
        val data = JsonObject()
        data.addProperty("coAuthorsCardVisible", true)
        EventBus.getDefault().post(data)
    }

    private fun postMapCardVisible() {
        val data = JsonObject()
        data.addProperty("mapCardVisible", true)
        EventBus.getDefault().post(data)
    }

    /**
     * In animateViewsIn the view at index i starts after staggerDelay * (i + 1). With four views
     * that is 100, 200, 300 and 400 ms, each running animationDuration.
     */
    private val staggerDelay = 100L  // ms between each element
    private val animationDuration = 600L  // ms per element

    /**
     * Shared by both nudge runnables. onDestroy calls removeCallbacksAndMessages(null) on it,
     * which cancels any nudge still pending.
     */
    private val handler = Handler()

    // Runnable for map card nudge
    private val mapCardNudgeRunnable = Runnable {
        // Posted 4 s after onCreate. It marks the map nudge as shown before animating, so onCreate
        // will not schedule it again on later launches.
        if (viewPagerVp != null) {
            val mapCardView = viewPagerVp.getChildAt(1)
            if (mapCardView != null) {
                // Mark as shown in AppStorage
                AppStorage.setOnboardingOverlayMapCardNudgeShown(true)
                CommonAnimations.nudgeAnimateView(mapCardView) {
                }
            }
        }
    }

    // Runnable for co-authors card nudge
    private val coAuthorCardNudgeRunnable = Runnable {
        // Runs 4 s after page 1 is selected during onboarding, unless dismissCoAuthorNudge cancels
        // it first. Like the map runnable, it persists the shown flag before animating.
        if (viewPagerVp != null) {
            val coAuthorsCardView = viewPagerVp.getChildAt(2)
            if (coAuthorsCardView != null) {
                // Mark as shown in AppStorage
                AppStorage.setOnboardingOverlayCoAuthorsCardNudgeShown(true)
                CommonAnimations.nudgeAnimateView(coAuthorsCardView) {
                }
            }
        }
    }

    // Schedule co-authors card nudge after 4 seconds
    private fun scheduleCoAuthorNudge() {
        handler.postDelayed(coAuthorCardNudgeRunnable, 4_000)
    }

    // Handle nudges based on which card became visible
    private fun handleNudgeForPage(position: Int) {
        // Only handle nudges if the co-authors nudge hasn't been shown yet
        if (!AppStorage.isOnboardingOverlayCoAuthorsCardNudgeShown()) {
            // Page 1 cancels the map nudge and starts the 4 s co-authors timer. Page 2 cancels
            // that timer and persists it as shown. Page 0 changes nothing. After the co-authors
            // flag is set, none of this runs again.
            when (position) {
                1 -> {
                    // User swiped to map card - dismiss map nudge and schedule co-authors nudge
                    dismissMapCardNudge()
                    scheduleCoAuthorNudge()
                }

                2 -> {
                    // User swiped to co-authors card - stop co-authors nudge timer
                    dismissCoAuthorNudge()
                }
            }
        }
    }

    /**
     * Called only from onCreate, and only while onboarding is active and the map nudge has not
     * been persisted as shown.
     */
    private fun scheduleMapCardNudge() {
        handler.postDelayed(mapCardNudgeRunnable, 4000) // 4 seconds delay
    }

    private fun dismissMapCardNudge() {
        // Cancel the delayed nudge
        handler.removeCallbacks(mapCardNudgeRunnable)
        // Persisting the flag even when the nudge never played means that opening page 1 once
        // suppresses the map nudge in every later launch.
        AppStorage.setOnboardingOverlayMapCardNudgeShown(true)
    }

    // Dismiss co-authors card nudge and cancel timer
    private fun dismissCoAuthorNudge() {
        // Sets the persisted flag first, so handleNudgeForPage stops scheduling new co-authors
        // nudges from here on.
        AppStorage.setOnboardingOverlayCoAuthorsCardNudgeShown(true)
        handler.removeCallbacks(coAuthorCardNudgeRunnable)
    }

    /**
     * Disable AppBarLayout scrolling - user cannot drag to hide toolbar
     */
    private fun disableAppBarScroll() {
        val params = app_bar_content.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0 // No scroll flags = no dragging
        // Reassigning the params is what makes AppBarLayout re-read the changed scroll flags.
        // Changing the object alone would not relayout.
        app_bar_content.layoutParams = params
    }

    /**
     * Enable AppBarLayout scrolling - user can drag to hide toolbar
     */
    private fun enableAppBarScroll() {
        val params = app_bar_content.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        app_bar_content.layoutParams = params
    }

    private fun animateTopViews() {
        // Each of the four views slides up from 100 dp below and fades in. The starts are
        // staggered by 100 ms, so the last one finishes about 1 s after the call.
        animateViewsIn(
            arrayOf<View>(
                top_bar,
                haiku_overlay_app_bar,
                commentFL,
                commentInputFL
            ), 100
        )
    }

    /**
     * Generic animation for list of views with staggered timing
     */
    private fun animateViewsIn(views: Array<View>, translationDistance: Int) {
        // translationDistance is in dp and is converted to pixels per call. The hint CTAs pass 20
        // dp with one view, so they start after 100 ms and run 600 ms. AnimationSet(true) makes
        // both parts share one interpolator. These are view animations, so the layout position
        // never changes.
        views.forEachIndexed { index, view ->
            val startOffset = staggerDelay * (index + 1)

            // Translation animation (slides up from below)
            val translateAnimation = TranslateAnimation(
                0f,  // fromXDelta
                0f,  // toXDelta
                Util.dpToPx(this, translationDistance).toFloat(),  // fromYDelta (starts below)
                0f   // toYDelta (end at original position)
            )
            translateAnimation.duration = animationDuration
            translateAnimation.startOffset = startOffset

            // Alpha animation (fade in)
            val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
            alphaAnimation.duration = animationDuration
            alphaAnimation.startOffset = startOffset

            // Combine both animations
            val animationSet = AnimationSet(true)
            animationSet.addAnimation(translateAnimation)
            animationSet.addAnimation(alphaAnimation)

            view.startAnimation(animationSet)
        }
    }

    private fun initOnboardingState() {
        // In onCreate this runs before showHaiku and before the nudge check. Both read
        // showOnboarding, and the adapter and comment input fragment receive its value at
        // construction.
        showOnboarding = !AppStorage.isOnboardingOverlayShown()
    }

    private fun setupClickListeners() {
        // What is this button
        what_is_this_gray_button.setOnClickListener {
            showWhatIsThisDialog()
        }
        // Close and done both go through onBackPressed, so the onboarding redirect and the closing
        // broadcast apply to them as well.
        disposables.add(RxView.clicks(closeScreen).subscribe { onBackPressed() })
        disposables.add(RxView.clicks(done_button).subscribe { onBackPressed() })
        disposables.add(RxView.clicks(next_button).subscribe { goToNextPage() })
        // The share sheet needs haikuObj, so this click only works after showHaiku has stored a
        // haiku.
        disposables.add(RxView.clicks(iv_menu).subscribe { openShareSheet(haikuObj!!) })
        disposables.add(RxView.clicks(jamLovesIv).subscribe { showLikesList() })
        disposables.add(RxView.clicks(jamLovesCountTv).subscribe { showLikesList() })
        disposables.add(RxView.clicks(jamViewsIv).subscribe { showLikesList() })
        disposables.add(RxView.clicks(jamViewsCountTv).subscribe { showLikesList() })
        disposables.add(RxView.clicks(haikuActionLoveIv).subscribe { toggleLike() })

        // The blue CTA is shared by two hints, so its action follows the current page: page 1
        // opens the location help, page 2 the favourites help, and page 0 does nothing.
        what_is_this_blue_cta.setOnClickListener {
            if (viewPagerVp.currentItem == 1) {
                showLocationHelpDialog()
                AnalyticsUtils.logHaikuIdEvent(
                    "Onboarding - What's This Map",
                    haikuObj!!.id
                )
            } else if (viewPagerVp.currentItem == 2) {
                showFavouritesHelpDialog()
                AnalyticsUtils.logHaikuIdEvent(
                    "Onboarding - What Are Favourites",
                    haikuObj!!.id
                )
            }
        }
    }

    private fun setPagerHeight() {
        // The height is screen width minus 52 dp, which matches the pager's 26 dp padding on each
        // side, so pages come out roughly square. For example, on a 1080 px screen at density 3
        // the height is 1080 - 156 = 924 px.
        val paddingPx = Util.dpToPx(this, 52)

        val height = AppStorage.getScreenWidth() - paddingPx
        // Brand-new ConstraintLayout params replace the ones from the layout file, so no
        // constraints from XML carry over to the pager.
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            height
        )
        viewPagerVp.layoutParams = params
    }

    override fun showHaiku(haiku: Haiku) {
        if (haikuObj == null) {
            haikuObj = haiku
        }
        isSoloJam = haiku.isSoloJam
        // Set title subtitle based on haiku state
        if (LogicalUtils.hasOwnLine(haiku)) {
            // Titles follow the third line. If it was added more than 24 hours ago (86,400,000
            // ms), the user sees the "your jam" texts. If the current user wrote it, they see
            // "great finish". Otherwise they see "new jam". Solo jams override all three.
            if (System.currentTimeMillis() - haiku.lines[2].addedTime > 24 * 60 * 60 * 1000) {
                topTv.text = resources.getString(R.string.your_jam)
                subTextTv.text = resources.getString(R.string.show_some_love)
            } else if (haiku.lines[2] != null && haiku.lines[2].userId == AppStorage.getUserId()) {
                topTv.text = resources.getString(R.string.great_finish)
                subTextTv.text = resources.getString(R.string.get_to_know_your_co_writers)
            } else {
                topTv.text = resources.getString(R.string.new_jam)
                subTextTv.text = resources.getString(R.string.get_to_know_your_co_writers)
            }

            if (isSoloJam) {
                topTv.text = resources.getString(R.string.great_job)
                subTextTv.text =
                    resources.getString(R.string.send_this_to_someone_who_relates)
                next_button.visibility = View.GONE
            }
        } else {
            topTv.text = resources.getString(R.string.love_this_jam)
            subTextTv.text = resources.getString(R.string.appreciate_and_share)
            if (isSoloJam) {
                topTv.text = resources.getString(R.string.do_you_relate)
                subTextTv.text =
                    resources.getString(R.string.love_comment_and_share_to_show_appreciation)
                next_button.visibility = View.GONE
            }
        }

        val horizontalPadding = Util.dpToPx(this, 26)
        val pageMargin = Util.dpToPx(this, 13)

        // The adapter is built from the stored haikuObj, which may be an earlier haiku than the
        // argument, while the solo flag comes from the argument.
        val adapter = HaikuOverlayPagerAdapter(
            haikuObj!!, supportFragmentManager,
            this,  // callback
            this,  // user card callback
            showOnboarding,
            haiku.isSoloJam
        )
        viewPagerVp.adapter = adapter
        viewPagerVp.setPadding(horizontalPadding, 0, horizontalPadding, 0)
        viewPagerVp.pageMargin = pageMargin

        viewPagerVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Per-page work runs first, then the shared updates. updateWhatIsThisVisibility hides
            // the blue CTA again and re-shows it only if the matching hint flag is already set, so
            // the CTA stays only after showMapCta or showFriendRequestsCta has set that flag.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        hideWhatIsThisCta()
                    }

                    1 -> {
                        dismissMapCardNudge()
                        postMapCardVisible()
                        if (showOnboarding && isMapLoaded) {
                            showMapCta()
                        }
                    }

                    else -> {
                        dismissCoAuthorNudge()
                        if (showOnboarding) {
                            showFriendRequestsCta()
                        }
                        postCoAuthorsCardVisible()
                    }
                }

                updatePagerIndicators(position)
                updateWhatIsThisVisibility(position)
                commentInputFragment?.setOverlayType(position)
                // The nudges and the next/done buttons follow the page only during onboarding.
                // Otherwise only the close button, set in showHaiku, is shown.
                if (showOnboarding) {
                    handleNudgeForPage(position)
                    updateNavigationButtons(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        /* hide page indicators for solo jams */
        if (haiku.isSoloJam) {
            pager_indicators_container.visibility = View.GONE
        } else {
            pager_indicators_container.visibility = View.VISIBLE
            // Only group jams show the three dots. They start with page 0 active because the pager
            // opens on its first page.
            updatePagerIndicators(0)
        }

        viewPagerVp.visible()

        commentInputFragment =
            CommentInputToolbarFragment.newInstance(
                haikuObj = haikuObj!!,
                showKeyboard = false,
                fromScreen = "haikuOverlayScreen",
                listener = this,
                isShowOnboarding = showOnboarding
            )
        // Lock or unlock the app bar based on comment count
        if (haikuObj!!.countComments == 0) {
            disableAppBarScroll()
            commentInputFragment!!.refreshToolbarState(false)
        } else {
            enableAppBarScroll()
        }
        // replace, rather than add, puts exactly one input fragment and one comments fragment in
        // their containers, even if showHaiku runs again.
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.commentInputFL,
                commentInputFragment!!,
                "mainCommentsScreen"
            )
            commit()
        }
        commentsFragment =
            CommentsFragment.newInstance(haikuObj!!, 0, false, "", "haikuOverlayScreen", this)
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.commentFL, commentsFragment!!, "haikuOverlayScreen")
            commit()
        }
        setPagerHeight()

        // All three buttons are reset, then one is chosen. Onboarding with a group jam shows next.
        // Onboarding with a solo jam, or no onboarding, shows close. done appears only through
        // updateNavigationButtons on the last page.
        next_button.visibility = View.GONE
        closeScreen.visibility = View.GONE
        done_button.visibility = View.GONE

        if (showOnboarding) {
            if (!isSoloJam) {
                // Group jam with onboarding: show next button
                next_button.visibility = View.VISIBLE
            } else {
                // Solo jam with onboarding: show close button
                closeScreen.visibility = View.VISIBLE
            }
        } else {
            // No onboarding: show close button
            closeScreen.visibility = View.VISIBLE
        }

        readingExperimentInfoContainer.visibility = View.VISIBLE
        haikuActionLoveIv.isSelected = haiku.isLiked
        // The views counter is filled here once. The likes counter goes through updateLikesCount,
        // which reads haikuObj.
        jamViewsCountTv.text = Util.formatCount(haiku.impressionCount, 0)

        updateLikesCount(haiku.likes)
    }

    /**
     * Called only during onboarding. Both buttons are hidden first. Solo jams stop there. Pages 0
     * and 1 get next, and page 2 or later gets done.
     */
    private fun updateNavigationButtons(position: Int) {
        // Hide all navigation buttons first
        next_button.visibility = View.GONE
        done_button.visibility = View.GONE
        if (isSoloJam) {
            return
        }
        when (position) {
            0, 1 -> {
                // First pages: show next button
                next_button.visibility = View.VISIBLE
            }

            else -> {
                // Last page: show done button
                done_button.visibility = View.VISIBLE
            }
        }
    }

    override fun onListLoadMore() {
        commentInputFragment?.refreshToolbarState(false)
    }

    override fun onListRefreshed() {
        enableAppBarScroll()
    }

    override fun hideProgress() {
        showErrorMessage("Haiku loading failed")
    }

    override fun onReport(haikuId: String) {
        showReportDialog(haikuId)
    }

    override fun onShowLess(userId: String) {
        presenter?.showLessFromUser(userId)
    }

    override fun onSuggestFeature(haikuId: String) {
        showFeatureAlertDialog(haikuId)
    }

    override fun onCardClick(haiku: Haiku?) {
    }

    override fun onShared(type: SocialNetwork.Type) {
    }

    override fun onShareError(msg: String) {
    }

    override fun onHide(haikuId: String) {
    }

    override fun onUserClick(userId: String) {
        AnalyticsUtils.logReadingTapOnSolo(userId!!, "Haiku Overlay")
    }

    override fun onCommentReplyRequested(hjHandle: String, comment: Comment) {
        commentInputFragment?.setReplyMention(hjHandle, comment)
    }

    // CommentInputToolbarCallback
    override fun onInfoClick(haiku: Haiku) {
        showErrorMessage(haiku?.toString())
    }

    /**
     * The app bar collapses while the keyboard is open, so the comments list and input keep room.
     * It expands again when the keyboard hides. The toolbar panel gets state 0 here and 1 on hide.
     */
    override fun onKeyboardShown(keyboardHeight: Int) {
        if (haiku_overlay_app_bar != null) haiku_overlay_app_bar.setExpanded(false)
        if (commentInputFragment != null) {
            commentInputFragment?.applyPanelState(0, false)
        }
    }

    override fun onKeyboardHidden() {
        if (haiku_overlay_app_bar != null) haiku_overlay_app_bar.setExpanded(true)
        if (commentInputFragment != null) {
            commentInputFragment?.applyPanelState(1, false)
            commentInputFragment?.dismissMentionPopup()
        }
    }

    override fun onCommentSubmitted(
        comment: Comment?,
        threadId: String
    ) { // comment list callback
        // Forwarding to the list adds the comment to the given thread. The app bar is unlocked
        // because at least one comment now exists. comment must be non-null here.
        commentsFragment?.onCommentAdded(comment!!, threadId)
        enableAppBarScroll()
    }

    override fun onCommentLikeChanged(likeCount: Int, isLiked: Boolean) {
        // The count passed as likeCount drives the comments icon and counter: 0 hides both,
        // anything else shows the formatted number. The same number is broadcast as this haiku's
        // comment count.
        if (likeCount == 0) {
            commentsIv.visibility = View.GONE
            commentsCountTv.visibility = View.GONE
        } else {
            commentsIv.visibility = View.VISIBLE
            commentsCountTv.visibility = View.VISIBLE
            commentsCountTv.text = Util.formatCount(likeCount, 0).toString()
        }
        if (commentInputFragment != null) {
            commentInputFragment?.refreshToolbarState(false)
        }
        /* comment updated fire event */
        EventBusCentralDispatcher.postHaikuCommentCountChanged(haikuId, likeCount)
    }

    override fun onToolbarActionClicked() {
        // Opens the list of users who liked this haiku, keyed by its id and title.
        openProfileList(
            false,
            false,
            haikuObj!!.id,
            haikuObj!!.title,
            ProfileListFragment.ProfileListType.LIKE
        )
    }

    private fun showFeatureAlertDialog(haikuId: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.message_suggest_feature)

        builder.setCancelable(true)
        // Only the positive button reaches the presenter. The negative button cancels, and the
        // dialog can also be dismissed by back or an outside tap.
        builder.setPositiveButton(
            resources.getString(R.string.yes)
        ) { dialogInterface, _ ->
            presenter?.featureHaikuById(
                haikuId
            )
            dialogInterface.dismiss()
        }

        builder.setNegativeButton(
            resources.getString(R.string.cancel)
        ) { dialogInterface, _ -> dialogInterface.cancel() }

        val alertDialog: Dialog = builder.create()

        alertDialog.show()
    }

    private fun hideWhatIsThisCta() {
        what_is_this_blue_cta.visibility = View.GONE
    }

    private fun showReportDialog(haIKuId: String) {
        // A successful report is logged to analytics with the "Jam" screen name. A failure is left
        // to the dialog fragment.
        val listener =
            object : ReportBlockListener {
                override fun onReported(type: ReportBlockDialogFragment.REPORT_BLOCK_TYPE, report: String?) {
                    AnalyticsUtils.logReportWithScreen(haIKuId, "Jam", report)
                }

                override fun onFailure() {
                }
            }
        showReportBlockDialog(ReportBlockDialogFragment.REPORT_BLOCK_TYPE.JAM, listener, haIKuId, "")
    }

    override fun onBackPressed() {
        // An open popup takes the first back press.
        if (dismissPopupIfShowing()) {
            return
        }

        // If not on last page and in onboarding, go to last page instead of exiting
        if (!isSoloJam && showOnboarding && viewPagerVp.currentItem != 2) {
            viewPagerVp.currentItem = 2
            return
        }
        // The flag is persisted just before finishing, so onboarding counts as done only once the
        // user leaves the overlay.
        AppStorage.markOnboardingOverlayShown()
        super.onBackPressed()
        if (intent.hasExtra("fromScreen")) {
            val fromScreen: String? = intent?.extras?.getString("fromScreen", "")
            // The closing event goes out only when the launching intent's "fromScreen" equals
            // "JamScreen", ignoring case. Other callers get no broadcast.
            if (fromScreen.equals("JamScreen", true)) {
                val json = JsonObject().apply {
                    addProperty("haikuOverlayClosed", true)
                }
                EventBus.getDefault().post(
                    json
                )
            }
        }
    }

    // Shows the formatted likes count of the current haiku
    private fun updateLikesCount(it: Int) {
        // The counter reads haikuObj.likes directly, so it also shows the right value when called
        // from the delayed update after a like toggle.
        jamLovesCountTv.text = Util.formatCount(haikuObj!!.likes, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_haiku_over_lay)
        // There are two entry modes. A "haiku" JSON extra is shown directly. A "haikuId" extra is
        // fetched through the presenter. Both send likes, showLess and suggestFeature through it.
        presenter = HaikuOverlayPresenter(this)
        if (intent != null && intent.hasExtra("haiku")) {
            haikuObj = Gson().fromJson(
                intent.getStringExtra("haiku"),
                Haiku::class.java
            )
        } else {
            haikuId = intent?.extras?.getString("haikuId", "") ?: ""
        }

        // With an embedded haiku everything is drawn at once. Otherwise only the presenter load
        // starts here, and showHaiku runs when the presenter returns a haiku.
        haikuObj?.let { haiku ->
            haikuId = haiku.id
            initOnboardingState()
            showHaiku(haiku)
            animateTopViews()
        } ?: run {
            presenter?.loadHaikuById(haikuId)
            initOnboardingState()
        }

        setupClickListeners()
        setupAppBarListener()
        KeyboardManager(this, this, coordinatorLayout)

        // The maps library is initialised here for the map card. If Google Play services are
        // unavailable, the stack trace is printed and the overlay continues.
        try {
            MapsInitializer.initialize(applicationContext)
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }

        // This runs after the onboarding state is known. It schedules the 4 s map nudge only on
        // onboarding launches where that nudge was never persisted as shown.
        if (!AppStorage.isOnboardingOverlayMapCardNudgeShown() && showOnboarding) {
            scheduleMapCardNudge()
        }
    }

    override fun onDestroy() {
        // All subscriptions, handler callbacks and EventBus registration are released before
        // super.onDestroy, so none of them can call into the finished activity.
        disposables.clear()
        handler.removeCallbacksAndMessages(null)
        presenter?.clearSubscriptions()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    private fun showWhatIsThisDialog() {
        val whatIsThisDialog = WhatIsThisDialog.newInstance(haikuObj, this)
        supportFragmentManager.beginTransaction().apply {
            add(whatIsThisDialog, "what_is_this_dialog")
            commit()
        }
    }

    private fun updatePagerIndicators(position: Int) {
        // At most one dot is enabled for pages 0 to 2. Any other position leaves all three
        // disabled.
        first_indicator.isEnabled = position == 0
        second_indicator.isEnabled = position == 1
        third_indicator.isEnabled = position == 2
    }

    private fun updateWhatIsThisVisibility(position: Int) {
        // Both controls are hidden first. During onboarding, only the blue CTA can reappear, on
        // pages 1 and 2, and only once its hint has played. Outside onboarding, only the gray
        // button reappears, on page 1.
        what_is_this_gray_button.visibility = View.GONE
        what_is_this_blue_cta.visibility = View.GONE

        if (showOnboarding) {
            when (position) {
                1 -> {
                    // Page 1: Show map CTA if available
                    if (mapHintShown) {
                        what_is_this_blue_cta.visibility = View.VISIBLE
                    }
                }

                2 -> if (friendRequestHintShown) what_is_this_blue_cta.visibility = View.VISIBLE

                else -> {
                    // Other pages: Hide in onboarding
                    what_is_this_blue_cta.visibility = View.GONE
                }
            }
        } else {
            when (position) {
                1 -> {
                    // Page 1 without onboarding: Show existing What is this button
                    what_is_this_gray_button.visibility = View.VISIBLE
                }

                else -> {
                    // Other pages: Hide
                    what_is_this_gray_button.visibility = View.GONE
                }
            }
        }
    }

    private fun toggleLike() {
        if (presenter != null) {
            // The presenter receives the requested new state, the opposite of the current one,
            // before the local object is flipped below.
            presenter?.toggleLove(haikuObj!!, !haikuObj!!.isLiked)
        }
        if (haikuObj!!.isLiked) {
            unlikeHaiku()
        } else {
            likeHaiku()
        }
    }

    private fun unlikeHaiku() {
        // The update is optimistic: the icon, flag and count change at once. The counter briefly
        // reads "-1", and 200 ms later it is replaced by the real count.
        haikuActionLoveIv.isSelected = false
        haikuObj!!.isLiked = false
        haikuObj!!.likes = haikuObj!!.likes - 1
        jamLovesCountTv.text = "-1"
        postLikesCountUpdate(200)
        // Update local data and broadcast to all listening screens
        EventBusCentralDispatcher.postLikeHaiku(haikuId, haikuObj!!.isLiked, haikuObj!!.likes)
    }

    private fun likeHaiku() {
        // Play heart animation
        like_animation.removeAllAnimatorListeners()
        like_animation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                like_animation.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                like_animation.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        like_animation.speed = 1.5f
        like_animation.playAnimation()
        haikuActionLoveIv.isSelected = true
        haikuObj!!.isLiked = true
        haikuObj!!.likes = haikuObj!!.likes + 1
        // The "+1" is temporary. postLikesCountUpdate replaces it with the formatted total after
        // 200 ms.
        jamLovesCountTv.text = "+1"

        postLikesCountUpdate(200)

        // this will update local data and will be broadcast to all listening screen/components
        EventBusCentralDispatcher.postLikeHaiku(haikuId, haikuObj!!.isLiked, haikuObj!!.likes)
        AnalyticsUtils.logReadingLoveJam(
            haikuObj!!,
            haikuObj!!.id,
            "Jam Overlay"
        )
    }

    /**
     * After delayMillis ms the "+1" or "-1" text is swapped for the formatted total of
     * haikuObj.likes.
     */
    private fun postLikesCountUpdate(delayMillis: Int) {
        Handler().postDelayed({
            updateLikesCount(haikuObj!!.likes)
        }, delayMillis.toLong())
    }

    private fun openShareSheet(haiku: Haiku) {
        // Always close keyboard when share sheet is about to open
        hideKeyboard()
        AnalyticsUtils.logReadingShareJam(
            haiku,
            "Jam Overlay",
            AppStorage.getUserId()
        )
        val shareSheet =
            ShareDialogBottomSheet.newInstance(
                true,
                haiku,
                "Jam Overlay",
                "",
                onShareResponse = object : ShareDialogBottomSheet.OnShareResponseListener {
                    override fun onResponse() {
                    }
                })
        shareSheet.show(supportFragmentManager, shareSheet.tag)
    }

    private fun goToNextPage() {
        // Only the next button calls this, and that button is shown during onboarding on pages 0
        // and 1, so the target is page 1 or 2.
        viewPagerVp.currentItem = viewPagerVp.currentItem + 1
    }

    private fun showLikesList() {
        // Analytics is logged on every tap. The list opens only when the haiku has at least one
        // like, and it also receives the impression count as a Long.
        AnalyticsUtils.logReadingLoveList(haikuObj, "Jam Overlay", true)
        if (haikuObj!!.likes > 0) {
            val title = haikuObj!!.title
            val type =
                ProfileListFragment.ProfileListType.LIKE
            openProfileListWithImpressions(
                false,
                false,
                haikuObj!!.id,
                title,
                type,
                haikuObj!!.impressionCount.toLong()
            )
        }
    }
}
