/*
 * Drives the jam screen's header from two backend requests and a set of AppStorage preferences.
 * fetchProfileStats and loadHeader start requests through HeaderServiceModel, and the replies come
 * back to onResult or onResponseError keyed by url, where weekly stats are stored as int prefs or
 * the left and right header slots are filled. refreshHeader chooses between a stored active
 * challenge and the daily header; the daily path runs isDayComplete, which steps updateHeaderState
 * and continueJamming along the "line_written_for_day" counter. The "app_closing_session"
 * timestamp marks whether today was already handled, resetting daily state when it is not today,
 * and clearSubscriptions cancels pending requests.
 */
package com.jalnorio.haikujam.refactor.jam.presenters

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.inappnotification.views.StickyBannerForReadingNotificationFragment
import com.jalnorio.haikujam.refactor.jam.contracts.HeaderViewContract
import com.jalnorio.haikujam.refactor.jam.models.HeaderServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Challenge
import com.jalnorio.haikujam.refactor.modelresponse.HeaderStatsResponse
import com.jalnorio.haikujam.refactor.modelresponse.ProfileStatsResponse
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.Util
import rx.subscriptions.CompositeSubscription

class HeaderPresenter(viewCallback: HeaderViewContract) : BasePresenter(viewCallback) {

    private val view = viewCallback

    private val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Built with this presenter as its callback, so the request results are delivered to onResult
     * and onResponseError below.
     */
    private val serviceModel = HeaderServiceModel(this)

    /**
     * Set by loadHeader and later passed as isRetry to handleHeaderItem when the header reply
     * arrives.
     */
    private var force = false

    companion object {
        /**
         * The first two pick which header slot handleHeaderItem fills; the rest are button types
         * matched in handleAnalyticsClick.
         */
        private const val BTN_LEFT_CLICK = 111
        private const val BTN_RIGHT_CLICK = 222
        private const val IG_CONNECT_BUTTON = 21
        private const val IG_BUTTON_RIGHT = 24
        private const val CHALLENGE_BUTTON_RIGHT = 22
        private const val WHATS_NEW_BUTTON_RIGHT = 23
    }

    override fun onResult(result: Any?, url: String?) {
        // The url strings must match exactly, including the leading slash on the header route and
        // its absence on the stats route.
        when (url) {
            "user/stats" -> {
                val profileStatsResponse = result as ProfileStatsResponse
                val stats = profileStatsResponse.data

                AppStorage.setIntPref("CONSECUTIVE_DAYS_JAMMED", stats.consecutiveDaysJammed)

                // The weekly counts are stored before updateJamButton, which reads
                // DAYS_JAMMED_IN_WEEK to set the streak.
                stats.weeklyStatsData.let {
                    AppStorage.setIntPref("DAYS_JAMMED_IN_WEEK", it.daysJammed)
                    AppStorage.setIntPref("LINE_WRITTEN_IN_WEEK", it.lineCount)
                    AppStorage.setIntPref("HAIKU_WRITTEN_IN_WEEK", it.haikuCount)
                    AppStorage.setIntPref("CO_JAMMERS_IN_WEEK",it.coJammersCount)
                    AppStorage.setIntPref("COUNTRIES_IN_WEEK",it.countriesCount)

                    updateJamButton()
                    // The page only moves when nothing has been written today and no challenge is
                    // shown, e.g. daysJammed 2 selects page 3.
                    if (AppStorage.getIntPref("line_written_for_day", 0) == 0 &&
                            !isChallengeOpen) {
                        view.setPageIndex(it.daysJammed + 1)
                    }
                }
                AnalyticsUtils.logDailyRitualStats(profileStatsResponse)
            }
            "/user/header" -> {
                val headerData = (result as HeaderStatsResponse).headerData
                if (headerData?.headerList?.isNotEmpty() == true) {
                    val headerList = headerData.headerList
                    // Records the types shown, one or two, so loadHeader can send them back as
                    // already seen later the same day.
                    val headerMenu = ArrayList<Int>()
                    headerMenu.add(headerList[0].type)
                    handleHeaderItem(BTN_LEFT_CLICK, headerList[0].copy, headerList[0].type, force)
                    if (headerList.size > 1) {
                        headerMenu.add(headerList[1].type)
                        handleHeaderItem(BTN_RIGHT_CLICK, headerList[1].copy, headerList[1].type, force)
                    } else {
                        view.showPlaceholder()
                    }
                    AppStorage.setJamHeaderSeenTypes(headerMenu)
                    // Stamping the time marks today as seen, which loadHeader and isDayComplete
                    // check with Util.isToday.
                    AppStorage.setLongPref("app_closing_session", System.currentTimeMillis())
                } else {
                    // An empty or missing header list is shown the same way as a failed header
                    // request.
                    view.setBadgeCount(2)
                    view.showOffline()
                }
            }
        }
    }

