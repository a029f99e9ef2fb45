/*
 * Shows the signed-in user's writing insights for one month: a week-by-week mood chart, the shares
 * of positive and negative words with their change from the previous month, an eight-emotion
 * radar, and a per-emotion breakdown against cohorts. Two horizontal month lists (mood tracker and
 * emotion graph) stay in step, so choosing a month in either one selects the same position in the
 * other. For premium users that choice asks InsightsPresenter to load the month, and the presenter
 * answers through showInsights. Premium state read from AppStorage decides whether the data
 * sections, the upsell layouts or the empty "start a jam" layouts are shown. EventBus is
 * registered only while the fragment is resumed, so a premiumBought message can trigger a reload.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.calendar.library.hjcalendar.CalendarDayModel
import com.jalnorio.haikujam.refactor.calendar.library.hjcalendar.CalendarListener
import com.jalnorio.haikujam.refactor.profile.contracts.InsightsViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.InsightsPresenter
import com.jalnorio.haikujam.refactor.profile.service.InsightsResponseModel.Insights
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.utils.InsightsFilterStore
import com.jalnorio.haikujam.utils.Util
import java.util.Calendar
import kotlin.math.abs
import kotlinx.android.synthetic.main.insights_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view (InsightsViewContract) and as a calendar listener. The two
 * month-list setups, the presenter callback and the binders share the mutable month, year, change
 * and selection fields below.
 */
class InsightsFragment : BaseFragment(), InsightsViewContract, CalendarListener {
    /**
     * Last visible adapter position in the mood month list, refreshed on each rightward scroll.
     */
    private var moodLastVisiblePosition = 0
    /**
     * Holds the layout manager's item count, shimmer placeholders included, and not a position. It
     * is compared with the last visible position minus the prefetch threshold.
     */
    private var moodFirstVisiblePosition = 0
    /**
     * True when the most recent batch of months held exactly 12 entries. This gates further paging
     * and makes the adapter append shimmer placeholders.
     */
    private var moodAllMonthsLoaded = false
    /**
     * Guards against starting a second load. Paging runs synchronously inside onScrolled, so the
     * flag is set and cleared within the same call.
     */
    private var moodLoadingMore = false

    /**
     * Created in setupMoodTracker. The emotion list's callback and scroll listener also use it, so
     * both setups must have run before the user can touch either list.
     */
    lateinit var moodTrackerAdapter: InsightsFilterAdapter
    private var emotionLastVisiblePosition = 0
    private var emotionFirstVisiblePosition = 0
    private var emotionAllMonthsLoaded = false
    private var emotionLoadingMore = false

    /**
     * Counterpart of moodTrackerAdapter. The mood list's callback and scroll listener write to it
     * as well.
     */
    lateinit var emotionGraphAdapter: InsightsFilterAdapter

    /**
     * One decoration instance is shared by both month lists. Each setup removes it before adding
     * it, so running a setup again does not stack the padding.
     */
    lateinit var itemDecoration: RecyclerView.ItemDecoration

    /**
     * Percentage-point changes against last month. They are written in bindWeekSummary and read
     * later by bindPositiveWords and bindNegativeWords, which is why showInsights binds the mood
     * tracker first.
     */
    private var negativityChange = 0
    private var positivityChange = 0
    /**
     * Year of the month currently requested. showInsights compares it with the reply so that
     * replies for other months are ignored.
     */
    private var currentYear = 0
    private lateinit var presenter: InsightsPresenter
    /**
     * Cached from AppStorage only in refreshPremiumState. Until that runs it stays false, and
     * month-list clicks then load nothing.
     */
    private var isPremium = false

    /**
     * Zero-based month, as in Calendar.MONTH, for the month currently requested. It is -1 until
     * updateCurrentMonthYear or a month selection sets it.
     */
    private var currentMonth = -1
    /**
     * Name shown in the single-emotion card. sendCardViewAnalytics also reports it as the action
     * for singleEmotionCl.
     */
    private var selectedEmotion: String = ""

    /**
     * Resets the requested month to today, re-reads premium state (which also loads that month
     * when premium), then jumps both lists to their first item. The isAdded check matters because
     * this is public and also runs from EventBus.
     */
    fun refreshInsights(firstLaunch: Boolean = false){
        if (!isAdded) return

        updateCurrentMonthYear()

        // On the first launch premium state is not read here, so isPremium keeps its current
        // value.
        if (!firstLaunch) {
            refreshPremiumState()
        }

        // Clicking item 0 goes through the selection callbacks. When premium, that replaces
        // today's month with the first filter entry.
        scrollFiltersToStart()
    }

    /**
     * Calendar.MONTH is zero-based, so March gives 2. That matches the zero-based month used
     * across this fragment.
     */
    private fun updateCurrentMonthYear(){
        currentMonth = Calendar.getInstance()[Calendar.MONTH]
        currentYear = Calendar.getInstance()[Calendar.YEAR]
    }

    /**
     * Display labels for the eight emotions. They are compared in lowercase in bindEmotionWords
     * and used unchanged as keys into emotionCohortsforEmotions.
     */
    private val trustName = "Trust"
    private val joyName = "Joy"
    private val surpriseName = "Surprise"
    private val anticipationName = "Anticipation"
    private val angerName = "Anger"
    private val fearName = "Fear"
    private val disgustName = "Disgust"
    private val sadnessName = "Sadness"

    /**
     * Loading starts once the last visible item is within this many items of the end. With 12
     * months plus 8 placeholders (20 items), it fires when the last visible position reaches 15.
     */
    private var moodPrefetchThreshold: Int = 5
    /**
     * The (month, year) pair at the end of the mood list, which is the starting point handed to
     * getMonthsFrom for the next batch.
     */
    private var moodLastFilter: Pair<Int, Int> = Pair(0, 0)

    /**
     * Same threshold for the emotion list. The two lists page together, so either listener can
     * trigger the load.
     */
    private var emotionPrefetchThreshold: Int = 5
    private var emotionLastFilter: Pair<Int, Int> = Pair(0, 0)

    /**
     * The layout is inflated without a parent. The fragment manager attaches the returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.insights_fragment, null)
    }

    /**
     * Same as refreshInsights with firstLaunch false, so premium state is re-read and the current
     * month is reloaded.
     */
    fun reloadInsights() {
        refreshInsights()
    }

    /**
     * Receives every JsonObject posted on the default EventBus while this fragment is registered.
     * That includes the select_jam_tab object posted by openJamTab, which this handler ignores
     * because it has no premiumBought key.
     */
    @Subscribe
    fun onMessageEvent(obj: JsonObject) {
        if (!isAdded) return

        // Only a present and true premiumBought element triggers a reload. Any other message falls
        // through with no effect.
        if (obj.get("premiumBought") != null){
            val element = obj.get("premiumBought")
            if (element.asBoolean){
                reloadInsights()
            }
        }
    }

