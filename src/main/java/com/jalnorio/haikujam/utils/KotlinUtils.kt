/*
 * Shared helpers: date checks against the stored login time and the user's join time, ordinal date
 * text, keyboard-height observation, favourite marking on stored haiku lists, device restriction
 * checks, preference-backed feature switches and list separators. Every date check goes through
 * getTimeSince or getTimeSinceJoined, which take Util.getPeriodBetween up to now and return it as
 * (days, months, years).
 */
package com.jalnorio.haikujam.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.Observer
import com.jalnorio.haikujam.HaikuApp
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.intLiveData
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.calendar.library.hjcalendar.CalendarDayModel
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class KotlinUtils {
    /**
     * Receives each keyboard height in pixels from observeKeyboardHeight.
     */
    interface OnKeyboardHeightChanged {
        fun onKeyboardHeightChanged(heightPx: Int)
    }

    companion object {

        /**
         * Marks, in place, each line whose author handle matches userHandle ignoring case, and
         * returns the same list.
         */
        private fun markFavourites(list: ArrayList<Haiku>, userHandle: String): ArrayList<Haiku> {
            list.forEach { haiku ->
                haiku.lines.forEach {
                    if (it.userProfile.userHandle.equals(userHandle, ignoreCase = true)) {
                        it.setFavourited(1)
                    }
                }
            }
            return list
        }

        @JvmStatic
        fun isToday(): Boolean {
            // Destructuring goes by position, so years holds period.days and days holds
            // period.years; all three must be zero, meaning a login less than one day ago.
            val (years, months, days) = getTimeSince(AppStorage.getUserLoginTimestamp())
            return days == 0 && months == 0 && years == 0
        }

        @JvmStatic
        fun isJoinedToday(): Boolean {
            val profile = AppStorage.getOwnProfile()
            if (profile != null) {
                val (years, months, days) = getTimeSinceJoined(profile)
                return days == 0 && months == 0 && years == 0
            }
            return false
        }

        fun isJoinedWithinWeek(): Boolean {
            val profile = AppStorage.getOwnProfile()
            if (profile != null) {
                val (years, months, days) = getTimeSinceJoined(profile)
                // Here years holds period.days, so this passes for zero years, zero months and up
                // to 7 days since joining.
                return days == 0 && months == 0 && years <= 7
            }
            return false
        }

        fun getDayName(): String {
            val dateFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
            val dateObj = Calendar.getInstance()?.time
            // EEEE with the English locale gives the full weekday name, such as "Saturday", which
            // isWeekend compares against.
            return dateFormat.format(dateObj?.time)
        }

        fun isWeekend(): Boolean {
            return getDayName().equals("Sunday", ignoreCase = true) || getDayName().equals("Saturday", ignoreCase = true)
        }

        @JvmStatic
        fun isYesterday(): Boolean {
            val (years, months, days) = getTimeSince(AppStorage.getUserLoginTimestamp())
            // As in isToday, years holds period.days, so this is true for a period of exactly one
            // day with zero months and years.
            return days == 0 && months == 0 && years == 1
        }

        fun formatDateWithOrdinal(timestamp: Long): String {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp
            // Calendar months are 0-based, so 1 is added before building the day model.
            val calendarDayModel = CalendarDayModel(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH))
            val monthName = calendarDayModel.monthName
            val day = calendarDayModel.dayOfMonth
            val suffix = getOrdinalSuffix(calendarDayModel.dayOfMonth)
            val monthNameShort = calendarDayModel.monthName.substring(0, 3).toLowerCase().capitalize()
            // Day 3 gives "3rd", then the first three letters of monthName with only the first
            // capital, then the year, such as "3rd Mar" and the year.
            return day.toString() + suffix + " $monthNameShort " + calendarDayModel.year
        }

        fun getTimeSinceJoined(profile: Profile): Triple<Int, Int, Int> {
            val period = Util.getPeriodBetween(profile.joinedTimeStamp, System.currentTimeMillis())
            return Triple(period.days, period.months, period.years)
        }

        fun getTimeSince(time: Long): Triple<Int, Int, Int> {
            val period = Util.getPeriodBetween(time, System.currentTimeMillis())
            return Triple(period.days, period.months, period.years)
        }

        fun observeKeyboardHeight(context: BaseActivity, listner: OnKeyboardHeightChanged) {
            // Tied to the activity's lifecycle; the listener gets the stored height, 0 until one
            // is saved, and each later change while the activity is active.
            AppStorage.getPreferences().intLiveData("keyboard_height", 0).observe(context, Observer { heightPx -> listner.onKeyboardHeightChanged(heightPx) })
        }

        private fun getOrdinalSuffix(day: Int): String {
            // 11, 12 and 13 (also 111–113) take "th" before the last-digit rule applies: 21 gives
            // "st", 22 "nd", 13 "th".
            if (day % 100 in 11..13) {
                return "th"
            }
            return when (day % 10) {
                1 -> "st"
                2 -> "nd"
                3 -> "rd"
                else -> "th"
            }
        }

        fun updateFavourites(userHandle: String) {
            // Each call starts its own thread; quitSafely at the end of the posted block lets it
            // finish and stop.
            val appClassThread = HandlerThread("app_class_thread")
            appClassThread.start()
            Handler(appClassThread.looper).post {
                val ownProfileList = AppStorage.getOwnProfileRecentHaikuList()
                markFavourites(ownProfileList, userHandle)
                AppStorage.setOwnProfileRecentHaikuList(ownProfileList)

                val forYouList = AppStorage.getForYouFeedList()
                markFavourites(forYouList, userHandle)
                AppStorage.appendToForYouFeedList(forYouList)
                appClassThread.quitSafely()
            }
        }

        /**
         * Lower-case substrings matched against the device maker by isAutostartRestrictedDevice.
         */
        private val AUTOSTART_MANUFACTURERS = arrayOf("xiaomi", "oppo", "vivo", "letv", "honor", "huawei", "asus")

        /** Makers whose system keeps its own autostart list that can stop background work. */
        @JvmStatic
        fun isAutostartRestrictedDevice(): Boolean {
            // A null maker becomes "", which matches none; matching is by substring of the
            // lower-cased name.
            val manufacturer = (Build.MANUFACTURER ?: "").toLowerCase(Locale.US)
            return AUTOSTART_MANUFACTURERS.any { manufacturer.contains(it) }
        }

        /** The user has restricted the app's background work (Android 9 and up). */
        @JvmStatic
        fun isBackgroundRestrictedDevice(): Boolean {
            // isBackgroundRestricted exists from API 28, so older devices return false without
            // asking; a null ActivityManager also yields false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
            val manager = HaikuApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            return manager?.isBackgroundRestricted ?: false
        }

        // Feature switches, kept in the preferences with their defaults.
        @JvmStatic
        fun isStickyBannerEnabled(): Boolean = AppStorage.getBooleanPref("sticky_banner_enabled", true)

        @JvmStatic
        fun isNotificationCheckEnabled(): Boolean = AppStorage.getBooleanPref("notification_check_enabled", false)

        @JvmStatic
        fun isNudgeSupported(): Boolean = AppStorage.getBooleanPref("nudge_supported", true)

        @JvmStatic
        fun isFirstWordWorldJam(): Boolean = AppStorage.getBooleanPref("first_word_world_jam", false)

        @JvmStatic
        fun isTopicCreationDisabled(): Boolean = AppStorage.getBooleanPref("topic_creation_disabled", false)

        // Separator placed after the item at index in a list of count items: commas, then "and"/"&" before the last.
        fun getSeparator(index: Int, count: Int, useAnd: Boolean): String {
            val and = if (useAnd) " and " else " & "

            // With count 3: index 0 gives ", ", index 1 the "and" text, index 2 "", so "A, B and
            // C"; with count 1, index 0 gets "".
            val separator = when {
                index < count - 2 -> ", "

                index == count - 2 -> and

                else -> ""
            }

            return separator
        }
    }
}