    override fun onResponseError(errorMsg: String?, url: String?, errorCode: Int) {
        when (url) {
            "/user/header" -> {
                view.setBadgeCount(2)
                view.showOffline()
            }
            "user/stats" -> {
                // When stats cannot be fetched, both counters are advanced locally by one instead,
                // e.g. 4 becomes 5, and the new consecutive value is logged.
                AppStorage.setIntPref("TOTAL_DAYS_JAMMED", AppStorage.getIntPref("TOTAL_DAYS_JAMMED", 0) + 1)
                AppStorage.setIntPref("CONSECUTIVE_DAYS_JAMMED", AppStorage.getIntPref("CONSECUTIVE_DAYS_JAMMED", 0) + 1)
                AnalyticsUtils.logDailyRitualBug(AppStorage.getIntPref("CONSECUTIVE_DAYS_JAMMED", 0))
            }
        }
    }

    fun fetchProfileStats() {
        val json = JsonObject()
        json.addProperty("userId", AppStorage.getUserId())
        json.addProperty("dailyRitual", 1)
        // The subscription is kept so clearSubscriptions can cancel it.
        subscriptions.add(serviceModel.getProfileStats(json))
    }

    fun handleAnalyticsClick(id: Int, btnLeftClick: Int, btnRightClick: Int) {
        // A click on bottomHeadertv2 reports the right button's type; any other id reports the
        // left one's.
        val buttonType = if (id == R.id.bottomHeadertv2) btnRightClick else btnLeftClick

        when (buttonType) {
            IG_CONNECT_BUTTON -> {
                when {
                    // The first true case wins, so a profile with 20 or more jams logs "20 Jams"
                    // even when it also has an Instagram handle.
                    AppStorage.getOwnProfile().countJams >= 20 -> {
                        AnalyticsUtils.logInstagramFollow("20 Jams")
                    }
                    !AppStorage.getOwnProfile().instagramHandle.isNullOrEmpty() -> {
                        AnalyticsUtils.logInstagramFollow("Add IG Handle")
                    }
                    else -> {
                        AnalyticsUtils.logInstagramFollow("Share To IG") }
                }
                AnalyticsUtils.logJammingHeadersAction("Instagram Follow")
                view.hideEmptyState()
                refreshHeader(false, false)
            }
            CHALLENGE_BUTTON_RIGHT -> {
                AnalyticsUtils.logJammingHeadersAction("Challenge")
                view.hideLoading()
            }
            WHATS_NEW_BUTTON_RIGHT -> view.showRetry()
            IG_BUTTON_RIGHT -> {
            }
            else ->
                AnalyticsUtils.logJammingHeadersAction(buttonType.toString())
        }

    }

    private fun handleHeaderItem(btnClickType: Int, copy: String, type: Int, isRetry: Boolean) {
        when (btnClickType) {
            BTN_LEFT_CLICK -> {
                view.showLoading()
                view.setBadgeCount(1)
                // A selected tab above zero shows the continue label; tab zero shows the start
                // label, refreshes stats and passes the header copy on.
                if (view.getSelectedTab() > 0) {
                    view.setHeaderTitle(getContinueLabel())
                } else {
                    view.showMessage(getStartLabel())
                    view.refreshStats()
                    view.showUserProfile(copy, 23)
                }
            }
            BTN_RIGHT_CLICK -> {
                when {
                    view.getSelectedTab() > 0 -> view.setHeaderTitle(getContinueLabel())
                    else -> {
                        view.updateStat(copy, 23)
                    }
                }
            }
        }
    }

    private fun getActionText(previousState: Int): String {
        // Zero or fewer lines written maps to "start", e.g. 0 gives "start" and 2 gives
        // "continue".
        return if (previousState < 1) "start" else "continue"

    }

    fun showNextPrompt() {
        // Example: with DAYS_JAMMED_IN_WEEK 2 and 4 lines today, tab 3 is selected; with 2 lines,
        // tab 2; on the week's first day with 3 lines or fewer the header animates instead.
        val days = AppStorage.getIntPref("DAYS_JAMMED_IN_WEEK", 0) + 1
        if (days > 1) {
            if (AppStorage.getIntPref("line_written_for_day", 0) > 3)
                view.selectTab(days)
            else
                view.selectTab(days.minus(1))
        } else {
            if (AppStorage.getIntPref("line_written_for_day", 0) > 3)
                view.selectTab(days)
            else
                view.animateHeader()
        }
    }

