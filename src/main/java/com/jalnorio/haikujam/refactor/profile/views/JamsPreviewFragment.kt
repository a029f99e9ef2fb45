/*
 * Shows one profile's haikus in a horizontal list under a row of filter tabs. Each filter's list
 * is loaded through JamsPreviewPresenter and comes back in showHaikus. onViewCreated reads the
 * arguments, fills the title table and builds the tab row, and the tab matching initialFilter
 * starts the first load; later tab clicks go through selectFilter and then applyFilter. Like,
 * comment, bookmark and favourite changes arrive as EventBus JsonObject messages and are passed to
 * the adapter. A reading event is logged two seconds after a list shows or scrolling stops, once
 * per haiku id, and only while the jams tab is selected.
 */
package com.jalnorio.haikujam.refactor.profile.views

import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.R.id
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.adapter.HorizontalHaikuListAdapter
import com.jalnorio.haikujam.refactor.profile.contracts.JamsPreviewViewContract
import com.jalnorio.haikujam.refactor.profile.presenters.JamsPreviewPresenter
import com.jalnorio.haikujam.refactor.profile.views.JamsPreviewFragment.Companion.JamFilter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.utils.Util
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class JamsPreviewFragment : BaseFragment(), JamsPreviewViewContract {
    /**
     * Maps each JamFilter ordinal to its display title, filled by initFilterTitles before any tab
     * is built.
     */
    private val filterTitles = SparseArray<String>()

    private var profile: Profile? = null
    private var presenter: JamsPreviewPresenter? = null
    private var adapter: HorizontalHaikuListAdapter? = null
    /**
     * The tab currently drawn as selected; its tag is the active filter id, read by
     * getHaikuListType, isSoloFilterSelected and showHaikus.
     */
    private var selectedFilterView: AppCompatTextView? = null
    /**
     * Tab order for the signed-in user's own profile; null until initFilterTitles runs, and
     * buildFilterTabs dereferences it with !!.
     */
    private var ownFilterIds: Array<Int>? = null
    private var otherFilterIds: Array<Int>? = null
    /**
     * Set by the first showHaikus call; after that, RECENT skips the stored list and goes to the
     * network, and tab-change events no longer rebuild the tabs.
     */
    private var haikuListLoaded = false
    private var selectedFilter = JamFilter.RECENT.ordinal
    /**
     * Limits the fallback to the first tab after an empty result; it is reset only when a
     * non-empty list arrives.
     */
    private var autoClickCount = 0
    private var ownUserId = ""
    var profileUserId = ""
        private set
    /**
     * True while the outer tab at position 0 is showing; trackHaikuView logs nothing otherwise.
     */
    private var tabSelected = false
    private var haikus = arrayListOf<Haiku>()
    /**
     * Ids already logged as read during this fragment's lifetime, so each haiku is reported at
     * most once.
     */
    private var shownHaikuIds = mutableListOf<String>()
    private var initialFilter = JamFilter.RECENT.ordinal

    companion object {
        val userIdKey = "userId"
        val defaultFilterKey = "default_filter"

        /**
         * Packs the user id, the starting filter ordinal and the profile as Gson JSON under
         * "userJson"; onViewCreated unpacks all three.
         */
        fun newInstance(userId : String?, filter : Int, profile : Profile): JamsPreviewFragment {
            val frg = JamsPreviewFragment()

            val args = Bundle()
            args.putString(userIdKey, userId)
            args.putInt(defaultFilterKey, filter)
            args.putString("userJson",Gson().toJson(profile))

            frg.arguments = args
            return frg
        }

        /**
         * Ordinals serve as tab tags and SparseArray keys, and getHaikuListType matches on the
         * literal values 0 to 5, so reordering the constants changes that mapping.
         */
        enum class JamFilter {
            RECENT, LIKED, SOLO, MUTUAL, FEATURED, BOOKMARK
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ownUserId = AppStorage.getUserId()
        presenter = JamsPreviewPresenter(this)
        // The guard keeps a second onCreate from registering twice; onDestroy unregisters with the
        // same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.jams_preview_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending presenter requests are cancelled so no showHaikus callback arrives after
        // destruction.
        presenter?.cancelRequests()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Each block checks its own key, so one message can trigger several updates; adapter calls are
     * skipped when no adapter exists yet.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        if (jsonObject.has("haikuCommentCountChanged")) {
            val haikuId = jsonObject["haikuId"].asString
            val count = jsonObject["haikuCommentCount"].asInt
            adapter?.setCommentCount(haikuId, count)
        }

        if (jsonObject.has("likeHaiku")) {
            if (jsonObject.has("haikuId") && jsonObject.has("haikuLoveCount")) {
                val haikuId = jsonObject["haikuId"].asString
                val count = jsonObject["haikuLoveCount"].asInt
                adapter?.setLikes(haikuId, count)
            }
        }

        if (jsonObject.has("haikuCommentCountChanged")) {
            val haikuId = jsonObject["haikuId"].asString
            val count = jsonObject["haikuCommentCount"].asInt
            adapter?.setCommentCount(haikuId, count)
        }

        if (jsonObject.has("updateBookmarkStateInHaiku")) {
            val haikuId = jsonObject["haikuId"].asString
            val isBookmarked = jsonObject["updateBookmarkStateInHaiku"].asBoolean
            adapter?.setBookmarkState(haikuId, isBookmarked)
        }

        // Unlike the other blocks, this one tests for null rather than using has(), and it reads
        // the user id under the same "userId" key used in the arguments.
        if (jsonObject["setUserFav"] != null && jsonObject[userIdKey] != null) {
            val fav = jsonObject["setUserFav"].asBoolean
            val userId = jsonObject[userIdKey].asString
            adapter?.setFavouriteState(userId, fav)
        }

        // A true value reloads RECENT from the network, whichever filter is showing.
        if (jsonObject["congratulationsPageClosed"] != null) {
            val updateCommunity = jsonObject["congratulationsPageClosed"].asBoolean
            if (updateCommunity) {
                presenter!!.loadLive(profileUserId)
            }
        }

        // Position 0 is treated as this fragment's tab. If no list has loaded yet, the tab row is
        // cleared and rebuilt, which re-runs applyFilter for initialFilter.
        if (jsonObject["onTabChangedPosition"] != null) {
            val position = jsonObject["onTabChangedPosition"].asInt
            tabSelected = position == 0
            if (tabSelected) {
                val container = view?.findViewById<LinearLayout>(R.id.jams_filter_container_ll)
                if (!haikuListLoaded && container != null) {
                    container.removeAllViews()
                    buildFilterTabs()
                }
                trackHaikuView(0)
            }
        }
    }

    /**
     * The check runs after a two-second delay, so it reads the haikus list and selected tab as
     * they are at that moment, not when the call was made. A position of -1, which
     * findFirstVisibleItemPosition can return, is rejected.
     */
    private fun trackHaikuView(position: Int) {
        Handler().postDelayed({
            if (isAdded && haikus.size > position && position >-1&& tabSelected) {
                if (!shownHaikuIds.contains(haikus[position].id)) {
                    shownHaikuIds.add(haikus[position].id)
                    AnalyticsUtils.logReadingJam(haikus[position],
                            AnalyticsUtils.getReadingEventName(getHaikuListType(), haikus[position]),
                            AnalyticsUtils.getFeedScreenName(getHaikuListType(), profileUserId),
                            AnalyticsUtils.getFeedUserId(getHaikuListType(), profileUserId),haikus[position].isReadingDailyRitualHaiku)
                }
            }
        }, 2000)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        if (args != null) {
            // A missing user id throws here because of !!.
            profileUserId = args.getString(userIdKey)!!
            initialFilter = args.getInt(defaultFilterKey)
            // Appending "" turns a null string into the text "null" before it is parsed.
            profile = Gson().fromJson(args.getString("userJson") + "", Profile::class.java)
        }
        // This must run before buildFilterTabs, which needs the id arrays and titles it sets.
        initFilterTitles()
        adapter = HorizontalHaikuListAdapter(baseActivity, haikus, presenter!!)
        val rv = view.findViewById<RecyclerView>(R.id.horizontal_rv)
        rv.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = adapter
        val firstItemPaddings = intArrayOf(20, 0, 0, 0)
        val lastItemPaddings = intArrayOf(17, 0, 0, 0)
        val itemPaddings = intArrayOf(17, 0, 20, 0)
        rv.addItemDecoration(ListPaddingDecoration(baseActivity, firstItemPaddings, lastItemPaddings, itemPaddings))
        // When scrolling settles, the first visible item is logged as read. For example, stopping
        // with items 3 to 5 visible tracks position 3.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (haikus.isNotEmpty()) {
                        val rv = requireView().findViewById<RecyclerView>(R.id.horizontal_rv)
                        val layoutManager = rv.layoutManager as LinearLayoutManager
                        val pos = layoutManager.findFirstVisibleItemPosition()
                        trackHaikuView(pos)
                    }
                }
            }
        })
        view.findViewById<TextView>(R.id.see_more_tv).setOnClickListener {  AnalyticsUtils.logProfileReadMoreJams("See More",profileUserId)
            showProfile() }
        buildFilterTabs()
    }

    /**
     * Despite the name, this always selects the first tab, which is RECENT in both id lists. It
     * forces a reload, so applyFilter's RECENT branch goes to the network rather than the stored
     * list.
     */
    fun reselectCurrentFilter() {
        if (!isAdded)  {
            return
        }
        val container = requireView().findViewById<LinearLayout>(R.id.jams_filter_container_ll)
        if (container.childCount > 0) {
            val view = container.getChildAt(0)
            val tab = container.getChildAt(0) as AppCompatTextView
            selectFilter(view, tab, true)
        }
    }

    private fun showProfile() {
        baseActivity.openNewHaikuList(profileUserId, profile)
    }

    /**
     * Builds one tab per filter id, in list order. Only the tab whose id equals initialFilter is
     * marked selected and loaded. Each tag holds the filter ordinal that selectFilter later passes
     * to applyFilter.
     */
    private fun buildFilterTabs() {
        val filtersIds = if (isOwnProfile) ownFilterIds else otherFilterIds
        val tabVerticalPadding = Util.dpToPx(baseActivity, 4)
        val tabHorizontalPadding = Util.dpToPx(baseActivity, 17)
        val tabMargin = Util.dpToPx(baseActivity, 13)
        val tabHeight = Util.dpToPx(baseActivity, 27)
        for (i in filtersIds!!.indices) {
            val tab = AppCompatTextView(baseActivity)
            // valueAt takes an index, not a key. Because the keys 0 to 5 are all present and
            // SparseArray keeps them sorted, index and ordinal coincide.
            tab.text = filterTitles.valueAt(filtersIds!![i])
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            Util.applyFont(baseActivity, R.font.proxima_nova_alt_regular, tab)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight)
            tab.background = ContextCompat.getDrawable(baseActivity, R.drawable.jam_filter_selectable_bg)
            tab.tag = filtersIds!![i]
            tab.setPadding(tabHorizontalPadding, tabVerticalPadding, tabHorizontalPadding, tabVerticalPadding)
            if (filtersIds[i] == initialFilter!!) {
                tab.isSelected = true
                selectedFilterView = tab
                applyFilter(initialFilter, false)
            } else {
                tab.isSelected = false
            }
            updateFilterColor(tab)
            // The first tab gets no left margin, so the row starts flush.
            if (i != 0) {
                lp.setMargins(tabMargin, 0, 0, 0)
            }
            tab.setOnClickListener { view -> selectFilter(view, tab, false) }
            val container = requireView().findViewById<LinearLayout>(R.id.jams_filter_container_ll)
            container.addView(tab, lp)
        }
    }

    /**
     * In both callers, view and tab are the same child. If the tab is already selected, only the
     * reload happens, so tapping the active tab fetches its list again.
     */
    private fun selectFilter(view: View, tab: AppCompatTextView, forseReload: Boolean) {
        showLoading()
        if (!view.isSelected) {
            tab.isSelected = !view.isSelected
            updateFilterColor(tab)
            selectedFilterView?.isSelected = false
            updateFilterColor(selectedFilterView!!)
            selectedFilterView = tab
        }
        val filter = tab.tag as Int
        applyFilter(filter, forseReload)
    }

    /**
     * Records the filter for showHaikus, logs the change, then calls the matching presenter load.
     */
    private fun applyFilter(filter: Int, forseReload: Boolean) {
        selectedFilter = filter
        if (filter == JamFilter.RECENT.ordinal) {
            AnalyticsUtils.logProfileChangeFilter(profileUserId, getFilterTitle(JamFilter.RECENT.ordinal))
            // On the first own-profile load, the stored RECENT list is shown without a request.
            // For example, opening one's own profile with a stored list calls showHaikus directly;
            // it falls back to loadLive only when nothing is stored.
            if (!forseReload && isOwnProfile && !haikuListLoaded) {
                val jamsCache = AppStorage.getOwnProfileRecentHaikuList()
                if (jamsCache.isNotEmpty()) {
                    showHaikus(jamsCache)
                } else {
                    presenter!!.loadLive(profileUserId)
                }
            } else {
                presenter!!.loadLive(profileUserId)
            }

        } else if (filter == JamFilter.LIKED.ordinal) {
            AnalyticsUtils.logProfileChangeFilter(profileUserId, getFilterTitle(JamFilter.LIKED.ordinal))
            presenter!!.loadLiked(profileUserId)
        } else if (filter == JamFilter.SOLO.ordinal) {
            AnalyticsUtils.logProfileChangeFilter(profileUserId, getFilterTitle(JamFilter.SOLO.ordinal))
            presenter!!.loadSolo(profileUserId)
        } else if (filter == JamFilter.BOOKMARK.ordinal) {
            AnalyticsUtils.logProfileChangeFilter(profileUserId, getFilterTitle(JamFilter.BOOKMARK.ordinal))
            presenter!!.loadBookmarked(profileUserId)
        } else if (filter == JamFilter.FEATURED.ordinal) {
            AnalyticsUtils.logProfileChangeFilter(profileUserId, getFilterTitle(JamFilter.FEATURED.ordinal))
            presenter!!.loadFeatured(profileUserId)
        } else if (filter == JamFilter.MUTUAL.ordinal) {
            AnalyticsUtils.logProfileChangeFilter(profileUserId, getFilterTitle(JamFilter.MUTUAL.ordinal))
            presenter!!.loadMutual(profileUserId)
        }
    }

    /**
     * append falls back to a sorted insert when a key is smaller than the last one, so the
     * out-of-order SOLO entry still lands at key 2.
     */
    private fun initFilterTitles() {
        filterTitles.append(JamFilter.RECENT.ordinal, baseActivity.getResources().getString(R.string.recent))
        filterTitles.append(JamFilter.LIKED.ordinal, baseActivity.getResources().getString(R.string.liked_jam))
        filterTitles.append(JamFilter.MUTUAL.ordinal, baseActivity.getResources().getString(R.string.mutual))
        filterTitles.append(JamFilter.FEATURED.ordinal, baseActivity.getResources().getString(R.string.featured))
        filterTitles.append(JamFilter.BOOKMARK.ordinal, baseActivity.getResources().getString(R.string.bookmarks))
        filterTitles.append(JamFilter.SOLO.ordinal, baseActivity.getResources().getString(R.string.solo))
        // Five tabs on one's own profile (with BOOKMARK) against four on others (with MUTUAL).
        ownFilterIds = arrayOf(JamFilter.RECENT.ordinal, JamFilter.BOOKMARK.ordinal, JamFilter.LIKED.ordinal, JamFilter.SOLO.ordinal, JamFilter.FEATURED.ordinal)
        otherFilterIds = arrayOf(JamFilter.RECENT.ordinal, JamFilter.MUTUAL.ordinal, JamFilter.SOLO.ordinal, JamFilter.FEATURED.ordinal)
    }

    override fun showHaikus(haikuList: ArrayList<Haiku>) {
        // The list is stored whenever RECENT is the active filter on the own profile. applyFilter
        // reads it back on the first own-profile load instead of hitting the network.
        if (isOwnProfile && selectedFilter == JamFilter.RECENT.ordinal) {
            AppStorage.setOwnProfileRecentHaikuList(haikuList)
        }
        haikuListLoaded = true
        hideProgress()
        // The list is replaced even when empty, so trackHaikuView finds nothing to log.
        haikus = haikuList
        if (haikuList.size > 0) {
            autoClickCount = 0
            adapter?.setJams(haikuList)
            trackHaikuView(0)
        } else {
            // Error text appears only when the signed-in user has at least three jams counted.
            if (hasEnoughJams()) {
                // A non-premium owner with an empty SOLO result is also sent to the subscription
                // screen.
                if (isOwnProfile && !isPremiumAccount && isSoloFilterSelected) {
                    baseActivity.openSubscription("Own Profile - Solo Filter", "")
                }
                val filter = selectedFilterView?.tag as Int
                if (filter == JamFilter.MUTUAL.ordinal) {
                    var message = getString(R.string.no_type_haikus_available)
                    message = String.format(message, getFilterTitle(filter ))
                    showErrorMessage(message)
                } else {
                    showErrorMessage(getString(R.string.no_haikus_available))
                }
            }
            // Runs for every empty result, whether or not a message was shown.
            clickFirstFilter()
        }
        val rv = view?.findViewById<RecyclerView>(R.id.horizontal_rv)
        if (rv != null) {
            val layoutManager = rv.layoutManager
            layoutManager?.scrollToPosition(0)
        }
    }

    /**
     * Falls back to the first tab, RECENT, only when another filter was active and no fallback has
     * happened since the last non-empty list. Example: an empty LIKED result clicks RECENT and
     * sets the count to 1. If RECENT is also empty, the tag check stops here. A later empty SOLO
     * result won't fall back until some list loads.
     */
    private fun clickFirstFilter() {
        if (selectedFilterView?.tag != JamFilter.RECENT.ordinal && autoClickCount < 1) {
            val container = view?.findViewById<LinearLayout>(R.id.jams_filter_container_ll)
            if (container != null) {
                val child = container.getChildAt(0)
                child?.callOnClick()
            }
            autoClickCount++
        }
    }

    private fun hideProgress() {
        val rv = requireView().findViewById<RecyclerView>(R.id.horizontal_rv)
        rv.alpha = 1.0f
        val progressBar = requireView().findViewById<ProgressBar>(R.id.jams_progress_bar)
        progressBar?.visibility = View.GONE
    }

    /**
     * Tags 0 to 5 are the JamFilter ordinals RECENT, LIKED, SOLO, MUTUAL, FEATURED and BOOKMARK,
     * in that order.
     */
    private fun getHaikuListType(): HaikuListFragment.HaikuListType {
        return when (selectedFilterView!!.tag) {
            0 -> HaikuListFragment.HaikuListType.COLLECTION
            1 -> HaikuListFragment.HaikuListType.MOSTLOVED
            2 -> HaikuListFragment.HaikuListType.SOLO_JAMS
            3 -> HaikuListFragment.HaikuListType.MUTUAL_JAMS
            4 -> HaikuListFragment.HaikuListType.FEATURED_FOR_USER
            5 -> HaikuListFragment.HaikuListType.BOOKMARKS
            else -> HaikuListFragment.HaikuListType.COLLECTION
        }
    }

    private val isPremiumAccount: Boolean
        private get() {
            val profile = AppStorage.getOwnProfile()
            return profile != null && profile.isPremiumUser
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * profileUserId stays empty until onViewCreated reads the arguments, so before then this
     * compares the stored id with "".
     */
    private val isOwnProfile: Boolean
        get() = ownUserId == profileUserId
    private val isSoloFilterSelected: Boolean
        private get() = selectedFilterView?.tag == JamFilter.SOLO.ordinal

    /**
     * Counts the signed-in user's stored profile, not the viewed one. For example, 2 published
     * plus 1 pending makes 3, which passes.
     */
    private fun hasEnoughJams(): Boolean {
        return (AppStorage.getOwnProfile().countJams  + AppStorage.getOwnProfile().pendingJams >= 3)
    }

    private fun getFilterTitle(index : Int) : String{
        return filterTitles.valueAt(index)
    }

    /**
     * The selected tab uses white text; all others use black_66 over the selectable background.
     */
    private fun updateFilterColor(view: AppCompatTextView) {
        view.setTextColor(ContextCompat.getColor(baseActivity, if (view.isSelected) R.color.white else R.color.black_66))
    }

    /**
     * Dims the list to half opacity and shows the spinner; hideProgress in showHaikus restores
     * both.
     */
    private fun showLoading() {
        val rv = requireView().findViewById<RecyclerView>(R.id.horizontal_rv)
        rv.alpha = 0.5f
        val progressBar = requireView().findViewById<ProgressBar>(R.id.jams_progress_bar)
        progressBar?.visibility = View.VISIBLE
    }
}
