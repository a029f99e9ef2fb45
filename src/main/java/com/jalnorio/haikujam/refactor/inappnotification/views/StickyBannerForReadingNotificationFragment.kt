package com.jalnorio.haikujam.refactor.inappnotification.views

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.utils.CustomTypefaceSpan
import com.jalnorio.haikujam.utils.KotlinUtils
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * Shows a tappable banner listing up to four profiles from AppStorage's sticky
 * reading-notification profiles. The companion object holds the preference checks that decide
 * whether the banner should appear and posts the EventBus JsonObject events tied to it.
 */
class StickyBannerForReadingNotificationFragment : BaseFragment() {

    /**
     * Defaults to a no-op until newInstance sets it. It is invoked only from onViewCreated, and
     * only when stored profiles exist and the banner is made visible.
     */
    private var onReadingNotificationShownCallback: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_banner_for_reading_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Visibility is decided once, when the view is created. An empty profile list hides the
        // root view, skips updateUserViews (every branch there reads list[0]) and never fires the
        // shown callback.
        if (AppStorage.getStickyReadingNotificationProfiles().isNotEmpty()) {
            requireView().findViewById<ViewGroup>(R.id.root_view).visibility = View.VISIBLE
            updateUserViews()
            onReadingNotificationShownCallback()
        } else {
            requireView().findViewById<ViewGroup>(R.id.root_view).visibility = View.GONE
        }