    fun isDayComplete(): Boolean {
        // On the first call of a new day, stats are refetched and the daily line counter and
        // Sunday insights flag are reset before the counter is read.
        if (!Util.isToday(AppStorage.getLongPref("app_closing_session", 0))) {
            //check if its new day
            fetchProfileStats()
            showMonthStartTooltip()
            showHeaderHint(view.isChallengeOpen())
            AppStorage.setIntPref("line_written_for_day", 0)
            AppStorage.setBooleanPref("IS_SUNDAY_HEADER_INSIGHTS_SHOWN", false)
        }

        // Returns false for 4 or fewer lines after updateHeaderState, which may advance the
        // counter, and true for 5 or more.
        return if (AppStorage.getIntPref("line_written_for_day", 0) <= 4) {
            updateHeaderState()
            // let discards the setter's result so the branch yields false.
            AppStorage.setLongPref("app_closing_session", System.currentTimeMillis()).let { false }
        } else {
            true
        }
    }

    private fun showDailyHeader(isDayPassed: Boolean) {
        // Cleared here so onResult may move the page again once the daily header replaces a
        // challenge.
        isChallengeOpen = false
        // The calendar tooltip is shown at most once, only when the day has not passed.
        if (!isDayPassed && !AppStorage.getBooleanPref("IS_CALENDER_TOOLTIP_SHOWN", false)) {
            AppStorage.setBooleanPref("IS_CALENDER_TOOLTIP_SHOWN", true)
            view.showCalendarTooltip()
        }
        if (isDayComplete()) {
            continueJamming()
            AppStorage.setLongPref("app_closing_session", System.currentTimeMillis())
        }
    }

    /**
     * force is stored rather than sent, since it is only read when the reply reaches onResult.
     */
    private fun loadHeader(force: Boolean) {
        this.force = force
        val json = JsonObject()
        json.addProperty("userId", AppStorage.getUserId())
        val jArray = JsonArray()

        // header types already seen are only sent within the same day
        if (Util.isToday(AppStorage.getLongPref("app_closing_session", 0))) {
            AppStorage.getJamHeaderSeenTypes().forEach { jArray.add(it) }
        }

        json.add("types", jArray)

        subscriptions.add(serviceModel.getHeaderStats(json))
    }

    private fun continueJamming() {
        view.hideKeyboard()
        val dayJammed = AppStorage.getIntPref("DAYS_JAMMED_IN_WEEK", 0) + 1
        if (view.getSelectedTab() > 0) {
            // At exactly 4 lines the counter is bumped to 5, so this branch and isDayComplete do
            // not treat the day as unfinished again.
            if (AppStorage.getIntPref("line_written_for_day", 0) == 4) {
                StickyBannerForReadingNotificationFragment.markChallengeNotificationShown()
                AppStorage.setIntPref("line_written_for_day",
                        AppStorage.getIntPref("line_written_for_day", 0) + 1)
            }
            view.setHeaderTitle(getContinueLabel())
        } else {

            // On tab zero, the fourth line shows the challenge result once and moves the counter
            // to 5; any other count reloads the header with force true.
            when (AppStorage.getIntPref("line_written_for_day", 0)) {
                4 -> {

                    StickyBannerForReadingNotificationFragment.markChallengeNotificationShown()
                    view.showChallengeResult(getStartLabel(), view.getHeaderText(), dayJammed)
                    AppStorage.setIntPref("line_written_for_day",
                            AppStorage.getIntPref("line_written_for_day", 0) + 1)
                }
                else -> {
                    loadHeader(true)
                }
            }
        }
    }

    /**
     * Each call handles one step of the daily counter; at 3 it raises the streak and moves the
     * counter to 4, so the next call reaches continueJamming.
     */
    private fun updateHeaderState() {
        val dayJammed = AppStorage.getIntPref("DAYS_JAMMED_IN_WEEK", 0) + 1
        if (view.getSelectedTab() > 0) {
            view.showStatsCard(getContinueLabel(), dayJammed, getActionText(AppStorage.getIntPref("line_written_for_day", 0)), true)
        } else {
            view.showStatsCard(getStartLabel(), dayJammed, getActionText(AppStorage.getIntPref("line_written_for_day", 0)), false)
        }
        showHeaderHint(view.isChallengeOpen())
        when (AppStorage.getIntPref("line_written_for_day", 0)) {
            0 -> view.resetStats()
            1 -> view.hideRetry()
            2 -> view.showHeaderContent()
            3 -> {
                val profile = AppStorage.getOwnProfile()
                if (profile != null) {
                    profile.currentStreak += 1
                    AppStorage.saveOwnProfile(profile)
                }
                view.hidePlaceholder()
                AppStorage.getOwnProfile().let {
                    if (it != null) {
                        // Loading is hidden only when posted and pending jams together reach 4,
                        // e.g. 3 plus 1.
                        if (it.countJams + it.pendingJams >= 4)
                            view.hideLoading()
                    }
                }
                AppStorage.setIntPref("line_written_for_day",
                        AppStorage.getIntPref("line_written_for_day", 0) + 1)
            }
            else -> {
                continueJamming()
            }
        }
    }

