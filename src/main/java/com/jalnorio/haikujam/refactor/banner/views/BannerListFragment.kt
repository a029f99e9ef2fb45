/*
 * Shows one in-app banner chosen from the stored challenge's phase: a running challenge, voting,
 * or an upcoming challenge, each with a live countdown, or else a premium mood-analysis banner
 * when the weekly usage rules allow it. A one-second delay after the view is created runs
 * updateBanner, and each countdown's finish runs it again, so the banner moves through the phases
 * as their times pass. Phase changes are posted as JsonObject events on the default EventBus, and
 * the fragment listens for its own VotingEnded event to fall back to the premium check. The single
 * CountDownTimer and the Rx disposables are released in onDestroy.
 */
package com.jalnorio.haikujam.refactor.banner.views

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R as ViewR
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.banner.models.BannerItem
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.inappnotification.views.StickyBannerForReadingNotificationFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.KotlinUtils
import com.jalnorio.haikujam.utils.Util
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BannerListFragment : BaseFragment() {
    /**
     * Holds the delayed first updateBanner call and is disposed in onDestroy, so that call cannot
     * fire after destruction.
     */
    private val disposables = CompositeDisposable()
    /**
     * Only one countdown runs at a time, because startCountdown cancels the previous timer before
     * replacing it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates the layout for this fragment
        return inflater.inflate(R.layout.fragment_banner_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        countDownTimer?.cancel()
        disposables.dispose()
    }

    /**
     * Receives every JsonObject posted on the default bus, including this fragment's own phase
     * events. Only a VotingEnded key whose value is true acts, by running the premium-pathway
     * check. Keys such as ChallengeStarted or VotingStarted are ignored here.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.get("VotingEnded") != null) {
            val vote = jsonObject["VotingEnded"]
            if (vote.asBoolean) {
                checkConditionsAndShowPremiumPathWayBanner()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice, which a repeated onStart would otherwise do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays hidden until showBanner picks a banner, so the area remains empty when no rule
        // applies.
        requireView().findViewById<ConstraintLayout>(ViewR.id.inAppBannerLayout).visibility = View.GONE
        // The first decision waits one second on the main thread, and the disposable is kept so
        // that onDestroy can cancel it.
        disposables.add(Completable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
            updateBanner()
        })
    }

    /**
     * Checks the phases in order: challenge running, then voting, then voting ended, then
     * upcoming. The first check that returns true wins. If voting has ended, VotingEnded is posted
     * and this fragment's subscriber then runs the premium check. With no stored challenge, or one
     * in none of these phases, the premium check runs directly.
     */
    private fun updateBanner() {
        if ((AppStorage.getChallenge() != null)) {
            AppStorage.getChallenge().let { challenge ->
                if (challenge.isChallengeStarted()) {
                    // Passing false means notFromTimer is sent as true.
                    sendChallengeStartedEvent(false)
                    showBanner(createChallengeBanner())
                    startCountdown(
                        challenge.campaign.competitionEndTime,
                        false,
                        true,
                        baseActivity.resources.getString(R.string.ends_in)
                    )
                } else {
                    if (challenge.isVotingStarted()) {
                        // showVotingBanner already shows the voting banner, starts its countdown
                        // and posts VotingStarted. The next two calls repeat the banner and the
                        // countdown, and the later countdown cancels the earlier one, leaving one
                        // timer.
                        showVotingBanner()
                        showBanner(createVotingBanner())
                        startCountdown(
                            challenge.votingEndTime,
                            false,
                            false,
                            baseActivity.resources.getString(R.string.ends_in)
                        )
                    } else {
                        if (challenge.isVotingEnded())
                            sendVotingEndedEvent()
                        else {
                            if (challenge.challengeWillStartInFuture()) {
                                showBanner(createUpcomingChallengeBanner())
                                startCountdown(
                                    challenge.campaign.competitionStartTime,
                                    true,
                                    false,
                                    baseActivity.resources.getString(R.string.challenge_starts_in)
                                )
                            } else {
                                checkConditionsAndShowPremiumPathWayBanner()
                            }
                        }
                    }
                }
            }
        } else {
            checkConditionsAndShowPremiumPathWayBanner()
        }
    }

    private fun sendVotingEndedEvent() {
        val jsonObject = JsonObject().apply {
            addProperty("VotingEnded",true)
        }
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * The flag is inverted into notFromTimer. The only caller passes false, so notFromTimer is
     * true.
     */
    private fun sendChallengeStartedEvent(isComingFromTimer: Boolean) {
        val jsonObject = JsonObject().apply {
            addProperty("ChallengeStarted",true)
            addProperty("notFromTimer",!isComingFromTimer)
        }
        EventBus.getDefault().post(jsonObject)

    }

    private fun showVotingBanner() {
        showBanner(createVotingBanner())
        AppStorage.getChallenge().let { challenge ->
            startCountdown(
                challenge.votingEndTime,
                false,
                false,
                baseActivity.resources.getString(R.string.ends_in)
            )
        }
        sendVotingStartedEvent()
    }

    private fun sendVotingStartedEvent() {
        val jsonObject = JsonObject().apply {
            addProperty("VotingStarted",true)
        }
        EventBus.getDefault().post(jsonObject)
    }

    private fun showBanner(banner: BannerItem) {
        // Returns while the fragment is detached or has no view, since requireView would throw
        // there.
        if (!this.isAdded || view == null) return
        StickyBannerForReadingNotificationFragment.resetStickyState()
        val inAppNotification = requireView().findViewById<ConstraintLayout>(ViewR.id.inAppBannerLayout)
        inAppNotification.visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewR.id.challenge_banner_subtitle).text = banner.message
        requireView().findViewById<TextView>(ViewR.id.challenge_banner_title).text = banner.title
        // A thumbnail of 0 marks the premium-pathway banner: a solid green button showing btnText,
        // the premium icon, and a click that posts SHOW_INSIGHT_TAB for premium users or opens the
        // subscription screen for everyone else.
        if (banner.thumbnail == 0) {
            val timerTv = requireView().findViewById<AppCompatTextView>(ViewR.id.timerTv)
            timerTv.text = banner.btnText
            timerTv.setTextColor(
                ContextCompat.getColor(
                    baseActivity,
                    R.color.white
                )
            )
            timerTv.background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_20_solid_45c36a)
            // Resource id 0 clears the layout's background.
            inAppNotification.setBackgroundResource(0)
            val bannerIcon = requireView().findViewById<CircularImageView>(ViewR.id.challenge_banner_icon)
            Glide.with(baseActivity).load(R.drawable.ic_premium_notification)
                .into(bannerIcon)
            bannerIcon.setBackgroundResource(R.drawable.cir_stroke_cccccc_50_alpha)
            bannerIcon.setPadding(0, 0, 0, 0)

            inAppNotification.setOnClickListener {
                val profile = AppStorage.getOwnProfile()
                if (profile.isPremiumUser())
                    sendShowInsightTabEvent()
                else
                    baseActivity.openSubscription(
                        "BANNER_NOTIFICATION",
                        ""
                    )
            }
            // Records the premium banner as seen. That blocks both eligibility checks until
            // hasNoJamDaysThisWeek clears the flag.
            AppStorage.setBooleanPref("IS_USER_SAW_PREMIUM_PATHWAY_NOTIFICATION_IN_WEEK", true)
        } else {
            // Any nonzero thumbnail is treated as a challenge banner. Its button text is left to
            // the countdown's onTick, which rewrites it every second.
            val timerTv = requireView().findViewById<AppCompatTextView>(ViewR.id.timerTv)
            timerTv.background = ContextCompat.getDrawable(baseActivity, R.drawable.rec_20_stroke_3fc6da_1)
            val bannerIcon = requireView().findViewById<CircularImageView>(ViewR.id.challenge_banner_icon)
            Glide.with(baseActivity).load(R.drawable.ic_challenge_small)
                .into(bannerIcon)
            bannerIcon.setBackgroundResource(R.drawable.cir_solid_ecba00)
            // The 8 dp padding is converted to pixels for the current screen density.
            val padding = Util.dpToPx(context, 8)
            bannerIcon.setPadding(padding, padding, padding, padding)
            Glide.with(baseActivity).load(banner.thumbnail)
                .into(requireView().findViewById<AppCompatImageView>(ViewR.id.challenge_banner_image))

            inAppNotification.setOnClickListener {
                AnalyticsUtils.logChallengeAction("In-app Banner", "Challenges - View Challenge")
                baseActivity.openChallengeScreen()
            }
        }
    }

    private fun sendShowInsightTabEvent() {
        val jsonObject = JsonObject().apply {
            addProperty("SHOW_INSIGHT_TAB",true)
        }
        EventBus.getDefault().post(jsonObject)
    }


    /**
     * The seen flag is reset when the stored jam-day count for the week is 0, which makes the
     * banner eligible again. The banner shows when either rule holds.
     */
    private fun checkConditionsAndShowPremiumPathWayBanner() {
        if (hasNoJamDaysThisWeek())
            AppStorage.setBooleanPref(
                "IS_USER_SAW_PREMIUM_PATHWAY_NOTIFICATION_IN_WEEK",
                false
            )
        if (isEligibleForPremiumBanner() || hasEnoughHaikusForPremiumBanner()) {
            showBanner(createPremiumPathwayBanner())
            // Gives the button its own click, which navigates through EventBusCentralDispatcher.
            // Taps elsewhere on the banner keep the click set by showBanner.
            view?.findViewById<AppCompatTextView>(ViewR.id.timerTv)?.setOnClickListener {
                EventBusCentralDispatcher.postNavigateToInsights()
            }
        }
    }

    private fun startCountdown(
        millis: Long,
        challengeWillStartInFuture: Boolean,
        isContestRunning: Boolean,
        timerText: String
    ) {
        // The target is absolute epoch millis, and the duration is what remains from now. A target
        // already passed gives a non-positive duration, and CountDownTimer then calls onFinish at
        // once. A timer still running from an earlier banner is stopped first.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(millis - System.currentTimeMillis(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Ticks can still arrive after the fragment detaches, so the view is checked
                // before requireView is called.
                if (!isAdded || view == null) return
                val timeInString = Util.formatCountdown(
                    baseActivity,
                    millisUntilFinished,
                    true
                )
                // Joins the label and the formatted remaining time with a single space.
                val message = String.format("%s %s", timerText, timeInString)
                requireView().findViewById<AppCompatTextView>(ViewR.id.timerTv).text = message
            }

            override fun onFinish() {
                // Running updateBanner again moves to whichever branch the challenge state now
                // selects. For example, once competitionStartTime passes, the upcoming banner can
                // give way to the running-challenge banner.
                if (!isAdded) return
                updateBanner()
            }
        }.start()
    }


    private fun createChallengeBanner(): BannerItem {
        AppStorage.getChallenge().let { challenge ->
            return BannerItem().apply {
                title = baseActivity.resources.getString(R.string.jamming_state_banner_title)
                // The message is the title label and the campaign title separated by a space, then
                // a newline, then the challenge description.
                message =
                    baseActivity.resources.getString(R.string.title) + " " + challenge.campaign.title + "\n" + challenge.description
                thumbnail = R.drawable.challenge_in_app_banner_pattern_1
            }
        }
    }

    private fun createPremiumPathwayBanner(): BannerItem {
        return BannerItem().apply {
            title = baseActivity.resources.getString(R.string.mood_analysis)
            message = baseActivity.resources.getString(R.string.mood_analysis_notification_description)
            btnText = baseActivity.resources.getString(R.string.track_my_mood)
            // 0 is the marker showBanner uses for premium styling. Every challenge banner here
            // sets a nonzero drawable id instead.
            thumbnail = 0
        }
    }

    private fun createUpcomingChallengeBanner(): BannerItem {
        return BannerItem().apply {
            title = baseActivity.resources.getString(R.string.upcoming_challenge_title)
            message = baseActivity.resources.getString(R.string.upcoming_challenge_msg)
            thumbnail = R.drawable.challenge_in_app_banner_pattern_1
        }
    }

    private fun createVotingBanner(): BannerItem {
        return BannerItem().apply {
            title = baseActivity.resources.getString(R.string.voting_started_banner_title)
            message = baseActivity.resources.getString(R.string.voting_started_banner_msg)
            thumbnail = R.drawable.challenge_in_app_banner_pattern_1
        }
    }


    /**
     * For example, 11 haikus on a weekend with the seen flag unset passes. Exactly 10 does not,
     * because the test is strictly greater than 10.
     */
    private fun hasEnoughHaikusForPremiumBanner(): Boolean {
        return AppStorage.getIntPref("HAIKU_WRITTEN_IN_WEEK", 0) > 10 &&
                KotlinUtils.isWeekend() && !AppStorage.getBooleanPref(
            "IS_USER_SAW_PREMIUM_PATHWAY_NOTIFICATION_IN_WEEK",
            false
        )
    }

    private fun hasNoJamDaysThisWeek(): Boolean {
        // A missing value defaults to 0, so it counts as a week with no jam days.
        return AppStorage.getIntPref("DAYS_JAMMED_IN_WEEK", 0) == 0
    }

    private fun isEligibleForPremiumBanner(): Boolean {
        // Applies only to accounts that joined within the week but not today. It also needs more
        // than 10 haikus this week and the seen flag unset.
        return (KotlinUtils.isJoinedWithinWeek() && !KotlinUtils.isJoinedToday() &&
                AppStorage.getIntPref(
                    "HAIKU_WRITTEN_IN_WEEK",
                    0
                ) > 10) && !AppStorage.getBooleanPref(
            "IS_USER_SAW_PREMIUM_PATHWAY_NOTIFICATION_IN_WEEK",
            false
        )
    }
}