        // The listener is attached even when the root is GONE. On tap it logs, posts the
        // select-tab event and then postReadyEvent. postReadyEvent clears the stored profiles, so
        // a later onViewCreated finds an empty list and hides the banner.
        requireView().findViewById<ConstraintLayout>(R.id.root_view).setOnClickListener {
            AnalyticsUtils.logReadingGoToReadingPath("Notifications")
            postSelectReadingTab()
            postReadyEvent()
        }
    }

    private fun updateUserViews() {
        // All four avatars are hidden first so that only as many as there are profiles become
        // visible again below. The favourite badges are never hidden here, only switched on.
        requireView().findViewById<ImageView>(R.id.user_1_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.user_2_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.user_3_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.user_4_iv).visibility = View.GONE

        // The 40x40 override is set on every avatar before any loadUrl call in the loop below.
        requireView().findViewById<CircularImageView>(R.id.user_1_iv).setOverrideSize(40, 40)
        requireView().findViewById<CircularImageView>(R.id.user_2_iv).setOverrideSize(40, 40)
        requireView().findViewById<CircularImageView>(R.id.user_3_iv).setOverrideSize(40, 40)
        requireView().findViewById<CircularImageView>(R.id.user_4_iv).setOverrideSize(40, 40)

        val list: List<Profile> = AppStorage.getStickyReadingNotificationProfiles()
        val baseString = baseActivity.resources.getString(R.string.read_the_latest_jams_from)
        val profileHandles = StringBuilder()
        // Builds the handle text from the list size. For example, five profiles a, b, c, d, e give
        // "a, b and 3 others". A single profile still gets " and others.", and four profiles give
        // "a, b and 2 others".
        when (list.size) {
            1 -> {
                profileHandles.append(list[0].userHandle).append(" and others.")
            }
            2 -> {
                profileHandles.append(list[0].userHandle).append(" and ").append(list[1].userHandle)
            }
            3 -> {
                profileHandles.append(list[0].userHandle).append(", ").append(list[1].userHandle).append(" and ").append(list[2].userHandle)
            }
            else -> {
                profileHandles.append(list[0].userHandle).append(", ")
                    .append(list[1].userHandle).append(" and ").append("${list.size - 2} others")
            }
        }

        // Only indices 0 to 3 have a matching avatar slot. Profiles from the fifth on are counted
        // in the text but get no image.
        for ((viewInsertIndex, profile) in list.withIndex()) {
            when (viewInsertIndex) {
                0 -> {
                    requireView().findViewById<ImageView>(R.id.user_1_iv).visibility = View.VISIBLE
                    requireView().findViewById<CircularImageView>(R.id.user_1_iv).loadUrl(baseActivity, profile.thumbnailImage)
                    // A badge appears only when favorited is exactly 1; any other value leaves the
                    // badge in whatever state the layout gives it.
                    if (profile.favorited == 1) {
                        requireView().findViewById<ImageView>(R.id.user_1_fav_iv).visibility = View.VISIBLE
                    }
                }
                1 -> {
                    requireView().findViewById<ImageView>(R.id.user_2_iv).visibility = View.VISIBLE
                    requireView().findViewById<CircularImageView>(R.id.user_2_iv).loadUrl(baseActivity, profile.thumbnailImage)
                    if (profile.favorited == 1) {
                        requireView().findViewById<ImageView>(R.id.user_2_fav_iv).visibility = View.VISIBLE
                    }
                }
                2 -> {
                    requireView().findViewById<ImageView>(R.id.user_3_iv).visibility = View.VISIBLE
                    requireView().findViewById<CircularImageView>(R.id.user_3_iv).loadUrl(baseActivity, profile.thumbnailImage)
                    if (profile.favorited == 1) {
                        requireView().findViewById<ImageView>(R.id.user_3_fav_iv).visibility = View.VISIBLE
                    }
                }
                3 -> {
                    requireView().findViewById<ImageView>(R.id.user_4_iv).visibility = View.VISIBLE
                    requireView().findViewById<CircularImageView>(R.id.user_4_iv).loadUrl(baseActivity, profile.thumbnailImage)
                    if (profile.favorited == 1) {
                        requireView().findViewById<ImageView>(R.id.user_4_fav_iv).visibility = View.VISIBLE
                    }
                }
            }
        }
        val text = "$baseString $profileHandles"
        val spannableStr = SpannableString(text)

        // Bold the handles that follow the base string
        val start = baseString.length + 1
        // For example, if baseString is 24 characters and the handles are 10, the span covers
        // indices 25 to 35. That is everything after the joining space, up to the end of the text.
        val end = start + profileHandles.length
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at either edge
        // of the span.
        spannableStr.setSpan(CustomTypefaceSpan(context, "", R.font.proxima_nova_alt_bold), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<AppCompatTextView>(R.id.notification_action_text).text = spannableStr
    }

    fun setOnReadingNotificationShownCallback(callback: () -> Unit) {
        onReadingNotificationShownCallback = callback
    }

    companion object {
        /**
         * Use this factory rather than the bare constructor so the shown callback is in place
         * before onViewCreated runs.
         */
        fun newInstance(onReadingNotificationShown: () -> Unit) =
            StickyBannerForReadingNotificationFragment().apply {
                setOnReadingNotificationShownCallback(onReadingNotificationShown)
            }
        fun markChallengeNotificationShown(){
            // Once this flag is true, both branches of shouldShowStickyBanner return false until
            // resetStickyState clears it.
            AppStorage.setBooleanPref("challenge_sticky_notification_shown", true)
            postReadyEvent()
        }

        fun incrementNotificationSectionVisits() {
            // Read-then-write counter with a default of 0. hasFrequentVisits compares it against
            // 5.
            val visitCount = AppStorage.getIntPref("notificationSectionVisitCount", 0)
            AppStorage.setIntPref("notificationSectionVisitCount", visitCount + 1)
        }

        fun getNotificationSectionVisitCount(): Int {
            return AppStorage.getIntPref("notificationSectionVisitCount", 0)
        }

        fun hasFrequentVisits(): Boolean {
            return getNotificationSectionVisitCount() >= 5
        }

        /**
         * Returns every value that shouldShowStickyBanner reads to its default. It also clears the
         * stored profiles.
         */
        fun resetStickyState() {
            AppStorage.setBooleanPref("challenge_sticky_notification_shown", false)
            AppStorage.setLongPref("last_visit_time_for_reading_space", 0L)
            AppStorage.setIntPref("notificationSectionVisitCount", 0)
            AppStorage.setBooleanPref("sticky_notification_has_been_removed_today", false)
            AppStorage.setStickyReadingNotificationProfiles(null)
        }

        /**
         * If more than two lines were written today, there is no time-of-day requirement.
         * Otherwise the banner also needs an hour of 20 or later. Both branches need all of the
         * following: no challenge banner shown, no removal today, no pending notification, no
         * recorded reading-space visit, and either the notification check off or at least 5
         * section visits. Example: with the check on and 3 visits, the result is false.
         */
        fun shouldShowStickyBanner(): Boolean {
            if (hasWrittenEnoughLines()) {
                return !isChallengeNotificationShown() &&
                        !isRemovedToday() &&
                        !hasPendingNotification() &&
                        !hasVisitedReadingSpace() &&
                        (!KotlinUtils.isNotificationCheckEnabled() || hasFrequentVisits())
            } else {
                return isFirstVisitInEvening() &&
                        !isChallengeNotificationShown() &&
                        !isRemovedToday() &&
                        !hasPendingNotification() &&
                        !hasVisitedReadingSpace() &&
                        (!KotlinUtils.isNotificationCheckEnabled() || hasFrequentVisits())
            }
        }

        private fun isFirstVisitInEvening(): Boolean {
            // True only from 20:00 to 23:59 local time, and only while no reading-space visit
            // timestamp is stored.
            return !hasVisitedReadingSpace() && isEveningTime()
        }

        fun recordReadingSpaceVisit() {
            // Any non-zero timestamp counts as visited. hasVisitedReadingSpace stays true until
            // resetStickyState writes 0 back.
            AppStorage.setLongPref("last_visit_time_for_reading_space", System.currentTimeMillis())
            postReadyEvent()
        }

        private fun hasVisitedReadingSpace(): Boolean {
            return AppStorage.getLongPref("last_visit_time_for_reading_space", 0L) != 0L
        }

        private fun resetRemovedToday() {
            AppStorage.setBooleanPref("sticky_notification_has_been_removed_today", false)
        }

        private fun postReadyEvent() {
            // Shared by the click handler, markChallengeNotificationShown and
            // recordReadingSpaceVisit. The event is posted before the removed-today flag and the
            // stored profiles are cleared.
            val jsonObject = JsonObject()
            jsonObject.addProperty("sticky_reading_notification_ready", true)
            EventBus.getDefault().post(jsonObject)

            resetRemovedToday()
            AppStorage.setStickyReadingNotificationProfiles(null)
        }

        fun postSelectReadingTab() {
            val jsonObject = JsonObject()
            jsonObject.addProperty("select_reading_tab", true)
            EventBus.getDefault().post(jsonObject)
        }

        fun postTryAttachingNotification() {
            val jsonObject = JsonObject()
            jsonObject.addProperty("try_attaching_sticky_reading_notification", true)
            EventBus.getDefault().post(jsonObject)
        }


        private fun isEveningTime(): Boolean {
            // Calendar.getInstance uses the device's default time zone, so the evening check
            // follows local time.
            val currentTime = Calendar.getInstance()
            val hour = currentTime.get(Calendar.HOUR_OF_DAY)
            return hour >= 20
        }

        fun hasPendingNotification(): Boolean {
            // This can be true only while the notification check is enabled. When the check is
            // off, this condition and the visit-count condition in shouldShowStickyBanner both
            // pass.
            return KotlinUtils.isNotificationCheckEnabled() && AppStorage.isFirstSessionOfDay();
        }

        private fun hasWrittenEnoughLines(): Boolean {
            // Requires three or more lines. Both 0 (the missing-preference default) and 2 count as
            // not enough.
            val lineCount = AppStorage.getIntPref("line_written_for_day", 0)
            return lineCount > 2
        }

        private fun isChallengeNotificationShown(): Boolean {
            return AppStorage.getBooleanPref("challenge_sticky_notification_shown", false)
        }

        private fun isRemovedToday(): Boolean {
            // Within this class the flag is only ever written as false, by postReadyEvent and
            // resetStickyState.
            return AppStorage.getBooleanPref("sticky_notification_has_been_removed_today", false)
        }
    }
}
