/*
 * Declares what a header view must offer a presenter: messages, keyboard control, tabs and paging,
 * challenge display and results, and loading, empty, offline and retry states. It also covers
 * stats cards and counters and text formatters. Getters such as getSelectedTab, getHeaderText,
 * getUserName and isChallengeOpen let a presenter read view state back before it acts.
 */
package com.jalnorio.haikujam.refactor.jam.contracts

import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.modelresponse.Challenge

interface HeaderViewContract : BaseViewContract {

    fun showMessage(message: String)
    fun showKeyboard()
    fun hideKeyboard()
    /**
     * isOwnProfile is an Int, not a Boolean, and this contract does not fix which values it takes.
     */
    fun showUserProfile(userId: String, isOwnProfile: Int)
    fun selectTab(index: Int)
    fun setPageIndex(index: Int)
    fun getSelectedTab(): Int
    fun setHeaderTitle(title: String)
    fun getHeaderText(): String
    fun getUserName(): String
    fun getSubtitle(): String
    fun isChallengeOpen(): Boolean
    fun showLoading()
    fun showProgress()
    fun showCalendarTooltip()
    fun hideLoading()
    fun showChallenge(challenge: Challenge)
    fun setBadgeCount(badgeCount: Int)
    fun setStreak(streak: Int)
    fun showChallengeDetails(challenge: Challenge)
    fun updateChallenge(challenge: Challenge)
    fun hideDialog()
    fun openCalendar()
    fun refreshStats()
    /**
     * result is a plain Int, and its meaning is left to the implementing view.
     */
    fun showChallengeResult(title: String, description: String, result: Int)
    fun showPlaceholder()
    fun hidePlaceholder()
    fun clearHeader()

    fun showEmptyState()
    fun hideEmptyState()
    fun dismissDialog()

    fun showOffline()
    fun showRetry()
    fun hideRetry()

    fun hideHeader()
    fun showHeaderContent()
    fun animateHeader()

    fun updateStat(statKey: String, value: Int)
    fun resetStats()
    fun showStatsCard(title: String, value: Int, subtitle: String, isVisible: Boolean)

    /**
     * The format methods return display strings built from raw numbers, so callers pass counts and
     * times, not text.
     */
    fun formatDuration(hours: Int, minutes: Int): String
    fun formatCount(count: Int): String
    fun formatStreak(streak: Int): String
    fun formatProgress(current: Int, total: Int): String

    }