    private fun getStartLabel(): String = view.getUserName()

    private fun getContinueLabel(): String = view.getSubtitle()

    private fun showMonthStartTooltip() {
        val profile = AppStorage.getOwnProfile()
        // Progress is shown only when the tooltip flag is unset, more than 5 days were jammed last
        // month and none yet this month.
        if (!AppStorage.getBooleanPref("IS_CALENDER_TOOLTIP_SHOWN_FOR_MONTH_START", false) &&
                profile != null && profile.monthlyStats != null) {

            with(profile.monthlyStats) {
                if (daysJammedLastMonth > 5) {
                    if (daysJammed == 0)
                        view.showProgress()
                }
            }
        }
    }

    fun getChallengeSubtitle(challenge: Challenge, hasContinuedJamming: Boolean = false): String {
        // Continued jamming uses the challenge's participant count, otherwise the campaign's
        // unique users; a zero count falls back to the formatter that takes only the quantity.
        return if (hasContinuedJamming) {
            if (challenge.participantCount > 0) view.formatDuration(challenge.participantCount, challenge.quantity)
            else view.formatStreak(challenge.quantity)
        } else {
            val campaign = challenge.campaign
            if (campaign.uniqueUserCount > 0) {
                view.formatProgress(campaign.uniqueUserCount, challenge.quantity)
            } else view.formatCount(challenge.quantity)
        }
    }

    /**
     * Set by showChallenge and cleared by showDailyHeader; onResult reads it so the page is not
     * moved while a challenge is shown.
     */
    private var isChallengeOpen = false

    fun showLatestChallenge(challenge: Boolean) {
        if (challenge) {
            view.updateChallenge(AppStorage.getChallenge())
        } else {
            refreshHeader(false, false)
        }
    }

    /**
     * A passed day skips the challenge check; otherwise a stored challenge that has started or is
     * in voting wins, and isChallengeChecked true with no such challenge leaves the header
     * unchanged apart from updateJamButton.
     */
    fun refreshHeader(isDayPassed: Boolean = false, isChallengeChecked: Boolean = false) {
        if (isDayPassed) showDailyHeader(isDayPassed)
        else {
            val challenge = AppStorage.getChallenge()
            if (challenge != null && (challenge.isChallengeStarted || challenge.isVotingStarted)) {
                showChallenge(challenge)
            } else if (!isChallengeChecked) {
                showDailyHeader(isDayPassed)
            }
        }
        updateJamButton()
    }

    private fun showChallenge(challenge: Challenge) {
        isChallengeOpen = true
        // Stats are refetched only on the first visit of a new day.
        if (Util.isToday(AppStorage.getLongPref("app_closing_session", 0)).not()) {
            fetchProfileStats()
        }
        view.openCalendar()
        // A started challenge takes precedence over voting, and paid challenges get the detail
        // view.
        if (challenge.isChallengeStarted) {
            if (challenge.isChallengePaid) {
                view.showChallengeDetails(challenge)
            } else view.showChallenge(challenge)
        } else if (challenge.isVotingStarted) {
            view.updateChallenge(challenge)
        }
    }

    private fun updateJamButton() {
        // At 3 or more lines today the header is cleared, otherwise hidden; the streak shown is
        // weekly days plus one.
        if (AppStorage.getIntPref("line_written_for_day", 0) >= 3) {
            view.clearHeader()
        } else view.hideHeader()
        val day = AppStorage.getIntPref("DAYS_JAMMED_IN_WEEK", 0) + 1
        view.setStreak(day)
    }

    private fun showHeaderHint(challengeOpen: Boolean) {
        if (challengeOpen) {
            view.showEmptyState()
        }
    }

    /**
     * Cancels the stats and header requests still running, so no reply reaches a closed screen.
     * For the hosting screen to call as it is destroyed; a CompositeSubscription stays
     * unsubscribed, so any request started afterwards is cancelled at once.
     */
    fun clearSubscriptions() {
        subscriptions.unsubscribe()
    }
}
