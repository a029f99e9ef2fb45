/*
 * Shows one month of a user's writing calendar and the statistics around it, driven by replies
 * from CalendarPresenter. onCreate reads the stored profile, sets up today's month, and asks the
 * presenter for one month's stats and for the badge list; onDateSelected asks again whenever the
 * calendar moves to another month. Each stats reply goes through onCalendarStatsLoaded, which
 * drops replies for a month no longer shown, fills the progress ring, streaks and summary cards,
 * and a second later lays out the lower sections and their fragments through bindCalendarStats.
 * The fields calendarMonth and calendarYear hold the last requested month (zero-based) and are
 * shared by the request and reply paths, while currentDay, currentMonth and currentYear hold today
 * and must be set by initTodayCalendar before any request. A share keeps its haiku and network in
 * fields so that a storage permission reply can resume it.
 */
package com.jalnorio.haikujam.refactor.calendar.views

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.calendar.contracts.CalendarViewContract
import com.jalnorio.haikujam.refactor.calendar.library.hjcalendar.CalendarDayModel
import com.jalnorio.haikujam.refactor.calendar.library.hjcalendar.CalendarListener
import com.jalnorio.haikujam.refactor.calendar.library.hjcalendar.CalendarStreaksAdapter
import com.jalnorio.haikujam.refactor.calendar.presenters.CalendarPresenter
import com.jalnorio.haikujam.refactor.customviews.CircularImageView
import com.jalnorio.haikujam.refactor.customviews.HaikuCardView
import com.jalnorio.haikujam.refactor.customviews.NonSwipeableViewPager
import com.jalnorio.haikujam.refactor.modelresponse.Badge
import com.jalnorio.haikujam.refactor.modelresponse.CalendarResponseModel
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.HaikuJamJourneyWithProfileFragment
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.sharing.MultiTypeShareJamBottomSheet
import com.jalnorio.haikujam.utils.Util

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_calendar_experimental.*

import org.greenrobot.eventbus.EventBus

