/*
 * Shows the home reading feed, which starts on "For you" and has three filter chips (Featured,
 * Trending, Live). Each chip switches the inherited list to another list type and asks the
 * inherited list presenter for that feed. ForYouReadingPresenter separately loads featured haikus
 * and the jar list, and the jars come back through showJars. A tab change goes through
 * animateTabTransition, which compares the new tab with currentTab and sets one of two direction
 * flags; onDataUpdated reads those flags later to pick the slide-in animation for the new data.
 * The progress bar shown on each switch is hidden again by onListLayoutReady or onLoadMore.
 */
package com.jalnorio.haikujam.refactor.home.views

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.refactor.customviews.CustomRecyclerView
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.home.contracts.ForYouReadingViewContract
import com.jalnorio.haikujam.refactor.home.presenters.ForYouReadingPresenter
import com.jalnorio.haikujam.refactor.modelresponse.BaseHaiku
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Jar
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.AnimationItem
import com.jalnorio.haikujam.utils.Util
import org.greenrobot.eventbus.EventBus

class ForYouReadingFragment : HaikuListFragment(), View.OnClickListener, ForYouReadingViewContract {

    private var presenter: ForYouReadingPresenter? = null

    /**
     * Direction flags, of which at most one is true at a time. animateTabTransition sets them and
     * onDataUpdated reads them to choose how new rows enter. A swipe refresh or a transition with
     * no direction clears both.
     */
    private var animateFromRight = false
    private var animateFromLeft = false

    private var placeholderView: View? = null

    /**
     * Prepended to the feed description text: the Trending tab uses trendingPrefix, Featured uses
     * handPickedPrefix, and For you and Live use featuredPrefix.
     */
    val trendingPrefix = "\uD83D\uDD25"
    val handPickedPrefix = "\u2b50"
    val featuredPrefix = "\u2764\ufe0f"

    /**
     * Label of the active tab, starting on the For you feed. The chip handlers check whether a
     * chip's text contains it, ignoring case, to tell a new selection from a repeat tap.
     * animateTabTransition overwrites it with the new tab's label.
     */
    private var currentTab = "For you"

    init {
        ArrayList<DisplayableItem>()
    }

    companion object {
        /**
         * Configures the instance through inherited setters, not through arguments; the Bundle
         * attached here is empty. No interaction listener is set and the from-screen type is
         * DEFAULT.
         */
        fun newInstance(listType: HaikuListType, orientation: Int): ForYouReadingFragment {
            val fragment = ForYouReadingFragment()
            fragment.setInteractionListener(null)
            fragment.setListType(listType)
            fragment.setOrientation(orientation)
            fragment.setFromScreenType(FromScreenType.DEFAULT)
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reading_for_you, container, false)
    }

    override fun onDestroy() {
        // Registration may not exist if onStart never ran, so unregistering is guarded by the same
        // check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Registration starts in onStart but ends only in onDestroy, so onStart can run again
        // while still registered after a stop and restart; the check prevents a second register
        // call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        // Presenter subscriptions end with the view, while the presenter object itself stays until
        // onViewCreated builds a new one.
        presenter?.clearSubscriptions()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh presenter is built for every new view, replacing any presenter kept from an
        // earlier view.
        presenter = ForYouReadingPresenter(this)
        setupFeedViews()
    }

    override fun onScrollSettled() {
    }