    /**
     * Unregistering here and registering in onResume limits event delivery to the resumed state.
     * The isRegistered checks avoid EventBus's error on a double register and keep unregister
     * harmless when nothing was registered.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The presenter must exist before refreshInsights and the later loads, and itemDecoration must
     * exist before both list setups add it. Each list's callback refers to the other list's
     * adapter, so both setups run here before any user input.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = InsightsPresenter(this)

        itemDecoration = ListPaddingDecoration(
            view.context,
            intArrayOf(20, 0, 0, 0),
            intArrayOf(8, 0, 0, 0),
            intArrayOf(8, 0, 20, 0)
        )

        setupButtonListeners()
        // Runs before either month list has been set up. It sets currentMonth and currentYear to
        // today without loading.
        refreshInsights(true)
        setupMoodTracker()
        setupEmotionGraphFilters()
        loadSmileyImages()
    }

    /**
     * Builds the mood month list starting from the month in the profile's joinedTimeStamp. The
     * local currentYear and currentMonth shadow the fields and hold the join month, not today.
     */
    private fun setupMoodTracker() {
        val userProfile = AppStorage.getOwnProfile()
        val currentYear = Util.getYearFromTimestamp(userProfile.joinedTimeStamp)
        val currentMonth = Util.getMonthFromTimestamp(userProfile.joinedTimeStamp)

        // The scroll listener below captures this store to fetch later batches. The emotion list
        // builds a separate store from the same join month.
        val filterStore = InsightsFilterStore(currentMonth, currentYear)

        moodTrackerAdapter = InsightsFilterAdapter()
        mood_tracker_months_filter_rcv.adapter = moodTrackerAdapter
        mood_tracker_months_filter_rcv.removeItemDecoration(itemDecoration)
        mood_tracker_months_filter_rcv.addItemDecoration(itemDecoration)

        // The adapter takes this list as its filters, and replaceTrailingFilters later edits the
        // adapter's list in place.
        val months = filterStore.months

        moodTrackerAdapter.apply {
            filters = months
            selectedIndex = 0

            selectionChangeCallback = object : InsightsFilterAdapter.SelectionChangeCallback {
                // The other list is moved first. Then this list's old row and new row are both
                // rebound so the highlight moves, and only then is data loaded, for premium users
                // only. month.first is the month and month.second the year.
                override fun onSelectionChanged(month: Pair<Int, Int>, positionInList: Int) {
                    // The mood list's current index is used as the old index in the emotion list.
                    // This holds because every selection updates both lists to the same position.
                    selectAndScrollFilter(
                        emotionGraphAdapter,
                        emotion_graph_months_filter_rcv,
                        moodTrackerAdapter.selectedIndex,
                        positionInList
                    )
                    // The old index is notified before selectedIndex changes, so that row redraws
                    // as unselected.
                    moodTrackerAdapter.notifyItemChanged(moodTrackerAdapter.selectedIndex)
                    moodTrackerAdapter.selectedIndex = positionInList
                    moodTrackerAdapter.notifyItemChanged(moodTrackerAdapter.selectedIndex)

                    if (isPremium) {
                        loadInsightsForMonth(month.first, month.second)
                    }
                }
            }
        }

        // The initial batch must not be empty, or indexing size - 1 throws.
        moodLastFilter = moodTrackerAdapter.filters[months.size - 1]
        // A batch of exactly 12 means more months may follow. Any other size ends paging, and the
        // adapter drops its placeholders.
        moodAllMonthsLoaded = months.size == 12

        moodTrackerAdapter.allMonthsLoaded = moodAllMonthsLoaded

        // Paging is driven by rightward scrolling only (dx > 0). A load extends both month lists
        // with the same batch so their positions keep matching.
        mood_tracker_months_filter_rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dx > 0) {
                    // itemCount includes the 8 placeholder items while paging is open.
                    moodFirstVisiblePosition = mood_tracker_months_filter_rcv.layoutManager!!.itemCount
                    moodLastVisiblePosition =
                        (mood_tracker_months_filter_rcv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                    // Fires only when no load is running, the last batch was full, and the user is
                    // within moodPrefetchThreshold items of the end.
                    if (!moodLoadingMore && moodAllMonthsLoaded &&
                        moodLastVisiblePosition >= moodFirstVisiblePosition - moodPrefetchThreshold
                    ) {
                        // Both flags are raised because this load edits both lists. The emotion
                        // listener therefore cannot start a second load.
                        moodLoadingMore = true
                        emotionLoadingMore = true

                        // Load the next months into both filter lists
                        val monthsToLoad = filterStore.getMonthsFrom(moodLastFilter)

                        // This becomes the starting pair for the next getMonthsFrom call. It must
                        // be updated before another scroll event.
                        moodLastFilter = monthsToLoad[monthsToLoad.size - 1]
                        moodAllMonthsLoaded = monthsToLoad.size == 12
                        moodTrackerAdapter.allMonthsLoaded = moodAllMonthsLoaded

                        // Drops the list's current last entry and appends the batch in its place,
                        // then rebinds every row.
                        moodTrackerAdapter.replaceTrailingFilters(monthsToLoad)

                        // The emotion list receives the same batch and paging state, so both lists
                        // grow to equal length.
                        emotionLastFilter = monthsToLoad[monthsToLoad.size - 1]
                        emotionAllMonthsLoaded = monthsToLoad.size == 12
                        emotionGraphAdapter.allMonthsLoaded = emotionAllMonthsLoaded

                        emotionGraphAdapter.replaceTrailingFilters(monthsToLoad)

                        // Cleared in the same call. The flags only block re-entry while this block
                        // runs.
                        moodLoadingMore = false
                        emotionLoadingMore = false
                    }
                }
            }
        })

        // Set after the listener is added. The listener's cast to LinearLayoutManager depends on
        // this horizontal, non-reversed manager.
        mood_tracker_months_filter_rcv.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // filters was assigned directly rather than through a notify call, so a full rebind is
        // needed.
        moodTrackerAdapter.notifyDataSetChanged()
    }

    /**
     * Mirror of setupMoodTracker for the emotion graph month list. Its callback moves the mood
     * list, and its scroll listener also pages the mood list.
     */
    private fun setupEmotionGraphFilters() {
        val userProfile = AppStorage.getOwnProfile()
        val currentYear = Util.getYearFromTimestamp(userProfile.joinedTimeStamp)
        val currentMonth = Util.getMonthFromTimestamp(userProfile.joinedTimeStamp)

        val filterStore = InsightsFilterStore(currentMonth, currentYear)

        emotionGraphAdapter = InsightsFilterAdapter()
        emotion_graph_months_filter_rcv.adapter = emotionGraphAdapter
        emotion_graph_months_filter_rcv.removeItemDecoration(itemDecoration)
        emotion_graph_months_filter_rcv.addItemDecoration(itemDecoration)

        val months = filterStore.months

        emotionGraphAdapter.apply {
            filters = months
            selectedIndex = 0

            // Same order as the mood callback: sync the other list, move this list's highlight,
            // then load when premium.
            selectionChangeCallback = object : InsightsFilterAdapter.SelectionChangeCallback {
                override fun onSelectionChanged(month: Pair<Int, Int>, positionInList: Int) {
                    // Here the mood adapter's own selectedIndex is its old position, so the right
                    // row is un-highlighted.
                    selectAndScrollFilter(
                        moodTrackerAdapter,
                        mood_tracker_months_filter_rcv,
                        moodTrackerAdapter.selectedIndex,
                        positionInList
                    )
                    emotionGraphAdapter.notifyItemChanged(emotionGraphAdapter.selectedIndex)
                    emotionGraphAdapter.selectedIndex = positionInList
                    emotionGraphAdapter.notifyItemChanged(emotionGraphAdapter.selectedIndex)

                    if (isPremium) {
                        loadInsightsForMonth(month.first, month.second)
                    }
                }
            }
        }

        // Requires a non-empty initial batch, as in the mood setup.
        emotionLastFilter = emotionGraphAdapter.filters[months.size - 1]
        emotionAllMonthsLoaded = months.size == 12

        emotionGraphAdapter.allMonthsLoaded = emotionAllMonthsLoaded

        // Same paging rule as the mood list. Scrolling either list right can extend both.
        emotion_graph_months_filter_rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dx > 0) {
                    emotionFirstVisiblePosition = emotion_graph_months_filter_rcv.layoutManager!!.itemCount
                    emotionLastVisiblePosition =
                        (emotion_graph_months_filter_rcv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                    if (!emotionLoadingMore && emotionAllMonthsLoaded &&
                        emotionLastVisiblePosition >= emotionFirstVisiblePosition - emotionPrefetchThreshold
                    ) {
                        // Both flags are raised together, matching the mood listener, so neither
                        // list starts an overlapping load.
                        emotionLoadingMore = true
                        moodLoadingMore = true

                        // Load the next months into both filter lists
                        val monthsToLoad = filterStore.getMonthsFrom(emotionLastFilter)

                        emotionLastFilter = monthsToLoad[monthsToLoad.size - 1]
                        emotionAllMonthsLoaded = monthsToLoad.size == 12
                        emotionGraphAdapter.allMonthsLoaded = emotionAllMonthsLoaded

                        // Removes the emotion list's last entry and appends the batch.
                        emotionGraphAdapter.replaceTrailingFilters(monthsToLoad)

                        // The mood list is given identical paging state and contents so that both
                        // lists keep the same positions.
                        moodLastFilter = monthsToLoad[monthsToLoad.size - 1]
                        moodAllMonthsLoaded = monthsToLoad.size == 12
                        moodTrackerAdapter.allMonthsLoaded = moodAllMonthsLoaded

                        moodTrackerAdapter.replaceTrailingFilters(monthsToLoad)

                        emotionLoadingMore = false
                        moodLoadingMore = false
                    }
                }
            }
        })

        emotion_graph_months_filter_rcv.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        emotionGraphAdapter.notifyDataSetChanged()
    }

    /**
     * Posts on the default EventBus for another subscriber to handle. This fragment also receives
     * the object but ignores it.
     */
    private fun openJamTab() {
        val inputJsonObject = JsonObject()
        inputJsonObject.addProperty("select_jam_tab", true)
        EventBus.getDefault().post(inputJsonObject)
    }

    /**
     * Scrolls both month lists to the start, then simulates a click on each first item so the
     * selection callbacks run.
     */
    private fun scrollFiltersToStart() {
        mood_tracker_months_filter_rcv?.layoutManager?.scrollToPosition(0)
        emotion_graph_months_filter_rcv?.layoutManager?.scrollToPosition(0)

        // A click fires only when the holder for position 0 is currently attached. Otherwise the
        // safe calls skip it.
        mood_tracker_months_filter_rcv.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
        emotion_graph_months_filter_rcv.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
    }

    /**
     * Requests one month's insights. It records the month and year first, reveals the chart areas,
     * shows the loaders, and then calls the presenter.
     */
    private fun loadInsightsForMonth(month: Int, year: Int) {
        // Set before the request so that showInsights accepts only the reply for this month and
        // year.
        currentMonth = month
        currentYear = year
        premium_mood_tracker_section_empty_layout.visibility = View.GONE
        premium_emotion_graph_section_empty_layout.visibility = View.GONE

        moodTrackerHSV.visibility = View.VISIBLE
        emotionGraphHSV.visibility = View.VISIBLE

        // Posted so the scroll runs after the newly visible scroll view is laid out. The safe call
        // covers the view being gone when the runnable runs.
        moodTrackerHSV.post(Runnable {
            moodTrackerHSV?.smoothScrollTo(0, 0)
        })

        emotionGraphHSV.post(Runnable {
            emotionGraphHSV?.smoothScrollTo(0, 0)
        })

        // Loaders stay visible until a reply for the same month and year reaches showInsights.
        showLoading()
        presenter.loadProfileInsights(month, year)
    }

    /**
     * Presenter callback. It checks premium again from AppStorage rather than the cached
     * isPremium, then binds only a reply that matches the requested month and year. A reply for
     * another month changes nothing, not even the loaders.
     */
    override fun showInsights(insights: Insights) {
        val userProfile = AppStorage.getOwnProfile()

        // Non-premium users get the upsell layouts regardless of the data returned.
        if (!userProfile.isPremiumUser) {
            setPremiumVisibility(false)
            return
        }

        setPremiumVisibility(true)

        // insights.month is compared as a zero-based value, like currentMonth.
        if (insights.month == currentMonth && insights.year == currentYear) {
            hideLoading()

            // Data counts as present only with a non-empty ritualDays, a positive wordCount and a
            // positive emotion-word total. Otherwise the empty layouts with jam buttons are shown.
            if (insights.ritualDays != null && insights.ritualDays!!.size > 0 &&
                insights.wordCount > 0 && insights.emotionWordsList != null &&
                insights.emotionWordsList!!.totalEmotionWordCount() > 0
            ) {

                // Must run before the word binders, because its bindWeekSummary sets
                // positivityChange and negativityChange.
                bindMoodTracker(insights)

                if (insights.wordCount > 0) {
                    bindPositiveWords(
                        insights.positiveWords,
                        insights.month,
                        insights.year
                    )
                    bindNegativeWords(
                        insights.negativeWords,
                        insights.month,
                        insights.year
                    )
                    bindEmotionStats(insights)
                    bindEmotionNavigation(insights)
                    // Re-run on every bind. Each setOnTouchListener call replaces the card's
                    // previous listener.
                    setupCardTouchListeners()
                }

                hideLoading()
            } else {
                // The loaders were already hidden at the top of this branch.
                showNonPremiumState()
            }
        }
    }

    /**
     * Empty-data state: hides the upsell layouts and the chart scroll views, and shows the empty
     * layouts whose buttons post select_jam_tab.
     */
    private fun showNonPremiumState(){
        non_premium_emotion_graph_section_layout.visibility = View.GONE
        non_premium_user_mood_tracker_section_layout.visibility = View.GONE

        moodTrackerHSV.visibility = View.GONE
        emotionGraphHSV.visibility = View.GONE
        premium_mood_tracker_section_empty_layout.visibility = View.VISIBLE
        premium_emotion_graph_section_empty_layout.visibility = View.VISIBLE

        emotionGraphStartJamCl.setOnClickListener {
            openJamTab()
        }
        moodTrackerStartJamCl.setOnClickListener {
            openJamTab()
        }
    }

    /**
     * Shows the mood tracker and ritual cards only for months not later than today. With today in
     * month 5 of year Y, (5, Y) and (11, Y - 1) show them, while (6, Y) hides them.
     */
    private fun updateMonthCardsVisibility(month: Int, year: Int) {
        if (year < Calendar.getInstance()[Calendar.YEAR] ||
            (year == Calendar.getInstance()[Calendar.YEAR] && month <= Calendar.getInstance()[Calendar.MONTH])
        ) {
            moodTrackerCv.visibility = View.VISIBLE
            ritualInsightsCV.visibility = View.VISIBLE
        } else {
            moodTrackerCv.visibility = View.GONE
            ritualInsightsCV.visibility = View.GONE
        }
    }

    /**
     * Switches between the two visibility states for the premium and non-premium sections. The
     * empty layouts are hidden in both states.
     */
    private fun setPremiumVisibility(isPremiumUser: Boolean) {
        if (!isAdded) return

        if (isPremiumUser) {
            non_premium_emotion_graph_section_layout.visibility = View.GONE
            non_premium_user_mood_tracker_section_layout.visibility = View.GONE
            premium_mood_tracker_section_empty_layout.visibility = View.GONE
            premium_emotion_graph_section_empty_layout.visibility = View.GONE
            moodTrackerHSV.visibility = View.VISIBLE
            emotionGraphHSV.visibility = View.VISIBLE
        } else {
            premium_mood_tracker_section_empty_layout.visibility = View.GONE
            premium_emotion_graph_section_empty_layout.visibility = View.GONE
            non_premium_emotion_graph_section_layout.visibility = View.VISIBLE
            non_premium_user_mood_tracker_section_layout.visibility = View.VISIBLE
            moodTrackerHSV.visibility = View.GONE
            emotionGraphHSV.visibility = View.GONE

            // Both upsell buttons open the subscription screen with the same arguments.
            trackerGoPremium.setOnClickListener {
                baseActivity.openSubscription("profile", "")
            }
            emotionGoPremium.setOnClickListener {
                baseActivity.openSubscription("profile", "")
            }
        }
    }

    /**
     * Caches isPremium from the stored profile. For premium users it immediately loads
     * currentMonth and currentYear, so those must be set before this is called.
     */
    fun refreshPremiumState() {
        if (!isAdded) return

        val userProfile = AppStorage.getOwnProfile()
        isPremium = userProfile.isPremiumUser

        if (isPremium) {
            setPremiumVisibility(true)
            // The load also reveals the scroll views and shows the loaders until the reply
            // arrives.
            loadInsightsForMonth(currentMonth, currentYear)
        } else {
            setPremiumVisibility(false)
        }
    }

    /**
     * Moves one adapter's highlight from the old position to the new one and scrolls its list
     * there. It does not call the adapter's callback, so syncing the other list does not trigger a
     * second sync or a second load.
     */
    private fun selectAndScrollFilter(
        insightsFilterAdapter: InsightsFilterAdapter,
        recyclerView: RecyclerView,
        oldSelectedPositionInList: Int,
        newSelectedPositionInList: Int
    ) {
        val selectedPosition =
            oldSelectedPositionInList
        insightsFilterAdapter.notifyItemChanged(selectedPosition)

        insightsFilterAdapter.selectedIndex =
            newSelectedPositionInList
        val nextSelectedPosition =
            newSelectedPositionInList
        insightsFilterAdapter.notifyItemChanged(nextSelectedPosition)

        // scrollToPosition brings the row into view, possibly at the edge, without centring it.
        recyclerView.layoutManager?.scrollToPosition(nextSelectedPosition)
    }

    /**
     * Picks the week to show first and installs forward and back handlers that step through the
     * month in 7-day ranges. selectedWeek, startDate and endDate are captured and mutated by those
     * handlers, and each bind replaces them.
     */
    private fun bindMoodTracker(response: Insights) {
        val selectedMonth = response.month
        // ofDate takes a one-based month, hence the + 1 on the zero-based response.month.
        val selectedMonthModel = CalendarDayModel.ofDate(1, selectedMonth + 1, response.year)
        val totalDays = selectedMonthModel.lengthOfMonth
        val weekDay = selectedMonthModel.dayOfWeek
        // The forward handler stops once selectedWeek reaches this value.
        val weeksInMonth = selectedMonthModel.weekdayOffset

        // The first week ends at day 8 - dayNumber. With dayNumber 3, the first range is days 1–5.
        val dayNumber = weekDay.value

        val calendar = Calendar.getInstance()
        // These describe today, not the selected month, and shadow the field. WEEK_OF_MONTH
        // follows the default locale's first day of the week.
        val currentMonth = calendar[Calendar.MONTH]
        val currentWeek = calendar[Calendar.WEEK_OF_MONTH]

        // Move to the Monday of the current week
        calendar.add(Calendar.DATE, -((calendar[Calendar.DAY_OF_WEEK] + 5) % 7))

        // Taken after the shift. With Calendar's Sunday = 1 … Saturday = 7, Wednesday (4) steps
        // back (4 + 5) % 7 = 2 days, Monday (2) steps back 0, and Sunday (1) steps back 6.
        val currentWeekDayNumber = calendar[Calendar.DATE]

        var selectedWeek = 1
        var startDate = 1
        // Default range for months other than the current one: the first partial week, from day 1.
        var endDate = 8 - dayNumber

        // For the current month the range starts at this week's Monday, or at day 1 when that
        // Monday falls in the previous month. Other months start at week 1.
        if (currentMonth == selectedMonth && Calendar.getInstance()[Calendar.YEAR] == response.year){
            // The week number comes from Calendar, even when the date range below keeps its
            // default.
            selectedWeek = currentWeek
            // The shifted calendar is still in the current month only when that Monday is not in
            // the previous month.
            if (calendar[Calendar.MONTH] == currentMonth) {
                startDate = currentWeekDayNumber
                endDate = minOf(currentWeekDayNumber + 6, totalDays)
            }
        }

        forwardMood.setOnClickListener {
            if (selectedWeek < weeksInMonth) {
                // The next range starts the day after endDate and spans 7 days, clipped to month
                // end. With a 30-day month, 22–28 becomes 29–30.
                selectedWeek++
                startDate = endDate + 1
                // May exceed totalDays before the clip below.
                endDate = startDate + 6

                if (endDate > totalDays) {
                    endDate = totalDays
                }

                bindWeekSummary(selectedWeek, startDate, endDate, selectedMonthModel, response)
            }
        }

        backwardMood.setOnClickListener {
            // The previous range ends the day before startDate and starts 6 days earlier, clamped
            // at 1. From a start of 3 the range becomes 1–2.
            if (selectedWeek > 1) {
                selectedWeek--
                endDate = startDate - 1
                // Can go negative before the clamp. For example, an endDate of 2 gives -4.
                startDate = endDate - 6

                if (startDate < 1) {
                    startDate = 1
                }

                bindWeekSummary(selectedWeek, startDate, endDate, selectedMonthModel, response)
            }
        }

        bindWeekSummary(selectedWeek, startDate, endDate, selectedMonthModel, response)
    }

    /**
     * Writes the week label and date range, the seven-slot mood chart for that range, and the
     * positivity figures against last month. It also stores positivityChange and negativityChange
     * for the word binders.
     */
    private fun bindWeekSummary(
        finalSelectedWeek: Int,
        finalStartDate: Int,
        finalEndDate: Int,
        calendarModel: CalendarDayModel,
        response: Insights
    ) {
        val map = response.moodOfDate

        // A single-day range uses a shorter string without an end date. The month name must be at
        // least 3 characters for substring.
        weekTv.text = baseActivity.getString(R.string.week_number, finalSelectedWeek)

        if (finalStartDate != finalEndDate) {
            weekRangeTv.text = baseActivity.getString(
                R.string.week_date_range,
                finalStartDate,
                finalEndDate,
                calendarModel.monthName.substring(0, 3)
            )
        } else {
            weekRangeTv.text = baseActivity.getString(
                R.string.week_date_range_single,
                finalStartDate,
                calendarModel.monthName.substring(0, 3)
            )
        }

        // For a range of at most 7 days, padding fills the chart to seven entries. Days 1–5 give 5
        // days and 2 leading pads, while days 29–30 give 2 days and 5 trailing pads.
        val currentDays =
            finalEndDate - finalStartDate + 1

        // Filled only when moodOfDate is present. Without it, the chart keeps its previous values.
        val lineChartEntries = ArrayList<Float>()

        if (map != null) {
            // Days outside the range or without a mood are filled with -2
            if (finalStartDate == 1){
                // A range starting on day 1 is the month's first partial week, so its pads go
                // before the days.
                for (i in 0 until 7 - currentDays) {
                    lineChartEntries.add(-2f)
                }
            }
            // moodOfDate is keyed by day of month. A missing day gets -2f, like the pads.
            for (i in finalStartDate..finalEndDate) {
                if (map[i] != null) {
                    lineChartEntries.add(map[i]!!)
                } else {
                    lineChartEntries.add(-2f)
                }
            }
            // Ranges starting later are padded at the end, which covers a short final week.
            if (finalStartDate != 1) {
                for (i in 0 until 7 - currentDays) {
                    lineChartEntries.add(-2f)
                }
            }

            // Given exactly the built list, one value per slot.
            moodTrackerView.setProgressbars(lineChartEntries)
        }

        var currentTotalPositivity = 0
        var currentTotalNegativity = 0

        // Percentages use integer division, so they truncate. 7 positive and 3 negative give 70
        // and 30, while 2 and 1 give 66 and 33.
        if (response.lastMonthInsights != null && response.wordCount > 0
            && (response.positiveWordCount + response.negativeWordCount) > 0
        ) {
            // Computed only when lastMonthInsights is present and there is at least one positive
            // or negative word. Otherwise both stay 0.
            currentTotalPositivity =
                response.positiveWordCount * 100 / (response.positiveWordCount + response.negativeWordCount)

            positivityTv.text = baseActivity.getString(
                R.string.total_positivity, currentTotalPositivity
            )

            currentTotalNegativity =
                response.negativeWordCount * 100 / (response.positiveWordCount + response.negativeWordCount)
        }

        // Stays 0 when last month had no positive or negative words, so the change then equals the
        // current share.
        var lastMonthPositivity = 0
        var lastMonthNegativity = 0

        // Without last month's data, the comparison card and both month-range rows are hidden.
        if (response.lastMonthInsights != null) {
            positivityChangeCard.visibility = View.VISIBLE
            negativityPerIncCl.visibility = View.VISIBLE
            postiveMonthRangeCl.visibility = View.VISIBLE
            // Guards the division. A zero total for last month leaves both values at 0.
            if (response.lastMonthInsights!!.positiveWordCount + response.lastMonthInsights!!.negativeWordCount > 0) {
                lastMonthPositivity =
                    response.lastMonthInsights!!.positiveWordCount * 100 / (response.lastMonthInsights!!.positiveWordCount + response.lastMonthInsights!!.negativeWordCount)

                lastMonthNegativity =
                    response.lastMonthInsights!!.negativeWordCount * 100 / (response.lastMonthInsights!!.positiveWordCount + response.lastMonthInsights!!.negativeWordCount)
            }

            // Difference in percentage points. A current 70 against a last 55 gives +15 and the
            // writing_more_positive text.
            positivityChange = currentTotalPositivity - lastMonthPositivity
            negativityChange = currentTotalNegativity - lastMonthNegativity

            // Zero counts as "more positive". A negative change is shown as its absolute value
            // with the "less" strings.
            if (positivityChange >= 0) {
                positiveTv.text =
                    baseActivity.getString(R.string.writing_more_positive, positivityChange)
                positiveQueTv.text = baseActivity.getString(R.string.is_mood_improved)
            } else {
                positiveTv.text = baseActivity.getString(
                    R.string.writing_less_positive,
                    abs(positivityChange)
                )
                positiveQueTv.text = baseActivity.getString(R.string.is_mood_worsened)
            }
        } else {
            positivityChangeCard.visibility = View.GONE
            negativityPerIncCl.visibility = View.GONE
            postiveMonthRangeCl.visibility = View.GONE
        }
    }

    /**
     * Replaces the positive-word chips with one chip per key, and writes the "month year" label
     * and the month-to-month positivity sentence. The map's float values are not displayed. Chip
     * order follows the HashMap's iteration order.
     */
    private fun bindPositiveWords(
        positiveWords: HashMap<String, Float>?,
        selectedMonth: Int,
        selectedYear: Int
    ) {
        // Removing old chips first keeps rebinding from appending duplicates.
        positiveWordsChipGroup.removeAllViews()

        // A null map throws here.
        for (key in positiveWords!!.keys) {
            positiveWordsChipGroup.addView(createPositiveChip(key))
        }

        // The label is formed by lowercasing, capitalizing and keeping 3 characters.
        val currentMonthDate = CalendarDayModel.ofDate(1, selectedMonth + 1, selectedYear)
        val currentMonth = currentMonthDate.monthName
            .toLowerCase().capitalize().subSequence(0, 3).toString()

        // Gets the zero-based month without + 1, one lower than the one-based number used with
        // ofDate, so it names the preceding month in the sentence.
        val lastMonthDate = CalendarDayModel.fromMonthNumber(selectedMonth)
        val lastMonth = lastMonthDate.monthName.toLowerCase().capitalize()
            .subSequence(0, 3)

        // Uses the same 3-letter month label format.
        positiveMonthTv.text = "$currentMonth $selectedYear"

        // Reads the field set by bindWeekSummary during the same showInsights call.
        if (positivityChange >= 0) {
            monthRangeTv.text = baseActivity.getString(
                R.string.monthly_increase_positivity, lastMonth, currentMonth,
                selectedYear, positivityChange
            )
        } else {
            monthRangeTv.text = baseActivity.getString(
                R.string.monthly_decrease_positivity, lastMonth, currentMonth,
                selectedYear, abs(positivityChange)
            )
        }
    }

    /**
     * Red-chip counterpart of bindPositiveWords. It labels negativity change in the same way, and
     * a null map throws the same way.
     */
    private fun bindNegativeWords(
        negativeWords: HashMap<String, Float>?, selectedMonth: Int, selectedYear: Int
    ) {
        negativeWordsChipGroup.removeAllViews()

        for (key in negativeWords!!.keys) {
            negativeWordsChipGroup.addView(createNegativeChip(key))
        }

        val currentMonthDate = CalendarDayModel.ofDate(1, selectedMonth + 1, selectedYear)
        val currentMonth = currentMonthDate.monthName
            .toLowerCase().capitalize().subSequence(0, 3).toString()

        // Without + 1, as in bindPositiveWords, so it names the month before.
        val lastMonthDate = CalendarDayModel.fromMonthNumber(selectedMonth)
        val lastMonth = lastMonthDate.monthName.toLowerCase().capitalize()
            .subSequence(0, 3)

        negativeMonthTv.text = "$currentMonth $selectedYear"

        // Zero counts as an increase. Decreases are shown as their absolute value.
        if (negativityChange >= 0) {
            negativeMonthRangeTv.text = baseActivity.getString(
                R.string.monthly_increase_negativity, lastMonth, currentMonth, selectedYear,
                negativityChange
            )
        } else {
            negativeMonthRangeTv.text = baseActivity.getString(
                R.string.monthly_decrease_negativity, lastMonth, currentMonth, selectedYear,
                abs(negativityChange)
            )
        }
    }

    /**
     * Base chip shared by positive, negative and emotion-word chips. Callers set only the
     * background colour.
     */
    private fun createFilterChip(text: String): Chip {
        val filterChip = Chip(baseActivity, null, R.style.filterChipStyle)
        filterChip.text = text
        // Padding is converted from 10 dp to pixels for the current display density.
        filterChip.chipStartPadding = Util.dpToPx(context, 10).toFloat()
        filterChip.chipEndPadding = Util.dpToPx(context, 10).toFloat()
        filterChip.setTextColor(ContextCompat.getColor(baseActivity, R.color.white))
        filterChip.textAlignment = View.TEXT_ALIGNMENT_CENTER
        filterChip.textSize = 14f
        Util.applyFont(baseActivity, R.font.futura_heavy, filterChip)
        return filterChip
    }

    /**
     * Red background for negative words.
     */
    private fun createNegativeChip(text: String): Chip {
        val filterChip = createFilterChip(text)
        filterChip.chipBackgroundColor =
            ContextCompat.getColorStateList(baseActivity, R.color.hj_red_default)
        return filterChip
    }

    private fun createPositiveChip(text: String): Chip {
        val filterChip = createFilterChip(text)
        filterChip.chipBackgroundColor =
            ContextCompat.getColorStateList(baseActivity, R.color.light_blue)
        return filterChip
    }

    /**
     * Fills the radar and the eight percentage labels from the current month's emotion counts, and
     * writes the sentence naming the emotion with the largest rise over last month. Every category
     * object is dereferenced with !!, so all eight must be present.
     */
    private fun bindEmotionStats(response: Insights) {
        // Returning early also avoids dividing by a zero total below.
        if (response.emotionWordsList == null || response.emotionWordsList!!.totalEmotionWordCount() <= 0) {
            allEmotionsCl.visibility = View.GONE
            return
        }

        allEmotionsCl.visibility = View.VISIBLE

        // Integer shares. A count of 3 out of 7 gives 42, and the eight shares can add up to less
        // than 100.
        val currentTrust =
            response.emotionWordsList!!.trust!!.count * 100 / response.emotionWordsList!!.totalEmotionWordCount()
        val currentAnticipation =
            response.emotionWordsList!!.anticipation!!.count * 100 / response.emotionWordsList!!.totalEmotionWordCount()
        val currentJoy =
            response.emotionWordsList!!.joy!!.count * 100 / response.emotionWordsList!!.totalEmotionWordCount()
        val currentFear =
            response.emotionWordsList!!.fear!!.count * 100 / response.emotionWordsList!!.totalEmotionWordCount()
        val currentDisgust =
            response.emotionWordsList!!.disgust!!.count * 100 / response.emotionWordsList!!.totalEmotionWordCount()
        val currentSurprise =
            response.emotionWordsList!!.surprise!!.count * 100 / response.emotionWordsList!!.totalEmotionWordCount()
        val currentSadness =
            response.emotionWordsList!!.sadness!!.count * 100 / response.emotionWordsList!!.totalEmotionWordCount()
        val currentAnger =
            response.emotionWordsList!!.anger!!.count * 100 / response.emotionWordsList!!.totalEmotionWordCount()

        var lastTrust = 0
        var lastAnticipation = 0
        var lastJoy = 0
        var lastFear = 0
        var lastDisgust = 0
        var lastSurprise = 0
        var lastSadness = 0
        var lastAnger = 0

        // The change sentence is shown only when last month has an emotion-word list. Otherwise it
        // is hidden.
        if (response.lastMonthInsights != null) {
            if (response.lastMonthInsights!!.emotionWordsList != null) {
                emotionGraphChangeCl.visibility = View.VISIBLE
                // With a zero total last month, every last value stays 0, and each change equals
                // the current share.
                if (response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount() > 0) {
                    lastTrust =
                        response.lastMonthInsights!!.emotionWordsList!!.trust!!.count * 100 / response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount()
                    lastAnticipation =
                        response.lastMonthInsights!!.emotionWordsList!!.anticipation!!.count * 100 / response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount()
                    lastJoy =
                        response.lastMonthInsights!!.emotionWordsList!!.joy!!.count * 100 / response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount()
                    lastFear =
                        response.lastMonthInsights!!.emotionWordsList!!.fear!!.count * 100 / response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount()
                    lastDisgust =
                        response.lastMonthInsights!!.emotionWordsList!!.disgust!!.count * 100 / response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount()
                    lastSurprise =
                        response.lastMonthInsights!!.emotionWordsList!!.surprise!!.count * 100 / response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount()
                    lastSadness =
                        response.lastMonthInsights!!.emotionWordsList!!.sadness!!.count * 100 / response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount()
                    lastAnger =
                        response.lastMonthInsights!!.emotionWordsList!!.anger!!.count * 100 / response.lastMonthInsights!!.emotionWordsList!!.totalEmotionWordCount()
                }

                // Percentage-point changes, in the same order as the radar values and
                // getEmotionNameByIndex.
                val trustChange = currentTrust - lastTrust
                val anticipationChange = currentAnticipation - lastAnticipation
                val joyChange = currentJoy - lastJoy
                val fearChange = currentFear - lastFear
                val disgustChange = currentDisgust - lastDisgust
                val surpriseChange = currentSurprise - lastSurprise
                val sadnessChange = currentSadness - lastSadness
                val angerChange = currentAnger - lastAnger

                // Same order as getEmotionNameByIndex
                val changeList = ArrayList<Int>()
                // The index in this list is what maps back to a name.
                changeList.add(trustChange)
                changeList.add(anticipationChange)
                changeList.add(joyChange)
                changeList.add(fearChange)
                changeList.add(disgustChange)
                changeList.add(surpriseChange)
                changeList.add(sadnessChange)
                changeList.add(angerChange)

                // Starts at trust (index 0). The strict > below keeps the earlier emotion on ties.
                var maxChange = changeList[0]
                var maxChangeEmotion = getEmotionNameByIndex(0)

                // For changes [3, 5, 5, …], the maximum becomes 5 at anticipation, and the second
                // 5 does not replace it.
                for (item in changeList) {
                    if (item > maxChange) {
                        maxChange = item
                        // indexOf returns the first index holding that value, so an equal change
                        // earlier in the list supplies the name.
                        maxChangeEmotion = getEmotionNameByIndex(changeList.indexOf(item))
                    }

                    val currentMonthDate = CalendarDayModel.ofDate(
                        1, response.month + 1, response.year
                    )
                    val currentMonth = currentMonthDate.monthName.toLowerCase()
                        .capitalize().subSequence(0, 3).toString()

                    val lastMonthDate = CalendarDayModel.fromMonthNumber(response.month)
                    val lastMonth = lastMonthDate.monthName.toLowerCase().capitalize()
                        .subSequence(0, 3)

                    // The sentence is rewritten on every pass. After the last pass it shows the
                    // overall maximum.
                    emotionMonthRangeTv.text = baseActivity.getString(
                        R.string.monthly_increase_emotion, lastMonth, currentMonth, response.year,
                        maxChange, maxChangeEmotion
                    )
                }
            } else {
                emotionGraphChangeCl.visibility = View.GONE
            }
        } else {
            emotionGraphChangeCl.visibility = View.GONE
        }

        // Same trust-to-anger order as the change list.
        radarView.setValues(
                        currentTrust, currentAnticipation,
                        currentJoy, currentFear,
                        currentDisgust, currentSurprise,
                        currentSadness, currentAnger
                    )

        // Labels show the truncated integer shares computed above.
        trustTv.text = baseActivity.getString(R.string.trust_value, currentTrust)
        anticipationTv.text = baseActivity.getString(R.string.anticipation_value, currentAnticipation)
        joyTv.text = baseActivity.getString(R.string.joy_value, currentJoy)
        fearTv.text = baseActivity.getString(R.string.fear_value, currentFear)
        disgustTv.text = baseActivity.getString(R.string.disgust_value, currentDisgust)
        surpriseTv.text = baseActivity.getString(R.string.surprise_value, currentSurprise)
        sadnessTv.text = baseActivity.getString(R.string.sadness_value, currentSadness)
        angerTv.text = baseActivity.getString(R.string.anger_value, currentAnger)
    }

    /**
     * Maps a changeList index to a lowercase emotion name. Indexes outside 0–7 give an empty
     * string.
     */
    private fun getEmotionNameByIndex(index: Int): String {
        return when (index) {
            0 -> trustName
            1 -> anticipationName
            2 -> joyName
            3 -> fearName
            4 -> disgustName
            5 -> surpriseName
            6 -> sadnessName
            7 -> angerName
            else -> ""
        }.toLowerCase()
    }

    /**
     * Returns the eight capitalized names ordered by this month's word count, highest first. The
     * capitalized names are used both as labels and as keys into emotionCohortsforEmotions.
     */
    private fun getSortedEmotionNames(response: Insights): List<String> {
        // A null emotionWordsList or category throws through the !!.
        val pairs = arrayListOf(
            Pair(angerName, response.emotionWordsList?.anger!!.count),
            Pair(anticipationName, response.emotionWordsList?.anticipation!!.count),
            Pair(disgustName, response.emotionWordsList?.disgust!!.count),
            Pair(fearName, response.emotionWordsList?.fear!!.count),
            Pair(joyName, response.emotionWordsList?.joy!!.count),
            Pair(sadnessName, response.emotionWordsList?.sadness!!.count),
            Pair(surpriseName, response.emotionWordsList?.surprise!!.count),
            Pair(trustName, response.emotionWordsList?.trust!!.count)
        )

        // Most used emotions first
        pairs.sortWith(Comparator { first, second -> second.second.compareTo(first.second) })

        // The sort is stable, so emotions with equal counts keep the alphabetical order listed
        // above.
        return pairs.map { it.first }
    }

    /**
     * Shows the most-used emotion and installs forward and back handlers that cycle through all
     * eight in count order. Each bind replaces the handlers and resets the position to 0.
     */
    private fun bindEmotionNavigation(response: Insights) {
        val emotionMap = response.emotionCohortsforEmotions
        val emotionNames = getSortedEmotionNames(response)
        val size = emotionNames.size
        // start may grow past size through forward taps. The modulo keeps every index in range.
        var start = 0

        emotionNameTv.text = emotionNames[start]

        // With size 8, forward from start 7 shows index 0 and leaves start at 8. Another forward
        // shows index 1.
        forward.setOnClickListener {
            // The name is used unchanged as the key into emotionMap.
            selectedEmotion = emotionNames[(start + 1) % size]
            emotionNameTv.text = selectedEmotion
            bindEmotionWords(
                selectedEmotion,
                emotionMap[selectedEmotion], response
            )
            // Incremented after use, so start tracks the index shown.
            start++
        }

        // From start 0, back wraps to 8, shows index 7 and leaves start at 7. From start 9, back
        // shows index 0.
        backward.setOnClickListener {
            if (start == 0) {
                start = size
            }

            selectedEmotion = emotionNames[(start - 1) % size]
            emotionNameTv.text = selectedEmotion
            bindEmotionWords(
                selectedEmotion,
                emotionMap[selectedEmotion], response
            )
            start -= 1
        }

        // The first, most-used emotion is also stored for card analytics.
        selectedEmotion = emotionNames[0]
        bindEmotionWords(
            selectedEmotion,
            emotionMap[emotionNames[0]], response
        )
    }

    /**
     * Fills the single-emotion card. The progress values are the emotion's share of all emotion
     * words, then the "all" cohort, the "male" or "female" cohort, and the "location" cohort. Up
     * to two of the emotion's words are shown as chips with their counts.
     */
    private fun bindEmotionWords(
        emotionName: String, percentageMap: HashMap<String, Float>?,
        response: Insights
    ) {
        // With no emotion list, or with zero words, nothing is bound and the card keeps its
        // previous content.
        if (response.emotionWordsList == null) return

        if (response.wordCount == 0) return

        // The first entry is added only if the name matches an emotion. Otherwise the list holds
        // just the three cohort values.
        val progressList = ArrayList<Float>()
        // Stays empty for an unmatched name, which hides the word chips below.
        var wordsListMap = HashMap<String, Int>()
        val lowerEmotionName = emotionName.toLowerCase()
        // Names are compared in lowercase, so both capitalized and lowercase names match.
        if (lowerEmotionName == angerName.toLowerCase()) {
            progressList.add((100 * response.emotionWordsList!!.anger!!.count / response.emotionWordsList!!.totalEmotionWordCount()).toFloat())
            wordsListMap = response.emotionWordsList!!.anger!!.words!!
        } else if (lowerEmotionName == trustName.toLowerCase()) {
            progressList.add((100 * response.emotionWordsList!!.trust!!.count / response.emotionWordsList!!.totalEmotionWordCount()).toFloat())
            wordsListMap = response.emotionWordsList!!.trust!!.words!!
        } else if (lowerEmotionName == anticipationName.toLowerCase()) {
            progressList.add((100 * response.emotionWordsList!!.anticipation!!.count / response.emotionWordsList!!.totalEmotionWordCount()).toFloat())
            wordsListMap = response.emotionWordsList!!.anticipation!!.words!!
        } else if (lowerEmotionName == joyName.toLowerCase()) {
            progressList.add((100 * response.emotionWordsList!!.joy!!.count / response.emotionWordsList!!.totalEmotionWordCount()).toFloat())
            wordsListMap = response.emotionWordsList!!.joy!!.words!!
        } else if (lowerEmotionName == fearName.toLowerCase()) {
            progressList.add((100 * response.emotionWordsList!!.fear!!.count / response.emotionWordsList!!.totalEmotionWordCount()).toFloat())
            wordsListMap = response.emotionWordsList!!.fear!!.words!!
        } else if (lowerEmotionName == disgustName.toLowerCase()) {
            progressList.add((100 * response.emotionWordsList!!.disgust!!.count / response.emotionWordsList!!.totalEmotionWordCount()).toFloat())
            wordsListMap = response.emotionWordsList!!.disgust!!.words!!
        } else if (lowerEmotionName == surpriseName.toLowerCase()) {
            progressList.add((100 * response.emotionWordsList!!.surprise!!.count / response.emotionWordsList!!.totalEmotionWordCount()).toFloat())
            wordsListMap = response.emotionWordsList!!.surprise!!.words!!
        } else if (lowerEmotionName == sadnessName.toLowerCase()) {
            progressList.add((100 * response.emotionWordsList!!.sadness!!.count / response.emotionWordsList!!.totalEmotionWordCount()).toFloat())
            wordsListMap = response.emotionWordsList!!.sadness!!.words!!
        }
        // A null map, or a missing "all", "male", "female" or "location" key, throws through the
        // !!.
        progressList.add(percentageMap!!["all"]!!)
        val userProfile = AppStorage.getOwnProfile()

        // Only the exact value "Male" selects the male cohort. Any other gender, including an
        // empty one, uses "female".
        if (userProfile.gender == "Male") {
            progressList.add(percentageMap["male"]!!)
        } else {
            progressList.add(percentageMap["female"]!!)
        }
        // Fourth value, after the gender cohort.
        progressList.add(percentageMap["location"]!!)

        // Receives three or four values, depending on the match above.
        emotionalLoad.setProgress(progressList)

        wordsChipGroup.removeAllViews()

        // Keeps the first two keys in HashMap iteration order, which is not ordered by count.
        val filteredWordsList: List<String> = if (wordsListMap.keys.size > 2) {
            wordsListMap.keys.toList().subList(0, 2)
        } else {
            wordsListMap.keys.toList()
        }

        // Hidden first, so that an emotion with no words leaves the section hidden.
        emotionWordsCl.visibility = View.GONE

        if (filteredWordsList.isNotEmpty()) {
            emotionWordsCl.visibility = View.VISIBLE

            for (word in filteredWordsList) {
                // A chip reads as the word followed by its count in parentheses.
                val completeWord = "$word (${wordsListMap[word]})"
                wordsChipGroup.addView(createPositiveChip(completeWord))
            }
        }
    }

    /**
     * Yes sends 1 and no sends 0.
     */
    private fun setupButtonListeners() {
        yesBtn.setOnClickListener { submitFeedback(1) }
        noBtn.setOnClickListener { submitFeedback(0) }
    }

    /**
     * Turns the two buttons into a single, disabled thank-you label before sending. This allows
     * one submission per view, with no retry on failure.
     */
    private fun submitFeedback(feedbackType: Int) {
        noBtn.visibility = View.GONE
        yesBtn.text = getString(R.string.thanks_for_feedback)
        // The cast requires yesBtn's parent to be a ConstraintLayout.
        val layoutParams = yesBtn.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.leftMargin = 0
        yesBtn.layoutParams = layoutParams
        // Disabled so that the thank-you label cannot submit again.
        yesBtn.isEnabled = false
        // Sent after the UI change. The result is not shown here.
        presenter.sendFeedback(feedbackType)
    }

    /**
     * Pairs each card with the horizontal scroll view that holds it, which the visibility check in
     * sendCardViewAnalytics needs.
     */
    private fun setupCardTouchListeners() {
        setTouchListenersOnCards(moodTrackerHSV,
            dailyEMotionScoreCl,
            positivityChangeCard,
            positiveWordsCl, negativeWordsCl)
        setTouchListenersOnCards(emotionGraphHSV,
            allEmotionsCl, singleEmotionCl)
    }

    /**
     * Sets the same analytics touch listener on each card.
     */
    private fun setTouchListenersOnCards(hsvView: HorizontalScrollView,
                                         vararg listOfCards: ConstraintLayout) {
        for (card in listOfCards){
            card.setOnTouchListener(object : View.OnTouchListener {
                // Called for every MotionEvent of a gesture, so one touch can log more than once.
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    sendCardViewAnalytics(hsvView, card)
                    // Returning false leaves the event unconsumed, so clicks and scrolling still
                    // work.
                    return false
                }
            })
        }
    }

    /**
     * Covers all six insight sections. hideLoading undoes exactly these six.
     */
    private fun showLoading() {
        single_emotions_loading_progress_bar_container.visibility = View.VISIBLE
        all_emotions_loading_progress_bar_container.visibility = View.VISIBLE
        positivity_insights_loading_progress_bar_container.visibility = View.VISIBLE
        mood_chart_loading_progress_bar_container.visibility = View.VISIBLE
        positive_words_insights_loading_progress_bar_container.visibility = View.VISIBLE
        negative_words_insights_loading_progress_bar_container.visibility = View.VISIBLE
    }

    /**
     * Hides the same six containers that showLoading shows.
     */
    private fun hideLoading() {
        single_emotions_loading_progress_bar_container.visibility = View.GONE
        all_emotions_loading_progress_bar_container.visibility = View.GONE
        positivity_insights_loading_progress_bar_container.visibility = View.GONE
        mood_chart_loading_progress_bar_container.visibility = View.GONE
        positive_words_insights_loading_progress_bar_container.visibility = View.GONE
        negative_words_insights_loading_progress_bar_container.visibility = View.GONE
    }

    /**
     * Calendar callback. It switches the requested month to the picked day's month and reloads it,
     * updates card visibility, and logs the change with the new and previous month names.
     */
    override fun onDateSelected(day: CalendarDayModel?) {
        // Read before currentMonth changes, so this is the name of the month being left.
        val lastMonth = CalendarDayModel.fromMonthNumber(currentMonth + 1).monthName
            .toLowerCase().capitalize()

        // day.month is taken as one-based and converted to the zero-based field. A null day
        // throws.
        currentMonth = day!!.month - 1
        currentYear = day.year

        // Loads the new month only for premium users. Either way it refreshes the premium layouts.
        refreshPremiumState()
        updateMonthCardsVisibility(currentMonth, currentYear)

        val currentYearMonth = CalendarDayModel.fromMonthNumber(currentMonth + 1).monthName
            .toLowerCase().capitalize()

        // The new month name comes first, then the previous one.
        AnalyticsUtils.logCalendarChangeMonth(currentYearMonth, lastMonth)
    }

    /**
     * Loads the six mood-scale drawables into their image views with Glide. requireContext throws
     * if the fragment is not attached.
     */
    fun loadSmileyImages() {
        Glide.with(requireContext())
            .load(R.drawable.ic_smiley_1).into(worstMood)
        Glide.with(requireContext())
            .load(R.drawable.ic_smiley_2).into(worseMood)
        Glide.with(requireContext())
            .load(R.drawable.ic_smiley_3).into(notBoodMood)
        Glide.with(requireContext())
            .load(R.drawable.ic_smiley_4).into(neutralMood)
        Glide.with(requireContext())
            .load(R.drawable.ic_smiley_5).into(goodMood)
        Glide.with(requireContext())
            .load(R.drawable.ic_smiley_6).into(bestMoodHappening)
    }

    /**
     * Adapter for a horizontal list of (month, year) pairs, with first as the month and second as
     * the year. Positions past the real months render as shimmer placeholders. Clicks are only
     * reported to the callback, and the owner decides and sets selectedIndex.
     */
    class InsightsFilterAdapter :
        RecyclerView.Adapter<InsightsFilterAdapter.FilterItemViewHolder>() {

        /**
         * Not range-checked. Only the row whose position equals it is drawn as selected.
         */
        var selectedIndex: Int = 0
        /**
         * When true, getItemCount reports 8 extra placeholder rows.
         */
        var allMonthsLoaded = false
        /**
         * Null means rows still bind, but clicks do nothing.
         */
        var selectionChangeCallback: SelectionChangeCallback? = null
        /**
         * Replaced or edited directly by the fragment. Changes need a notify call to show.
         */
        var filters = ArrayList<Pair<Int, Int>>()

        /**
         * Removes the last month and appends the new batch at the end, then rebinds all rows. An
         * empty filters list throws here. With 12 entries and a batch of 12, filters grows to 23.
         */
        fun replaceTrailingFilters(newFilters: ArrayList<Pair<Int, Int>>) {
            this@InsightsFilterAdapter.
            filters.removeAt(this@InsightsFilterAdapter
                .filters
                .size - 1
            )

            // Inserting at filters.size is the same as appending.
            this@InsightsFilterAdapter
                .filters.addAll(
                    this@InsightsFilterAdapter.filters.size,
                    newFilters
                )
            // A full rebind also refreshes the placeholder count after allMonthsLoaded changes.
            this@InsightsFilterAdapter.notifyDataSetChanged()
        }

        /**
         * Placeholder positions show shimmer. Real positions bind the month, the selected flag and
         * the callback.
         */
        override fun onBindViewHolder(
            holder: FilterItemViewHolder,
            position: Int
        ) {

            // True only for the 8 extra positions added while paging is open.
            if (position >= filters.size) {
                holder.showShimmer()
            } else {
                val month = filters[position]
                var selected = false

                if (selectedIndex == position) {
                    selected = true
                }

                holder.bind(month, selected, selectionChangeCallback)
            }
        }

        /**
         * Every row, real or placeholder, uses the same layout, and the holder switches between
         * text and shimmer.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): FilterItemViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.insight_month_filter_layout, parent, false)

            return FilterItemViewHolder(itemView)
        }

        /**
         * With 12 months, this returns 20 while paging is open and 12 once it ends.
         */
        override fun getItemCount(): Int {
            // Extra items show shimmer placeholders while more months may follow
            if (allMonthsLoaded) {
                // Placeholders let the scroll listener reach the prefetch threshold before the
                // real end.
                return filters.size + 8
            }

            return filters.size
        }

        /**
         * Receives the clicked pair and the row's current adapter position.
         */
        interface SelectionChangeCallback {
            fun onSelectionChanged(month: Pair<Int, Int>, positionInList: Int)
        }

        /**
         * Holds one month row. bind shows the text, and showShimmer shows the animated
         * placeholder. Because holders are recycled, each path sets both views.
         */
        class FilterItemViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            /**
             * Looked up once in init and reused for every bind.
             */
            private val shimmerView: ShimmerFrameLayout
            private val monthText: AppCompatTextView

            init {
                shimmerView = itemView
                    .findViewById(R.id.filter_shimmer)

                monthText = itemView
                    .findViewById(com.facebook.R.id.text)
            }

            fun bind(
                month: Pair<Int, Int>, selected: Boolean,
                callback: SelectionChangeCallback?
            ) {

                // Resets a holder that last showed a placeholder and stops its animation.
                monthText.visibility = View.VISIBLE
                shimmerView.visibility = View.GONE
                shimmerView.stopShimmer()

                // The label text comes from InsightsFilterStore.formatMonth.
                monthText.text = InsightsFilterStore.formatMonth(month)

                // Sets the view's selected state so that selector backgrounds follow the
                // highlight.
                monthText.isSelected = selected

                if (selected) {
                    monthText.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white
                        )
                    )

                    Util.applyFont(
                        itemView.context, R.font.proxima_nova_alt_semibold,
                        monthText
                    )
                } else {
                    monthText.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.black_66
                        )
                    )

                    Util.applyFont(
                        itemView.context, R.font.proxima_nova_alt_regular,
                        monthText
                    )
                }

                // adapterPosition is read when the click happens, so it follows later inserts.
                // RecyclerView reports NO_POSITION (-1) while the row is being removed.
                monthText.setOnClickListener {
                    callback?.onSelectionChanged(month, adapterPosition)
                }

                itemView.setOnClickListener {
                    callback?.onSelectionChanged(month, adapterPosition)
                }
            }

            /**
             * Hides the month text and starts the shimmer animation for a placeholder position.
             */
            fun showShimmer() {
                monthText.visibility = View.GONE
                shimmerView.visibility = View.VISIBLE
                shimmerView.startShimmer()
            }
        }
    }

    /**
     * Analytics title for the scroll view that holds the card. Any other id gives an empty string.
     */
    private fun getScrollSectionName(hsv: HorizontalScrollView): String {
        return when (hsv.id) {
            R.id.moodTrackerHSV -> "Profile - View Mood Tracker"
            R.id.emotionGraphHSV -> "Profile - View Emotion Graph"
            else -> ""
        }
    }

    /**
     * Analytics action for the touched card. singleEmotionCl reports whichever emotion is selected
     * at that moment.
     */
    private fun getViewSectionName(view: View): String {
        return when (view.id) {
            R.id.dailyEMotionScoreCl -> "Main Chart"
            R.id.positiveWordsCl -> "Positive Words"
            R.id.negativeWordsCl -> "Negative Words"
            R.id.positivityChangeCard -> "Tip"
            R.id.allEmotionsCl -> "Spider Graph"
            // Reads selectedEmotion when the event fires, not when the listener was set.
            R.id.singleEmotionCl -> selectedEmotion
            else -> ""
        }
    }

    /**
     * Logs a card view only when the card lies within the scroll view's visible range widened by
     * 70 dp on each side. It is tagged with the scroll section, the card name and the requested
     * month.
     */
    fun sendCardViewAnalytics(root: HorizontalScrollView, view: View) {
        val scrollBounds = Rect()
        // getDrawingRect gives the visible area in scrolled content coordinates, so left equals
        // the scroll offset.
        root.getDrawingRect(scrollBounds)

        val left = view.x
        // view.x is relative to the card's parent, so the check assumes that parent spans the
        // scroll content from x 0. With bounds 300–1380 px and a 70 dp margin of 210 px, a card at
        // 500–1500 counts.
        val right = left + view.width

        // Only cards that are (almost) fully visible in the scroll view are reported
        if (scrollBounds.left - Util.dpToPx(baseActivity, 70) < left &&
            scrollBounds.right + Util.dpToPx(baseActivity, 70) > right) {

            // Converts the zero-based field to the one-based number passed to fromMonthNumber. The
            // local name shadows the field.
            val currentMonth = CalendarDayModel.fromMonthNumber(currentMonth + 1)
                .monthName
                .toLowerCase().capitalize()

            val title = getScrollSectionName(root)
            val actionTitle = getViewSectionName(view)

            // Sends the section title, the card name and the capitalized month name together.
            AnalyticsUtils.logEventWithMonth(title, actionTitle, currentMonth)
        }
    }
}