class CalendarActivity : BaseActivity(), CalendarViewContract, CalendarListener {
    lateinit var calendarInstance: Calendar
    /**
     * Today as a day model with a one-based month; showJourneyIfNeeded reads its weekday.
     */
    lateinit var todaysCalendarDayModel: CalendarDayModel
    /**
     * Zero-based month of the last stats request, in the Calendar.MONTH form rather than the
     * one-based CalendarDayModel.month.
     */
    private var calendarMonth = -1
    /**
     * True while the next-month arrow is highlighted by selectNextMonth; moving to another month
     * or tapping the arrow clears it.
     */
    private var nextMonthSelected = false
    private lateinit var presenter: CalendarPresenter
    /**
     * Side length in pixels of the square progress view and of its circular clip, set once in
     * initViews.
     */
    private var dimension = 0
    /**
     * Year paired with calendarMonth; it stays 0 until updatePresenterMonth or onDateSelected sets
     * it.
     */
    private var calendarYear = 0
    private var currentMonth = 0
    private var currentYear = 0
    private var currentDay = 0
    private var profile: Profile? = null
    /**
     * Only badges whose badgeType equals this value appear in the challenges row.
     */
    private val badgeTypeFilter = 4
    /**
     * Haiku and network of the last share attempt, kept so onRequestPermissionsResult can retry
     * the share after the permission dialog.
     */
    private var pendingHaiku: Haiku? = null
    private var pendingShareType: SocialNetwork.Type? = null
    /**
     * Stats whose delayed layout could not run because fragment state was already saved; onResume
     * binds them and clears this field.
     */
    private var deferredCalendarStats: CalendarResponseModel.CalendarStats? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The profile is read before the views are built because updatePrevMonthButton does
        // nothing without it and bindMonthTitle skips its subtitle.
        profile = AppStorage.getOwnProfile()
        setContentView(R.layout.activity_calendar_experimental)
        presenter = CalendarPresenter(this)
        initViews()
        // initViews must run first: initTodayCalendar sets currentMonth and currentYear, which
        // updatePresenterMonth uses to choose the month to request.
        updatePresenterMonth()
        presenter.loadBadgeList(AppStorage.getUserId())
    }

    private fun initViews() {
        // For a screen 1080 px wide and a 14 dp offset of 42 px, dimension is 334.8 - 42 = 292.8,
        // cut to 292.
        dimension = ((AppStorage.getScreenWidth() * 0.31) - Util.dpToPx(this, 14)).toInt()
        initTodayCalendar()
        jCalenderView.setCalendarListener(this)
        clipInnerCircularView()
        setupClickListeners()
        // Passing null hides the jam section until a stats reply brings a haiku.
        bindHaikuCard(null)
        dualWaveAView.setDimension(dimension)
        // Starts the ring at 1 percent; onCalendarStatsLoaded replaces the value once stats
        // arrive.
        dualWaveAView.setProgressPercent(1)
        showJourneyIfNeeded()
        Glide.with(this)
            .load(R.drawable.color_dotted_bg)
            .into(img_dotted_bg)
        Glide.with(this)
            .load(R.drawable.encourage_writing)
            .into(encourageWriting)
        Glide.with(this)
            .load(R.drawable.ic_writing_ritual_4)
            .into(mins_spent_iv)
        Glide.with(this)
            .load(R.drawable.ic_writing_ritual_2)
            .into(ritual_2_img)
        Glide.with(this)
            .load(R.drawable.ic_writing_ritual_2)
            .into(contribution_on_hi)
        Glide.with(this)
            .load(R.drawable.ic_performance_on_hj)
            .into(discipline_img)
        Glide.with(this)
            .load(R.drawable.ic_performance_on_hj)
            .into(consistency_level_img)
        Glide.with(this)
            .load(R.drawable.ic_writing_ritual_5)
            .into(ritual_5_img)
        Glide.with(this)
            .load(R.drawable.ic_writing_ritual_3)
            .into(ritual_3_img)
        Glide.with(this)
            .load(R.drawable.ic_writing_ritual_1)
            .into(creative_level_img)
        Glide.with(this)
            .load(R.drawable.ic_writing_ritual_1)
            .into(writing_daily_img)
        Glide.with(this)
            .load(R.drawable.ic_writing_ritual_4)
            .into(time_spent_img)
        Glide.with(this)
            .load(R.drawable.instagram_share)
            .into(ic_instagram)
        Glide.with(this)
            .load(R.drawable.whatsapp_share)
            .into(ic_whatsapp)
    }

    private fun initTodayCalendar() {
        calendarInstance = Calendar.getInstance()
        currentDay = calendarInstance[Calendar.DAY_OF_MONTH]
        // Calendar.MONTH is zero-based, so currentMonth runs from 0 to 11, while the day model
        // below receives currentMonth + 1.
        currentMonth = calendarInstance[Calendar.MONTH]
        currentYear = calendarInstance[Calendar.YEAR]
        todaysCalendarDayModel = CalendarDayModel.ofDate(currentDay, currentMonth + 1, currentYear)
        jCalenderView.setCurrentDay(todaysCalendarDayModel)
        bindMonthTitle(todaysCalendarDayModel)
        // The back arrow is already disabled here when the account's starting month is the current
        // month.
        updatePrevMonthButton(currentMonth, todaysCalendarDayModel.year)
    }

    override fun onDateSelected(calendarDayModel: CalendarDayModel?) {
        bindMonthTitle(calendarDayModel!!)
        // The old month name is taken before calendarMonth is overwritten, so the analytics call
        // gets both the month being left and the month arrived at. The day model's month is
        // one-based, and subtracting one stores it in the zero-based form used for requests.
        val formerMonthName = CalendarDayModel.fromMonthNumber((calendarMonth + 1) % 12)
            .monthName.lowercase(Locale.getDefault()).replaceFirstChar { it.uppercase() }
        calendarMonth = calendarDayModel.month - 1
        calendarYear = calendarDayModel.year
        val currentMonthName = CalendarDayModel.fromMonthNumber((calendarMonth + 1) % 12)
            .monthName.lowercase(Locale.getDefault()).replaceFirstChar { it.uppercase() }
        AnalyticsUtils.logCalendarChangeMonth(currentMonthName, formerMonthName)
        // calendarMonth and calendarYear are updated before the request, so onCalendarStatsLoaded
        // drops any reply still in flight for the month just left.
        presenter.loadCalendarStats(calendarMonth, calendarDayModel.year)
        updatePrevMonthButton(calendarMonth, calendarDayModel.year)
        if (nextMonthSelected) deselectNextMonth()
    }

    /**
     * Blocks navigation before the account's starting month. For example, a join timestamp in a
     * year before 2019 sets the floor to month 0 of 2019, so on that month the back arrow is
     * disabled and only a rightward swipe is allowed. Without a profile nothing changes.
     */
    private fun updatePrevMonthButton(month: Int, year: Int) {
        profile?.run {
            var initMonth = Util.getMonthFromTimestamp(joinedTimeStamp)
            var initYear = Util.getYearFromTimestamp(joinedTimeStamp)
            // The calendar never goes back further than 2019
            if (2019 >= initYear) {
                initMonth = if (2019 == initYear) {
                    Math.max(initMonth, 0)
                } else {
                    0
                }
                initYear = 2019
            }
            // Both parts must hold: the year is at or before the floor year and the month is at or
            // before the floor month.
            if (year <= initYear && month <= initMonth) {
                jCalenderView.setAllowedSwipeDirection(NonSwipeableViewPager.SwipeDirection.right)
                // A disabled arrow is tinted black_CC; the enabled branch restores the black_33
                // tint.
                prev_month_iv.isEnabled = false
                prev_month_iv.setColorFilter(
                    ContextCompat.getColor(
                        this@CalendarActivity, R.color.black_CC
                    )
                )
            } else {
                jCalenderView.setAllowedSwipeDirection(NonSwipeableViewPager.SwipeDirection.all)
                prev_month_iv.setColorFilter(
                    ContextCompat.getColor(
                        this@CalendarActivity, R.color.black_33
                    )
                )
                prev_month_iv.isEnabled = true
            }
        }
    }

    private fun setupClickListeners() {
        // The arrows only move the calendar view; no stats request is made here.
        prev_month_iv.setOnClickListener { jCalenderView.showPreviousMonth() }
        next_month_iv.setOnClickListener {
            jCalenderView.showNextMonth()
            // Tapping forward also clears the highlight set by selectNextMonth.
            if (nextMonthSelected) deselectNextMonth()
        }
        back_iv.setOnClickListener { onBackPressed() }
        start_jamming_tv.setOnClickListener {
            // Finishes this screen and posts select_jam_tab on the default EventBus for any
            // subscriber.
            finish()
            postSelectJamTab()
        }
    }

    /**
     * Clips the inner view to a circle: a square of side dimension with corner radius dimension /
     * 2, e.g. 292 px with radius 146.
     */
    private fun clipInnerCircularView() {
        inner_circular.setOutlineProvider(object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, dimension, dimension, (dimension / 2).toFloat())
            }
        })
        inner_circular.setClipToOutline(true)
    }

    /**
     * With a haiku, the month title switches to the month the user's own line was added and the
     * share buttons are wired to that haiku; with null the jam section is hidden. When no line
     * belongs to the user, getUserLineAddedTime returns -1 and that value is what gets formatted.
     */
    private fun bindHaikuCard(haiku: Haiku?) {
        if (haiku != null) {
            val days = getUserLineAddedTime(haiku)
            month_title.text = Util.formatDate(this, days, "MMMM yyyy") + "..."
            month_sub_title.text = "You wrote this"
            haikuCardView.setMoreIconVisible(false)
            haikuCardView.setItemOfListType(haiku.listType)
            haikuCardView.setHaikuCardListener(object : HaikuCardView.HaikuCardListener {
                override fun onShowLess(userId: String) {}
                override fun onUserClick(userId: String) {
                    AnalyticsUtils.logUserClicked(userId, "Calendar")
                }

                override fun onCardClick(haiku: Haiku?) {
                    openHaikuOverlay(haiku, "Calendar")
                }

                override fun onReport(haikuId: String) {}
                override fun onHide(haikuId: String) {}
                override fun onSuggestFeature(haikuId: String) {}
                override fun onInfoClick(haiku: Haiku) {}
            })
            haikuCardView.setHaiku(haiku)
            haikuCardView.setRestrictRedirection(true)
            // Both buttons share through showShareSheet, which may first ask for storage
            // permission.
            whatsappShareBtn.setOnClickListener {
                showShareSheet(
                    haiku,
                    "Inside Share",
                    SocialNetwork.Type.WHATSAPP
                )
            }
            instagramShareBtn.setOnClickListener {
                showShareSheet(
                    haiku,
                    "Inside Share",
                    SocialNetwork.Type.INSTAGRAM
                )
            }
            whatsappTv.text = resources.getString(R.string.whatsapp)
            instagramTv.text = resources.getString(R.string.instagram)
            whatsappShareBtn.setVisibility(View.VISIBLE)
            instagramShareBtn.setVisibility(View.VISIBLE)
            updateHaikuCardBackground(haiku)
        } else {
            jam_section.visibility = View.GONE
        }
    }

    /**
     * A haiku with an image URL, or with a background string of exactly seven characters, loses
     * the default background and gets the rounded clip; any other haiku gets the bordered
     * drawable.
     */
    private fun updateHaikuCardBackground(haiku: Haiku) {
        if (haiku.imageUrl.isNotEmpty()) {
            haikuCardView.setBackgroundResource(0)
            clipHaikuCardToMakeCircular()
        } else if (haiku.background.length == 7) {
            haikuCardView.setBackgroundResource(0)
            clipHaikuCardToMakeCircular()
        } else {
            haikuCardView.background = ContextCompat.getDrawable(
                this,
                R.drawable.rec_17_solid_ffffff_stroke_80cccccc_1_3
            )
        }
    }

    /**
     * Width is the screen width minus 40 dp and height is 0.9 of that, so a width of 960 px gives
     * a 960 by 864 clip with 13 dp corners. The provider captures these values once, when this
     * method runs.
     */
    private fun clipHaikuCardToMakeCircular() {
        val width = AppStorage.getScreenWidth() - Util.dpToPx(this, 40)
        val corners = Util.dpToPx(this, 13)
        val viewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, width, (width * .9).toInt(), corners.toFloat())
            }
        }
        haikuCardView.setOutlineProvider(viewOutlineProvider)
        haikuCardView.setClipToOutline(true)
    }

    /**
     * Runs from the delayed post in onCalendarStatsLoaded or from onResume, and it replaces
     * fragments, so it must not run after state is saved. It first resets every lower section to a
     * base state, then shows the jam section when the stats carry a haiku and the info graphic
     * otherwise.
     */
    private fun bindCalendarStats(calendarStats: CalendarResponseModel.CalendarStats) {
        if (profile == null) return
        val isHaikuAvailable = calendarStats.haiku != null
        jam_section.visibility = View.GONE
        why_write_daily_des_2.visibility = View.GONE
        divider2.visibility = View.VISIBLE
        divider3.visibility = View.VISIBLE
        divider4.visibility = View.GONE
        divider5.visibility = View.GONE
        why_write_daily_des_1.visibility = View.VISIBLE
        why_write_daily_label.visibility = View.VISIBLE
        info_graphic_section.visibility = View.GONE
        writing_challenges_section.visibility = View.VISIBLE
        why_write_daily_label.text =
            resources.getString(R.string.write_together_feel_better)
        why_write_daily_des_1.text = resources
            .getString(R.string.remember_whenever_you_feel_down)
        // isWritingChallengesVisible reads a visibility that onCalendarStatsLoaded sets before the
        // delayed call, so the current-month check made there decides which dividers and links are
        // used here.
        if (isWritingChallengesVisible()) divider4.visibility = View.VISIBLE
        if (isHaikuAvailable) {
            jam_section.visibility = View.VISIBLE
            if (isWritingChallengesVisible()) {
                divider5.visibility = View.VISIBLE
            } else {
                divider4.visibility = View.VISIBLE
            }
        } else {
            info_graphic_section.visibility = View.VISIBLE
            if (isWritingChallengesVisible()) {
                divider5.visibility = View.VISIBLE
            } else {
                divider4.visibility = View.VISIBLE
            }
        }
        // Chain the dynamic sections one below the other
        val set = ConstraintSet()
        // The set starts from the current constraints of root, so only the connections below
        // change.
        set.clone(root)
        set.connect(R.id.divider2, TOP, R.id.topEdgeForDynamicSection, BOTTOM)
        set.connect(R.id.fragment_container_1, TOP, R.id.divider2, BOTTOM)
        set.connect(R.id.divider3, TOP, R.id.fragment_container_1, BOTTOM)
        set.connect(R.id.fragment_container_2, TOP, R.id.divider3, BOTTOM)
        set.connect(R.id.fragment_container_3, TOP, R.id.fragment_container_2, BOTTOM)
        // Without the challenges row, divider4 links the last fragment container straight to the
        // jam or info section, and divider5 gets no link.
        if (isWritingChallengesVisible()) {
            set.connect(R.id.divider4, TOP, R.id.fragment_container_3, BOTTOM)
            set.connect(
                R.id.writing_challenges_section,
                TOP,
                R.id.divider4,
                BOTTOM
            )
        }
        // With the challenges row visible and a haiku present, the vertical order is divider2,
        // container 1, divider3, container 2, container 3, divider4, challenges, divider5, jam
        // section.
        if (isHaikuAvailable) {
            if (isWritingChallengesVisible()) {
                set.connect(R.id.divider5, TOP, R.id.writing_challenges_section, BOTTOM)
                set.connect(R.id.jam_section, TOP, R.id.divider5, BOTTOM)
            } else {
                set.connect(R.id.divider4, TOP, R.id.fragment_container_3, BOTTOM)
                set.connect(R.id.jam_section, TOP, R.id.divider4, BOTTOM)
            }
        } else {
            if (isWritingChallengesVisible()) {
                set.connect(
                    R.id.divider5,
                    TOP,
                    R.id.writing_challenges_section,
                    BOTTOM
                )
                set.connect(R.id.info_graphic_section, TOP, R.id.divider5, BOTTOM)
            } else {
                set.connect(R.id.divider4, TOP, R.id.fragment_container_3, BOTTOM)
                set.connect(
                    R.id.info_graphic_section,
                    TOP,
                    R.id.divider4,
                    BOTTOM
                )
            }
        }
        set.applyTo(root)
        // Each of the three containers gets a new fragment through its own transaction; replace
        // drops whatever an earlier reply put there, so repeated replies do not stack fragments.
        var fragment: Fragment =
            SuggestedUsersWithMapFragment.newInstance(getGreetingText(), "", null, true)
        var transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_1, fragment)
        transaction.commit()
        fragment = CongratulatePeopleOnStreakFragment()
        transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_2, fragment)
        transaction.commit()
        // The emotions fragment gets the positivity and negativity changes from the stats and a
        // callback that leaves this screen for insights.
        fragment = UnderstandYourEmotionsFragment.newInstance(
            calendarStats.positivityChange,
            calendarStats.negativityChange,
            object : UnderstandYourEmotionsFragment.Callback {
                override fun onInsightsClicked() {
                    postNavigateToInsights()
                }
            }
        )
        transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container_3, fragment)
        transaction.commit()
    }

    /**
     * onCalendarStatsLoaded shows this row for the current month and hides it for any other month.
     */
    private fun isWritingChallengesVisible(): Boolean {
        return writing_challenges_contailer_hsv.visibility == View.VISIBLE
    }

    /**
     * Fills the current-month cards. The guard keeps lineCount and the number of jammed days
     * positive, so the averages below never divide by zero. Averages use integer division: 47
     * lines over 5 days shows 9.
     */
    private fun bindWritingProgressCards(calendarStats: CalendarResponseModel.CalendarStats) {
        if (calendarStats.lineCount > 0 && calendarStats.jammingDays.size > 0) {
            writingProgressCardsHSV.visibility = View.VISIBLE
            lineCountTV.text = resources.getString(
                R.string.lines_count_expressed,
                Util.formatCount(calendarStats.lineCount, 0)
            )
            avgLineCountTV.text = resources.getString(
                R.string.week_line_count, (calendarStats.lineCount
                        / calendarStats.jammingDays.size)
            )
            lineRankingTV.text = resources.getString(
                R.string.top_jammers_percentile,
                calendarStats.lineCountPercentile.toInt()
            )
            coJammersCountTV.text = resources.getString(
                R.string.total_souls_inspired,
                calendarStats.coJammersCount
            )
            val coJammersList = StringBuilder()
            // Up to ten countries are listed, each with its flag, and the rest are counted. With
            // 13 countries, 10 are joined with commas and the text ends with & 3 others; with 11
            // it ends with & 1 other. The list must be non-null whenever lines exist.
            val hiddenCountryCount = calendarStats.coJammersCountryList!!.size - 10
            var i = 0
            for (countryName in calendarStats.coJammersCountryList!!) {
                if (i >= 10) break
                val countryFlag =
                    Util.getCountryFlag(countryName)
                if (i == 0) {
                    coJammersList.append("$countryFlag $countryName")
                } else {
                    coJammersList.append(", ")
                    coJammersList.append("$countryFlag $countryName")
                }
                i++
            }
            if (hiddenCountryCount > 0) {
                coJammersList.append(
                    (if (calendarStats.month < currentMonth) " " else "\n") + "& "
                )
                coJammersList.append(hiddenCountryCount.toString())
                coJammersList.append(" other")
                coJammersList.append(if (hiddenCountryCount > 1) "s" else "")
            }
            cojammerCityTV.text = coJammersList.toString()
            coJammerCountRankingTV.text = resources.getString(
                R.string.top_jammers_percentile,
                calendarStats.coJammerPercentile.toInt()
            )
            // timeSpent arrives in milliseconds and is turned into whole minutes, so 150000 ms
            // gives 2.
            var timeSpent = 0.toLong()
            // Fall back to the time since the app was opened when no time is reported
            if (calendarStats.timeSpent / 60000 == 0L) {
                // With no app_opened value stored, the default is now, which gives 0 minutes and
                // hides the card below.
                timeSpent = (System.currentTimeMillis()
                        - AppStorage.getLongPref("app_opened", System.currentTimeMillis())) / 60000
            } else {
                timeSpent = calendarStats.timeSpent / 60000
            }
            if (timeSpent > 0) {
                timeSpentTV.text =
                    resources.getString(R.string.time_spent_creatively, timeSpent)
                avgTimeSpentTV.text = resources.getString(
                    R.string.avg_time_spent, (timeSpent
                            / calendarStats.jammingDays.size)
                )
                loveRankingTV.text = ("\uD83D\uDCAA "
                        + resources.getString(R.string.healthy_amount_time))
            } else {
                jamLovesCardCV.visibility = View.GONE
            }
        } else {
            writingProgressCardsHSV.visibility = View.GONE
        }
    }

    /**
     * Fills the summary card for a month other than the current one. It uses the same guard and
     * country formatting as bindWritingProgressCards but has no app-opened fallback, so less than
     * one minute of reported time hides the time rows.
     */
    private fun bindJourneySummary(calendarStats: CalendarResponseModel.CalendarStats) {
        if (calendarStats.lineCount > 0 && calendarStats.jammingDays.size > 0) {
            // The stats month is zero-based; adding one gives the number fromMonthNumber receives,
            // e.g. 4 becomes 5, and the % 12 turns 11 into 0.
            val monthName =
                CalendarDayModel.fromMonthNumber((calendarStats.month + 1) % 12)
                    .monthName.lowercase(Locale.getDefault()).replaceFirstChar { it.uppercase() }
            journey_sub_title.text = java.lang.String.format(
                getString(R.string.this_is_how_your_month_looked),
                monthName
            )
            lines_expressed_title.text = resources.getString(
                R.string.lines_count_expressed,
                Util.formatCount(calendarStats.lineCount, 0)
            )
            lines_expressed_sub_title.text = resources.getString(
                R.string.top_jammers_percentile,
                calendarStats.lineCountPercentile.toInt()
            )
            souls_inspired_title.text = resources.getString(
                R.string.total_souls_inspired,
                calendarStats.coJammersCount
            )
            val coJammersList = StringBuilder()
            val hiddenCountryCount = calendarStats.coJammersCountryList!!.size - 10
            var i = 0
            for (countryName in calendarStats.coJammersCountryList!!) {
                if (i >= 10) break
                val countryFlag =
                    Util.getCountryFlag(countryName)
                if (i == 0) {
                    coJammersList.append("$countryFlag $countryName")
                } else {
                    coJammersList.append(", ")
                    coJammersList.append("$countryFlag $countryName")
                }
                i++
            }
            if (hiddenCountryCount > 0) {
                coJammersList.append(
                    (if (calendarStats.month < currentMonth) " " else "\n") + "& "
                )
                coJammersList.append(hiddenCountryCount.toString())
                coJammersList.append(" other")
                coJammersList.append(if (hiddenCountryCount > 1) "s" else "")
            }
            souls_inspired_sub_title.text = coJammersList.toString()
            val timeSpent = calendarStats.timeSpent / 60000
            if (timeSpent > 0) {
                mins_spent_iv.visibility = View.VISIBLE
                min_spent_title.visibility = View.VISIBLE
                min_spent_sub_title.visibility = View.VISIBLE
                min_spent_title.text =
                    resources.getString(R.string.time_spent_creatively, timeSpent)
                min_spent_sub_title.text = resources.getString(
                    R.string.avg_time_spent, (timeSpent
                            / calendarStats.jammingDays.size)
                )
            } else {
                mins_spent_iv.visibility = View.GONE
                min_spent_title.visibility = View.GONE
                min_spent_sub_title.visibility = View.GONE
            }
        } else {
            journeySummaryCV.visibility = View.GONE
        }
    }

    /**
     * Shows the first three letters of the capitalized month name followed by the year, so a name
     * such as MARCH becomes Mar. Without a profile the subtitle is left as it was.
     */
    private fun bindMonthTitle(calendarDayModel: CalendarDayModel) {
        val monthName = calendarDayModel.monthName
            .lowercase(Locale.getDefault()).replaceFirstChar { it.uppercase() }
        val year = calendarDayModel.year
        month_year_tv!!.text = "${monthName.subSequence(0, 3)} $year"
        profile?.run {
            if (monthlyStats != null) {
                val daysJammed = monthlyStats.daysJammed
                // month is one-based. The start prompt shows only for the current month with
                // no jammed days.
                if (daysJammed < 1 && calendarDayModel.month - 1 == currentMonth) {
                    month_year_subtext_tv!!.text =
                        String.format(resources.getString(R.string.start_creative_journey))
                } else {
                    month_year_subtext_tv!!.text =
                        String.format(
                            resources.getString(R.string.your_creative_journey_for),
                            monthName
                        )
                }
            } else {
                // Without monthly stats, the journey text is shown for every month, including the
                // current one.
                month_year_subtext_tv!!.text =
                    String.format(resources.getString(R.string.your_creative_journey_for), monthName)
            }
        }
    }

    /**
     * Counts today as jammed once at least three lines are recorded for the day, even before the
     * server lists it. Only the month is compared with currentMonth, today is added at most once,
     * and the list read from calendarStats.jammingDays is appended to and returned.
     */
    private fun getJammingDaysWithToday(calendarStats: CalendarResponseModel.CalendarStats): ArrayList<Int> {
        val jammingDays = calendarStats.jammingDays
        if (calendarStats.month == currentMonth
            && AppStorage.getIntPref("line_written_for_day", 0) >= 3
            && !jammingDays.contains(currentDay)
        ) {
            jammingDays.add(currentDay)
        }
        return jammingDays
    }

    /**
     * Three or more lines written today select the today greeting for the suggested-users
     * fragment; fewer select the recent one.
     */
    private fun getGreetingText(): String {
        return if (AppStorage.getIntPref("line_written_for_day", 0) >= 3) {
            resources.getString(R.string.today_you_met)
        } else {
            resources.getString(R.string.you_recently_met)
        }
    }

    /**
     * When the shown month is the one before the current month in the same year, has at most one
     * jammed day and is not yet recorded in storage, it is recorded and the next-month arrow is
     * highlighted. Recording it keeps later replies for that month from highlighting the arrow
     * again.
     */
    private fun markMonthSeenIfNeeded(count: Int, calendarMonth: Int, calendarYear: Int) {
        if (calendarMonth == currentMonth - 1
            && count <= 1
            && calendarYear == currentYear
            && isDayNotJammed(calendarMonth, calendarYear)
        ) {
            AppStorage.markButtonHighlighted(calendarMonth, calendarYear)
            selectNextMonth()
        }
    }

    /**
     * Returns true while storage has no highlight recorded for that month and year.
     */
    private fun isDayNotJammed(calendarMonth: Int, calendarYear: Int): Boolean {
        return !AppStorage.isButtonHighlighted(calendarMonth, calendarYear)
    }

    /**
     * Highlighting sets the selected state, the flag and a white tint; deselectNextMonth undoes
     * all three and tints the arrow black_33.
     */
    private fun selectNextMonth() {
        next_month_iv.isSelected = true
        nextMonthSelected = true
        next_month_iv.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
    }

    private fun deselectNextMonth() {
        next_month_iv.isSelected = false
        nextMonthSelected = false
        next_month_iv.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.black_33
            )
        )
    }

    /**
     * On Saturday the journey fragment always shows. On Sunday it shows unless the profile was
     * shared from the journey recently: a share two days ago with the flag still set shows
     * nothing. On every other day the shared flag is reset.
     */
    private fun showJourneyIfNeeded() {
        if (todaysCalendarDayModel.isDayOfWeek(CalendarDayModel.WeekDay.SAT)) {
            showJourneyFragment()
        } else if ((todaysCalendarDayModel.isDayOfWeek(CalendarDayModel.WeekDay.SUN))) {
            if (isLastShareStale()) showJourneyFragment() else if (!AppStorage.isProfileSharedFromJourney()) showJourneyFragment()
        } else {
            AppStorage.setProfileSharedFromJourney(false)
        }
    }

    /**
     * Stale means more than two days, or any month or year, between the stored share time and now;
     * a share three days ago is stale, one two days ago is not.
     */
    private fun isLastShareStale(): Boolean {
        val lastShared = AppStorage.getProfileSharedFromJourneyAt()
        val lastSharedDate = Calendar.getInstance()
        lastSharedDate.setTimeInMillis(lastShared)
        val today = System.currentTimeMillis()
        val period = Util.getPeriodBetween(
            lastShared,
            today
        )
        return period.days > 2 || period.months > 0 || period.years > 0
    }

    /**
     * Replaces the content of share_profile_container, so calling this more than once leaves a
     * single journey fragment.
     */
    private fun showJourneyFragment() {
        val haikuJamJourneyWithProfileFragment = HaikuJamJourneyWithProfileFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.share_profile_container, haikuJamJourneyWithProfileFragment)
        transaction.commit()
    }

    /**
     * Chooses the first month to request, normally today's month. The previous month is chosen
     * instead when the profile jammed more than five days last month and at most one day this
     * month, and only while the stored last_month_calendar_seen flag is false. Without a profile
     * no request is made.
     */
    private fun updatePresenterMonth() {
        profile?.run {
            val monthlyStats = profile?.monthlyStats
            calendarMonth = currentMonth
            calendarYear = currentYear
            val startJamScreen = "Jam Screen"
            // Show last month once if it was active and this month has barely started
            if (monthlyStats != null && monthlyStats.daysJammedLastMonth > 5
                && monthlyStats.daysJammed <= 1
                && !AppStorage.getBooleanPref("last_month_calendar_seen", false)
            ) {
                // In January currentMonth - 1 is -1, which wraps to month 11 of the previous year.
                calendarMonth = currentMonth - 1
                if (calendarMonth == -1) {
                    calendarMonth = 11
                    calendarYear--
                }
                presenter.loadCalendarStats(calendarMonth, calendarYear)
                AppStorage.setBooleanPref("last_month_calendar_seen", true)
                AnalyticsUtils.logJammingViewCalendar(
                    calendarMonth + 1,
                    startJamScreen,
                    true,
                    false
                )
            } else {
                presenter.loadCalendarStats(calendarMonth, calendarYear)
                // Once this month has more than one jammed day the flag is cleared, so the
                // last-month view can appear again in a later month.
                if (monthlyStats != null && monthlyStats.daysJammed > 1) {
                    AppStorage.setBooleanPref("last_month_calendar_seen", false)
                }
                // The last argument is true only when monthly stats exist and show no jammed day
                // this month.
                AnalyticsUtils.logJammingViewCalendar(
                    calendarMonth + 1, startJamScreen, false,
                    monthlyStats != null && monthlyStats.daysJammed < 1
                )
            }
        }
    }

    override fun onCalendarStatsLoaded(calendarStats: CalendarResponseModel.CalendarStats) {
        // Only a reply for the month and year last requested is bound, so a reply for a month the
        // user has already left is dropped. A stored month of -1 or a year of 0 (nothing requested
        // yet) lets any reply through.
        if (calendarMonth == -1 || calendarMonth == calendarStats.month) {
            if (calendarYear == 0 || calendarYear == calendarStats.year) {
                // A reply month of -1 or year of -1 falls back to today's month or year. The view
                // moves to the first day of that month; for reply month 4 the model receives 5.
                val monthId = if (calendarStats.month + 1 == 0) currentMonth + 1
                else calendarStats.month + 1
                val calendarYear = if (calendarStats.year == -1) currentYear else calendarStats.year
                val calcModel = CalendarDayModel.ofDate(1, monthId, calendarYear)
                jCalenderView.setCurrentDay(calcModel)
                bindMonthTitle(calcModel)
                val jammingDays = getJammingDaysWithToday(calendarStats)
                // Today may already have been added to the list by getJammingDaysWithToday before
                // it is counted here.
                val totalDaysJammed = if (jammingDays.size > 0) jammingDays.size else 0
                markMonthSeenIfNeeded(totalDaysJammed, calendarStats.month, calendarStats.year)
                day_streak.text = totalDaysJammed.toString()
                session_label.text = resources.getString(R.string.total_days, calcModel.lengthOfMonth)
                if (totalDaysJammed > 0) {
                    // The list is reversed before the streaks are built and before its last
                    // element is read below.
                    jammingDays.reverse()
                    // The ring shows the jammed share of the month's days and never goes below 15
                    // percent: 3 of 30 days gives 10, raised to 15, while 12 of 31 days gives 1200
                    // / 31 = 38.
                    dualWaveAView.setProgressPercent(
                        java.lang.Math.max(
                            totalDaysJammed * 100 / calcModel.lengthOfMonth,
                            15
                        )
                    )
                    showJamStreaks(jammingDays, calendarStats)
                } else {
                    dualWaveAView.setProgressPercent(0)
                }
                if (calendarStats.month == currentMonth && calendarStats.year == currentYear) {
                    journeySummaryCV.visibility = View.GONE
                    writingProgressCardsHSV.visibility = View.VISIBLE
                    bindWritingProgressCards(calendarStats)
                    // After the reversal, the last element is the one that came first in the
                    // reply; with no jammed days lastJammedDay is 0, so daysSinceLastJam equals
                    // currentDay.
                    val lastJammedDay = if (totalDaysJammed > 0) {
                        jammingDays[jammingDays.size - 1]
                    } else 0
                    val daysSinceLastJam = currentDay - lastJammedDay
                    // Because && binds tighter than ||, the flag is set when there is no jammed
                    // day and last month was not shown, when five or more days have passed since
                    // lastJammedDay, or when the flag was never set.
                    if (totalDaysJammed < 1
                        && !AppStorage.getBooleanPref(
                            "last_month_calendar_seen",
                            false
                        )
                        || daysSinceLastJam >= 5
                        || !AppStorage.getBooleanPref(
                            "calendar_opened_once",
                            false
                        )
                    ) {
                        AppStorage.setBooleanPref("calendar_opened_once", true)
                    }
                    // The challenges row is shown only for the current month; bindCalendarStats
                    // later reads this visibility to lay out its sections.
                    writing_challenges_contailer_hsv.visibility = View.VISIBLE
                    writing_challenge_label.visibility = View.VISIBLE
                } else {
                    journeySummaryCV?.visibility = View.VISIBLE
                    writingProgressCardsHSV?.visibility = View.GONE
                    writing_challenges_contailer_hsv?.visibility = View.GONE
                    divider2?.visibility = View.GONE
                    writing_challenge_label?.visibility = View.GONE
                    bindJourneySummary(calendarStats)
                }
                bindHaikuCard(calendarStats.haiku)
                // The lower sections are bound a second later. If the activity has saved its state
                // by then, the stats are kept for onResume, since a fragment commit after state is
                // saved throws; a destroyed activity binds nothing.
                Handler().postDelayed({
                    if (supportFragmentManager.isStateSaved) deferredCalendarStats = calendarStats
                    else if (!isDestroyed) bindCalendarStats(calendarStats)
                }, 1000)
            }
        }
    }

    /**
     * Nothing is shown when every badge has type 0; otherwise only badges of badgeTypeFilter are
     * passed on, and that list may be empty.
     */
    override fun showBadges(badges: ArrayList<Badge>?) {
        if (badges!!.any { it.badgeType != 0 }) {
            val filterBadges = badges.filter { it.badgeType == badgeTypeFilter }
            showWritingBadges(filterBadges as ArrayList<Badge>)
        }
    }

  /**
   * Rebuilds the challenges row from scratch. Each badge gets an item 140 dp wide, with a 20 dp
   * left margin after the first. Won badges show at full opacity with a dark border and the
   * achieved text; the rest stay at half opacity with a light border and a daily-writing prompt.
   */
  private fun showWritingBadges(badges: ArrayList<Badge>) {
      val itemWidth =
          Util.dpToPx(this@CalendarActivity, 140)
      writingChallenges!!.removeAllViews()
      val totalItems = badges.size
      // Index of the most recent won badge seen so far, or -1 before any. For won flags 1, 1, 0, 0
      // the third item gets the highlight border; with no badge won, the first item does.
      var positionClaimed = -1
      for (i in 0 until totalItems) {
          val pos = i
          val badge = badges[i]
          val inflater = LayoutInflater.from(this@CalendarActivity)
          val view = inflater.inflate(
              R.layout.writing_challenge_item_layout,
              null, false
          )
          val avatar = view.findViewById<CircularImageView>(R.id.challenge_icon)
          val desc = view.findViewById<TextView>(R.id.challenge_icon_tip)
          val name = view.findViewById<TextView>(R.id.challenge_title)
          val status = view.findViewById<TextView>(R.id.challenge_desc)
          avatar.loadUrl(this@CalendarActivity, badge.thumbnail)
          desc.text = badge.milestone
          // The lowercased name is split on the streak string, and its first part becomes the
          // title, followed by a line break and the streak string.
          val icName = badge.name.lowercase(Locale.getDefault()).split(getString(R.string.streak)).toTypedArray()
          name.text = icName[0] + "\n" + getString(R.string.streak)
          val params = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
          if (i > 0) {
              val margin = Util.dpToPx(this@CalendarActivity, 20)
              params.setMargins(margin, 0, 0, 0)
          }
          view.alpha = .5f
          if (badge.hasWon == 1) {
              view.alpha = 1.0f
              view.background =
                  ContextCompat.getDrawable(
                      this,
                      R.drawable.rec_20_stroke_333333_1_3
                  )
              status.text = getString(R.string.achieved)
              positionClaimed = pos
          } else {
              view.background =
                  ContextCompat.getDrawable(
                      this,
                      R.drawable.rec_20_stroke_cccccc_1_3
                  )
              status!!.text = resources.getString(R.string.write_daily_badge, icName[0])
          }
          // Highlight the next challenge after the last one achieved
          if (i == positionClaimed + 1) {
              view.background =
                  ContextCompat.getDrawable(
                      this,
                      R.drawable.rec_20_stroke_ecba00_1_3
                  )
          }
          view.layoutParams = params
          writingChallenges.addView(view)
          view.setOnClickListener {
              // A tap opens the badge dialog with the profile's handle and is logged; without a
              // profile a tap does nothing.
              if (profile != null) {
                  showBadgeDialog(
                      badge, true,
                      profile!!.userHandle
                  )
                  AnalyticsUtils.logProfileViewBadge(AppStorage.getUserId(), badge, "Calendar")
              }
          }
      }
  }

    /**
     * Builds pairs of day numbers for the calendar view in list order, so the result depends on
     * the order of the reversed list. For example, days 3, 4, 5, 9 yield 3-3, 3-4, 4-5 and 9-9.
     */
    private fun showJamStreaks(jammingDays: ArrayList<Int>, calendarStats: CalendarResponseModel.CalendarStats) {
        // Each entry links a jammed day with the day before it when both were jammed
        val streaks: MutableList<IntArray> = ArrayList()
        for (count in jammingDays) {
            val currentIndex = jammingDays.indexOf(count)
            if (currentIndex == 0) {
                streaks.add(0, intArrayOf(count, count))
                continue
            }
            val previousCount = jammingDays[currentIndex - 1]
            // A day that is not exactly one more than the previous element starts a new single-day
            // entry.
            if (count != previousCount + 1) {
                streaks.add(streaks.size, intArrayOf(count, count))
            } else {
                streaks.add(streaks.size, intArrayOf(count - 1, count))
            }
        }
        jCalenderView.setStreakAdapter(object : CalendarStreaksAdapter() {
            override fun getStreaks(calendarDayModel: CalendarDayModel): Array<IntArray> {
                // Streaks are returned only for the page showing the stats' month and year; the
                // model's month is one-based, hence the minus one.
                return if (calendarDayModel.month - 1 == calendarStats.month
                    && calendarDayModel.year == calendarStats.year
                ) {
                    streaks.toTypedArray()
                } else arrayOf()
            }

            override fun onDayChanged(calendarDayModel: CalendarDayModel) {}
        })
    }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray
  ) {
      // 1121 is the request code sent by requestStoragePermission. A first result of 0, the value
      // of PERMISSION_GRANTED, resumes the share with the haiku and network stored by
      // showShareSheet; anything else shows an error.
      if (requestCode == 1121) {
          if (grantResults.isNotEmpty() && grantResults[0] == 0) {
              showShareSheet(pendingHaiku!!, "Inside Share", pendingShareType!!)
          } else {
              showErrorMessage(getString(R.string.permission_error_share))
          }
      }
  }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's subscriptions when the activity goes away.
        presenter.clearSubscriptions()
    }

    override fun onResume() {
        super.onResume()
        AppStorage.setVisibleScreen(this, "")
        // Stats held back by the delayed post are bound now that fragment transactions are allowed
        // again, and the field is cleared first so they bind only once.
        deferredCalendarStats?.let {
            deferredCalendarStats = null
            bindCalendarStats(it)
        }
    }

  private fun showShareSheet(
      haiku: Haiku, shareContentUrl: String,
      type: SocialNetwork.Type
  ) {
      // The haiku and network are stored first so a permission reply can resume the share. On API
      // 23 and later without write-storage permission, the permission is requested and the sheet
      // waits; otherwise the share sheet is added under the tag ShareJamDialog.
      pendingHaiku = haiku
      pendingShareType = type
      if (ContextCompat.checkSelfPermission(
              this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          ) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
      ) {
          requestStoragePermission()
      } else {
          val jamIt = MultiTypeShareJamBottomSheet
              .create(this, haiku, type, "Calendar", "")
          val transaction = supportFragmentManager.beginTransaction()
          transaction.add(jamIt, "ShareJamDialog")
          transaction.commit()
      }
  }

    private fun requestStoragePermission() {
        requestPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            1121
        )
    }

    private fun postSelectJamTab() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("select_jam_tab", true)
        EventBus.getDefault().post(jsonObject)
    }

    private fun postNavigateToInsights() {
        // Finishes the screen and posts navigate_to_insights on the default EventBus; the emotions
        // fragment's callback calls this.
        finish()
        val jsonObject = JsonObject()
        jsonObject.addProperty("navigate_to_insights", true)
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * Returns the added time of the first line written by the stored user, or -1 when the user
     * wrote none of the lines.
     */
    private fun getUserLineAddedTime(haiku: Haiku): Long {
        val userId = AppStorage.getUserId()
        for (i in haiku.lines.indices) {
            if (haiku.lines[i].userId == userId) {
                return haiku.lines[i].addedTime
            }
        }
        return -1L
    }

    /**
     * Gives other code read access to the profile loaded in onCreate.
     */
    fun getProfile(): Profile? {
        return profile
    }
}