    /**
     * Puts the view into its initial For you state: default description, tinted progress bar left
     * visible until onListLayoutReady hides it, featured-haiku load, listeners, then jar load.
     * initPresenter must run before refreshPresenter, which dereferences presenter with !!.
     */
    private fun setupFeedViews() {
        val descriptionTv = requireView().findViewById<AppCompatTextView>(R.id.feedInfoTv)
        descriptionTv.text = "$featuredPrefix Love your favourite Jams to help them trend"
        val csl = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.hj_red_default))
        // The same tint goes to both the indeterminate and the determinate drawable, so the bar
        // shows that color in either mode.
        requireView().findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList = csl
        requireView().findViewById<ProgressBar>(R.id.progressBar).progressTintList = csl
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        initPresenter()
        setupListeners()
        refreshPresenter()
    }

    /**
     * Creates the presenter only if none exists, then starts the featured-haikus load.
     */
    private fun initPresenter() {
        if (presenter == null) {
            presenter = ForYouReadingPresenter(this)
        }
        presenter!!.loadFeaturedHaikus()
    }

    private fun refreshPresenter() {
        // Reloads the jar list; also called on every swipe refresh.
        presenter!!.loadJarList()
    }

    private fun setupListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            ContextCompat.getColor(activity, R.color.first_hj_color),
            ContextCompat.getColor(activity, R.color.second_hj_color),
            ContextCompat.getColor(activity, R.color.third_hj_color)
        )

        // A pull clears both direction flags so onDataUpdated takes its fall-down branch, then
        // reloads the list through the inherited loadHaikus(true) and reloads the jars.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            animateFromRight = false
            animateFromLeft = false
            loadHaikus(true)
            refreshPresenter()
            // Fallback timeout: if the spinner is still running after 5000 ms, it is stopped here.
            // The isAdded check and the nullable view lookup keep this from touching a view
            // destroyed during the delay.
            Handler().postDelayed({
                if (isAdded && view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing == true) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                }
            }, 5000)
        }

        requireView().findViewById<Chip>(R.id.featuredChip).setOnClickListener { v ->
            v.post {
                // Text not containing currentTab means another tab is active, so this chip becomes
                // the selection. Otherwise it is a repeat tap on the active chip and the feed goes
                // back toward For you. Example: with currentTab "For you", tapping Featured
                // switches; tapping Featured again calls resetToForYouFeed.
                if (!(v as Chip).text.toString().contains(currentTab, true)) {
                    // The selected chip gets zero icon start padding and the other two get 8 dp;
                    // resetToForYouFeed restores 8 dp on all three.
                    v.setIconStartPadding(0.toFloat())
                    requireView().findViewById<Chip>(R.id.liveChip).setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    requireView().findViewById<Chip>(R.id.trendingChip).setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    listType = HaikuListType.FEATURED
                    // Items already shown are retagged with the new list type right away, before
                    // the new load returns.
                    for (item in getItems()) {
                        if (item is BaseHaiku) {
                            item.setListType(listType)
                        }
                    }

                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    // Runs before the load call, so the direction flags and currentTab are already
                    // set when onDataUpdated fires for the new data.
                    animateTabTransition(v.text.toString(), currentTab)
                    haikuListPresenter!!.loadFeaturedFirst()

                    val description = requireView().findViewById<AppCompatTextView>(R.id.feedInfoTv)
                    description.text = "$handPickedPrefix Hand-picked by the Versewell editorial team"
                    AnalyticsUtils.logReadingChangeFilter(
                        v.text.toString(),
                        "Home"
                    )
                } else {
                    v.setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    resetToForYouFeed()
                }
                // Applied on both branches, so the tapped chip always ends with a minimum width of
                // 100 dp.
                v.setMinimumWidth(Util.dpToPx(activity, 100))
            }
        }

        requireView().findViewById<Chip>(R.id.trendingChip).setOnClickListener { v ->
            v.post {
                // Same flow as the Featured chip, but with TRENDING, the trending load and the
                // trending prefix text.
                if (!(v as Chip).text.toString().contains(currentTab, true)) {
                    v.setIconStartPadding(0.toFloat())
                    requireView().findViewById<Chip>(R.id.featuredChip).setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    requireView().findViewById<Chip>(R.id.liveChip).setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    listType = HaikuListType.TRENDING
                    for (item in getItems()) {
                        if (item is BaseHaiku) {
                            item.setListType(listType)
                        }
                    }

                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    animateTabTransition(v.text.toString(), currentTab)
                    haikuListPresenter!!.loadTrendingHaikus()

                    val description = requireView().findViewById<AppCompatTextView>(R.id.feedInfoTv)
                    description.text = "$trendingPrefix Love & comment on your favourite Jams to boost visibility"
                    AnalyticsUtils.logReadingChangeFilter(
                        v.text.toString(),
                        "Home"
                    )
                } else {
                    v.setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    resetToForYouFeed()
                }
                v.setMinimumWidth(Util.dpToPx(activity, 100))
            }
        }

        requireView().findViewById<Chip>(R.id.liveChip).setOnClickListener { v ->
            v.post {
                // Same flow as the Featured chip, but with LIVE, the live load and the
                // featuredPrefix description text.
                if (!(v as Chip).text.toString().contains(currentTab, true)) {
                    v.setIconStartPadding(0.toFloat())
                    requireView().findViewById<Chip>(R.id.featuredChip).setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    requireView().findViewById<Chip>(R.id.trendingChip).setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    listType = HaikuListType.LIVE
                    for (item in getItems()) {
                        if (item is BaseHaiku) {
                            item.setListType(listType)
                        }
                    }

                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    animateTabTransition(v.text.toString(), currentTab)
                    haikuListPresenter!!.loadLiveHaikus()

                    val description = requireView().findViewById<AppCompatTextView>(R.id.feedInfoTv)
                    description.text = "$featuredPrefix Love the best Jams to get them trending"
                    AnalyticsUtils.logReadingChangeFilter(
                        v.text.toString(),
                        "Home"
                    )
                } else {
                    v.setIconStartPadding(
                        Util.dpToPx(activity, 8).toFloat()
                    )
                    resetToForYouFeed()
                }
                v.setMinimumWidth(Util.dpToPx(activity, 100))
            }
        }
    }

    /**
     * A forward move (new tab earlier in the order For you, Featured, Trending, Live) sets
     * animateFromLeft and slides the current rows right. A backward move sets animateFromRight and
     * slides them left. Any other case clears both flags and plays nothing. Example: Trending to
     * Featured is forward, so rows slide right now and the new rows come in from the left in
     * onDataUpdated.
     */
    private fun animateTabTransition(newTab: String, oldTab: String) {
        when {
            isForwardTransition(newTab, oldTab) -> {
                animateFromLeft = true
                animateFromRight = false
                val slideToRight = AnimationItem("Slide to right", R.anim.layout_animation_to_right)
                animateInWithFill(requireView().findViewById<CustomRecyclerView>(R.id.haikuListRv), slideToRight)
            }
            isBackwardTransition(newTab, oldTab) -> {
                animateFromRight = true
                animateFromLeft = false
                val slideToLeft = AnimationItem("Slide to left", R.anim.layout_animation_to_left)
                animateInWithFill(requireView().findViewById<CustomRecyclerView>(R.id.haikuListRv), slideToLeft)
            }
            else -> {
                animateFromRight = false
                animateFromLeft = false
            }
        }
        currentTab = newTab
    }

    // True when the new tab lies before the old one (For you, Featured, Trending, Live)
    private fun isForwardTransition(newTab: String, oldTab: String): Boolean {
        // newTab must equal a label exactly, while oldTab is matched by case-sensitive contains;
        // any other newTab gives false.
        return when (newTab) {
            "For you" -> {
                oldTab.contains("Featured", false) ||
                oldTab.contains("Trending", false) ||
                oldTab.contains("Live", false)
            }
            "Featured" -> {
                oldTab.contains("Trending", false) ||
                oldTab.contains("Live", false)
            }
            "Trending" -> {
                oldTab.contains("Live", false)
            }
            else -> false
        }
    }

    // True when the new tab lies after the old one (For you, Featured, Trending, Live)
    private fun isBackwardTransition(newTab: String, oldTab: String): Boolean {
        // As in isForwardTransition, newTab must match a label exactly and oldTab is tested with
        // case-sensitive contains.
        return when (newTab) {
            "Live" -> {
                oldTab.contains("Trending", false) ||
                oldTab.contains("Featured", false) ||
                oldTab.contains("For you", false)
            }
            "Trending" -> {
                oldTab.contains("Featured", false) ||
                oldTab.contains("For you", false)
            }
            "Featured" -> {
                oldTab.contains("For you", false)
            }
            else -> false
        }
    }

    /**
     * When needsRefresh is true, the adapter is only notified and no layout animation plays. The
     * direction flags are not cleared in the first two branches, so later updates keep sliding the
     * same way until a refresh or a non-directional transition resets them.
     */
    override fun onDataUpdated() {
        when {
            // Example: after moving from Live to Trending, animateFromLeft is true, so the new
            // rows slide in from the left unless needsRefresh is set.
            animateFromLeft -> if (!needsRefresh) animateIn(
                requireView().findViewById<CustomRecyclerView>(R.id.haikuListRv),
                AnimationItem("Slide from left", R.anim.layout_animation_from_left)
            ) else adapter!!.notifyDataSetChanged()
            animateFromRight -> if (!needsRefresh) animateIn(
                requireView().findViewById<CustomRecyclerView>(R.id.haikuListRv),
                AnimationItem("Slide from right", R.anim.layout_animation_from_right)
            ) else adapter!!.notifyDataSetChanged()
            else -> {
                animateFromRight = false
                animateFromLeft = false
                // With no direction set, as on the first load or after a swipe refresh, the rows
                // use the fall-down animation.
                if (!needsRefresh) animateIn(
                    requireView().findViewById<CustomRecyclerView>(R.id.haikuListRv),
                    AnimationItem("Fall down", R.anim.layout_animation_fall_down)
                ) else adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onListLayoutReady() {
        // Safe calls make this a no-op when the fragment has no view.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    override fun updateHeaderBanner() {
        // Stops the pull-to-refresh spinner, but only if the view and its SwipeRefreshLayout
        // exist.
        if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }
    }

    override fun onEventReceived(jsonObject: JsonObject) {
        // The app bar is expanded only when the key is present, its value reads as true and the
        // fragment is added; the list's scroll position is not changed here.
        if (jsonObject.get("moveToTopOfReadingList") != null) {
            val moveToTopOfReading = jsonObject.get("moveToTopOfReadingList")
            if (moveToTopOfReading.asBoolean && isAdded) {
                requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)
            }
        }
    }

    /**
     * Works in two stages. The app bar is expanded whenever the fragment is added. If the list is
     * already at the top, the feed switches to For you: all chips go back to 8 dp padding with
     * nothing checked, the list type becomes HOMEFEED and loadForYouFeed(false) runs. Otherwise
     * the list only scrolls to the top, and a further call is needed to switch.
     */
    fun resetToForYouFeed() {
        if (isAdded) {
            requireView().findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true)
        }
        if (isAtTop()) {
            requireView().findViewById<Chip>(R.id.featuredChip).setIconStartPadding(
                Util.dpToPx(activity, 8).toFloat()
            )
            requireView().findViewById<Chip>(R.id.trendingChip).setIconStartPadding(
                Util.dpToPx(activity, 8).toFloat()
            )
            requireView().findViewById<Chip>(R.id.liveChip).setIconStartPadding(
                Util.dpToPx(activity, 8).toFloat()
            )
            requireView().findViewById<ChipGroup>(R.id.chipGroup).clearCheck()
            listType = HaikuListType.HOMEFEED
            for (item in items) {
                if (item is BaseHaiku) {
                    item.setListType(listType)
                }
            }

            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            // From any chip tab this counts as a forward move, so rows slide right and the new
            // ones enter from the left. If currentTab is already "For you", no direction is set.
            animateTabTransition("For you", currentTab)
            haikuListPresenter!!.loadForYouFeed(false)

            val description = requireView().findViewById<AppCompatTextView>(R.id.feedInfoTv)
            description.text = "$featuredPrefix Love your favourite Jams to help them trend"
        } else {
            scrollToTop()
        }
    }

    override fun onClick(v: View) {
        // The superclass handles its clicks first. Only the search icon is handled here: the tap
        // is logged and the search dialog is shown, tagged with this class's name.
        super.onClick(v)
        if (v.id == R.id.searchIv) {
            AnalyticsUtils.logSearchTap("Home Screen")
            val searchDialogFragment = SearchDialogFragment.newInstanceForTap(true)
            baseActivity.showDialogFragment(searchDialogFragment, ForYouReadingFragment::class.java.name)
        }
    }

    override fun onLoadMore() {
        // Paging also ends the loading state, so the progress bar is hidden here as in
        // onListLayoutReady.
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }

    override fun showJars(popularTopics: List<Jar>) {
        // Jars from ForYouReadingPresenter are handed to the inherited popular-topics handler
        // unchanged.
        onPopularTopicsFetched(popularTopics)
    }

    override fun showNewHaikuAvailable() {
        // Does nothing while placeholderView is null.
        placeholderView?.visibility = View.VISIBLE
    }
}
