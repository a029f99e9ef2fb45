/*
 * Shows an "Add Favourites" screen. A collapsing app bar holds a horizontal, snapping list of
 * suggested profiles, and below it sit tabbed pages and a pull-to-refresh wrapper. The presenter
 * is built with the favUsers list. showEmptyState copies those profiles into the list behind
 * mAdapter, or hides the row when there are none. Favouriting a card logs analytics, calls the
 * presenter and posts a JsonObject on EventBus. This activity receives such events itself while
 * registered, from onResume until onDestroy. The toolbarCollapsed flag is written by the app-bar
 * offset listener and read by the tab listeners and updateTabStyles, so tab colours follow the bar
 * state.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.customview.CustomSwipeToRefresh
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.MainAdapter
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.dm.contracts.AddFavouritesViewContract
import com.jalnorio.haikujam.refactor.dm.presenters.AddFavouritesPresenter
import com.jalnorio.haikujam.refactor.modelresponse.BackButtonCallback
import com.jalnorio.haikujam.refactor.modelresponse.DisplayableItem
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.profile.views.ProfileListAdapter
import com.jalnorio.haikujam.refactor.profile.views.ProfileListFragment
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.utils.Util

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddFavouritesActivity : BaseActivity(), AddFavouritesViewContract, BackButtonCallback {
    /**
     * Created in onCreate; nullable so that onDestroy's safe call works even if creation did not
     * get that far.
     */
    private var presenter: AddFavouritesPresenter? = null
    /**
     * True only while the app bar is scrolled fully shut; the tab colour choices branch on it.
     */
    private var toolbarCollapsed = false
    private lateinit var mAdapter: MainAdapter
    /**
     * The same instance is handed to the presenter. Click handlers index into it by adapter
     * position, which lines up with the adapter list only after showEmptyState has copied it
     * there.
     */
    private val favUsers = arrayListOf<Profile>()
    /**
     * Holds exactly the one profile chosen in onJam; onGroupAdded later attaches this list to the
     * new group.
     */
    private val selectedUsers = arrayListOf<Profile>()
    private lateinit var selectedProfile : Profile
    /**
     * Backs mAdapter. It is only mutated in place (clear/addAll), because the adapter keeps this
     * instance and would not see a new list.
     */
    private lateinit var suggestedUsersToFav:ArrayList<DisplayableItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.herokuapp.haikujam.R.layout.activity_add_favourites)
        val isDirectJamming = intent.getBooleanExtra("createGroup", true);
        val isDirectJammingScreen = intent.getBooleanExtra("is_direct_jamming_screen", false);
        val isChallengeJammingScreen = intent.getBooleanExtra("is_challenge_jamming_screen", false);


        // Order matters: setupSuggestedList must run before loadData, because showEmptyState
        // touches the lateinit mAdapter and suggestedUsersToFav and would throw if they were not
        // yet assigned.
        presenter = AddFavouritesPresenter(this,favUsers)
        removeOverlayLayout()
        loadBackgroundImage(AppStorage.getAppBackground())
        setupAppearance()
        setOnCLickListener()
        setupViewPager()
        setupSuggestedList()
        loadData()

    }

    private fun loadData() {
        // Results come back through the view contract, e.g. showEmptyState; this is also the
        // pull-to-refresh action.
        presenter!!.loadSuggestedJammers()
    }

    private fun setOnCLickListener() {
        getCachedView(R.id.toolbar)!!.findViewById<ImageView>(R.id.backIv).setOnClickListener {
            onBackPressed()
        }
        // The right-hand toolbar icon opens the search dialog, which setupAppearance makes
        // visible.
        getCachedView(R.id.toolbar)!!.findViewById<AppCompatImageView>(R.id.extremeRightIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // the listener's own class name serves as the fragment tag
                getSafeActivity().showDialogFragment(SearchDialogFragment.newInstanceForTap(true), javaClass.name)
            }
        })
        (getCachedView(R.id.swipe_refresh) as CustomSwipeToRefresh).setOnRefreshListener { loadData() }
    }

    private fun setupViewPager() {
        // offscreenPageLimit 3 keeps up to three pages on each side of the current one alive
        // instead of recreating them when swiping.
        val fragmentPagerAdapter =
            AddNewChatFragmentPagerAdapter(this, supportFragmentManager)
        (getCachedView(R.id.viewpager) as ViewPager).offscreenPageLimit = 3
        (getCachedView(R.id.viewpager) as ViewPager).adapter = fragmentPagerAdapter
        (getCachedView(R.id.sliding_tabs) as TabLayout).setupWithViewPager(getCachedView(R.id.viewpager) as ViewPager)
    }

    private fun setupSuggestedList() {
        (getCachedView(R.id.suggested_users_rv) as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Snaps the horizontal list so that one card settles into place after each fling.
        val snapHelper: PagerSnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(getCachedView(R.id.suggested_users_rv) as RecyclerView)

        (getCachedView(R.id.suggested_users_rv) as RecyclerView).addItemDecoration(
            ListPaddingDecoration(
                this,
                intArrayOf(13, 0, 0, 0), intArrayOf(0, 0, 13, 0)
            )
        )
        // Starts empty; the adapter built below holds this instance and showEmptyState fills it
        // later.
        suggestedUsersToFav = arrayListOf<DisplayableItem>()

        for (displayableItem in suggestedUsersToFav) {
            val profile = displayableItem as Profile
            profile.type = ProfileListFragment.ProfileListType.SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_DJ
            profile.isShowSendALineOption = false
        }

        mAdapter = MainAdapter(this,
            suggestedUsersToFav,
            object :  ProfileListAdapter.OnItemClickListener {
                override fun onJam(listType: ProfileListFragment.ProfileListType, position: Int) {
                    // Looks up the profile in favUsers by the adapter position, then sends a
                    // one-element list to the presenter to create a group.
                    selectedProfile = favUsers[position]
                    selectedUsers.clear()
                    selectedUsers.add(selectedProfile)
                    presenter?.createGroup(selectedUsers)
                }

                override fun onImageClick(view: View, position: Int) {
                    // The image tap opens the profile dialog for the profile at the same position
                    // in favUsers.
                    openProfileDialog(favUsers[position], view, "profileImage", "Profiles List")
                }

                override fun onItemClick(listType: ProfileListFragment.ProfileListType, position: Int) {
                    openSingleProfile(
                        false,
                        false,
                        favUsers[position].userId,
                        null, favUsers[position].userHandle
                    )
                }

                override fun onFavoriteChanged(listType: ProfileListFragment.ProfileListType, position: Int) {
                    // The current favorited value decides both the analytics event and the value
                    // sent to the presenter: 1 logs a favourite with whether one was received
                    // back, anything else logs an unfavourite tagged with the list type.
                    if ((suggestedUsersToFav[position] as Profile).favorited == 1)
                        AnalyticsUtils.logProfileFavouriteJammer((suggestedUsersToFav[position] as Profile).userId, (suggestedUsersToFav[position] as Profile).favouriteReceived == 1,
                            "Add Favourites – Suggested"
                        )
                    else  AnalyticsUtils.logProfileUnfavourite((suggestedUsersToFav[position] as Profile).userId,listType.toString())
                    // The presenter gets the profile and a boolean; favorited == 1 becomes true,
                    // so 0 maps to an unfavourite request.
                    presenter!!.setFavourite(
                        suggestedUsersToFav[position] as Profile,
                        (suggestedUsersToFav[position] as Profile).favorited == 1
                    )
                    // Event payload: OnFavouritesAdded=true plus userId, the keys that
                    // onMessageEvent looks for.
                    val returnUserToProfile = JsonObject()
                    returnUserToProfile.addProperty("OnFavouritesAdded", true)
                    returnUserToProfile.addProperty("userId",(suggestedUsersToFav[position] as Profile).userId)
                    // This activity is itself a subscriber, and applyFavouriteFromEvent sets
                    // favorited to 1: the event is for an add only.
                    if ((suggestedUsersToFav[position] as Profile).favorited == 1)
                        EventBus.getDefault().post(returnUserToProfile)
                }

                override fun onSendLine(
                    type: ProfileListFragment.ProfileListType?,
                    position: Int
                ) {
                }
            })
        (getCachedView(R.id.suggested_users_rv) as RecyclerView).adapter = mAdapter
        (getCachedView(R.id.suggested_users_rv) as RecyclerView).addItemDecoration(ListPaddingDecoration(this,
            intArrayOf(30, 0, 0, 0), intArrayOf(0,0,0,0)))
    }

    private fun setupAppearance() {
        (getCachedView(R.id.swipe_refresh) as CustomSwipeToRefresh).setColorSchemeColors(resources.getColor(com.herokuapp.haikujam.R.color.first_hj_color),resources.getColor(com.herokuapp.haikujam.R.color.second_hj_color),resources.getColor(com.herokuapp.haikujam.R.color.third_hj_color))
        getCachedView(R.id.toolbar)!!.findViewById<AppCompatImageView>(R.id.title_icon).visibility = View.GONE
        getCachedView(R.id.toolbar)!!.findViewById<AppCompatImageView>(R.id.extremeRightIv2).visibility = View.GONE
        getCachedView(R.id.toolbar)!!.findViewById<AppCompatImageView>(R.id.extremeRightIv).visibility = View.VISIBLE
        getCachedView(R.id.toolbar)!!.findViewById<AppCompatImageView>(R.id.extremeRightIv).setColorFilter(ContextCompat.getColor(getSafeActivity(), com.herokuapp.haikujam.R.color.black_33))

        getCachedView(R.id.toolbar)!!.findViewById<ImageView>(R.id.backIv).setImageDrawable(ContextCompat.getDrawable(this, com.herokuapp.haikujam.R.drawable.ic_back_topnavbar))
        getCachedView(R.id.toolbar)!!.findViewById<ImageView>(R.id.backIv).setColorFilter(ContextCompat.getColor(getSafeActivity(), com.herokuapp.haikujam.R.color.black_33))
        getCachedView(R.id.toolbar)!!.findViewById<AppCompatTextView>(R.id.toolbarTitle).setText(com.herokuapp.haikujam.R.string.add_favourites)
        getCachedView(R.id.toolbar)!!.findViewById<AppCompatTextView>(R.id.toolbarTitle).setTextColor(ContextCompat.getColor(this, com.herokuapp.haikujam.R.color.black_33))

        (getCachedView(R.id.appBarLayout) as AppBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset runs from 0 (fully expanded) down to -totalScrollRange (fully
                // collapsed). For example, with a range of 300, -300 is collapsed and 0 is
                // expanded. Pull-to-refresh is enabled only at exactly 0, so a downward drag while
                // the bar is partly shut scrolls the bar instead of refreshing.
                val scrollRange = abs(verticalOffset)
                if (scrollRange == appBarLayout.totalScrollRange) {
                    toolbarCollapsed = true
                    (getCachedView(R.id.sliding_tabs) as TabLayout).setSelectedTabIndicatorColor(ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.jam_bg_red))
                    updateTabStyles((getCachedView(R.id.sliding_tabs) as TabLayout).selectedTabPosition, ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.jam_bg_red), ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.white))
                    (getCachedView(R.id.swipe_refresh) as CustomSwipeToRefresh).isEnabled = false
                } else if (verticalOffset == 0) {
                    toolbarCollapsed = false
                    (getCachedView(R.id.sliding_tabs) as TabLayout).setSelectedTabIndicatorColor(ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.white))
                    updateTabStyles((getCachedView(R.id.sliding_tabs) as TabLayout).selectedTabPosition, ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.white), ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.transparent))
                    (getCachedView(R.id.swipe_refresh) as CustomSwipeToRefresh).isEnabled = true
                } else {
                    toolbarCollapsed = false
                    (getCachedView(R.id.sliding_tabs) as TabLayout).setSelectedTabIndicatorColor(ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.white))
                    updateTabStyles((getCachedView(R.id.sliding_tabs) as TabLayout).selectedTabPosition, ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.white), ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.transparent))
                    (getCachedView(R.id.swipe_refresh) as CustomSwipeToRefresh).isEnabled = false
                }
            }
        })

        (getCachedView(R.id.sliding_tabs) as TabLayout).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            // A selection restyles every tab through updateTabStyles, using red on white when
            // collapsed and white on transparent when expanded.
            override fun onTabSelected(tab: TabLayout.Tab) {
                //set according to toolbar state
                if (toolbarCollapsed) {
                    updateTabStyles(tab.position, ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.jam_bg_red), ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.white))
                } else {
                    updateTabStyles(tab.position, ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.white), ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.transparent))
                }
            }

            // The tab being left drops back to the regular font, in dark grey when collapsed or
            // white when expanded.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                //set according to toolbar state
                if (toolbarCollapsed) {
                    setTabTextColor(tab.position, ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.black_66))
                } else {
                    setTabTextColor(tab.position, ContextCompat.getColor(this@AddFavouritesActivity, com.herokuapp.haikujam.R.color.white))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Relies on TabLayout's first child being the strip that holds one ViewGroup per tab. Every
     * TextView inside the tab at tabPosition gets the colour and the regular font. tabPosition
     * must be below the tab count, or getChildAt returns null and the cast throws.
     */
    fun setTabTextColor(tabPosition: Int, color: Int) {
        // Get TabLayout's child (the view which holds the tabs)
        val tabView = (getCachedView(R.id.sliding_tabs) as TabLayout).getChildAt(0) as ViewGroup
        val tabViewGroup = tabView.getChildAt(tabPosition) as ViewGroup

        for (i in 0 until tabViewGroup.childCount) {
            val tabTextView = tabViewGroup.getChildAt(i)
            if (tabTextView is TextView) {
                tabTextView.setTextColor(color)
                Util.applyFont(getSafeActivity(), com.herokuapp.haikujam.R.font.proxima_nova_alt_regular, tabTextView)
            }
        }
    }

    /**
     * Gives the active tab's text the given colour and the semibold font. Other tabs get only a
     * colour, dark grey when collapsed or white otherwise, and keep their font. bgColor is then
     * painted behind the whole strip. Example: collapsed, three tabs, active 1: tab 1 is red
     * semibold, tabs 0 and 2 are dark grey, and the strip is white.
     */
    fun updateTabStyles(
        activeTabPos: Int,
        color: Int,
        bgColor: Int
    ) {
        // Get TabLayout's child (the view which holds the tabs)
        val tabsLL = (getCachedView(R.id.sliding_tabs) as TabLayout).getChildAt(0) as ViewGroup
        for (i in 0 until (getCachedView(R.id.sliding_tabs) as TabLayout).tabCount) {
            if (i == activeTabPos) {
                val tabViewGroup = tabsLL.getChildAt(activeTabPos) as ViewGroup
                for (j in 0 until tabViewGroup.childCount) {
                    val tabTextView = tabViewGroup.getChildAt(j)
                    if (tabTextView is TextView) {
                        tabTextView.setTextColor(color)
                        Util.applyFont(getSafeActivity(), com.herokuapp.haikujam.R.font.proxima_nova_alt_semibold, tabTextView)
                    }
                }
            } else {
                val tabViewGroup = tabsLL.getChildAt(i) as ViewGroup
                for (j in 0 until tabViewGroup.childCount) {
                    val tabTextView = tabViewGroup.getChildAt(j)
                    if (tabTextView is TextView) {
                        if (toolbarCollapsed) {
                            tabTextView.setTextColor(ContextCompat.getColor(this, com.herokuapp.haikujam.R.color.black_66))
                        } else tabTextView.setTextColor(ContextCompat.getColor(this, com.herokuapp.haikujam.R.color.white))
                    }
                }
            }
        }
        (getCachedView(R.id.sliding_tabs) as TabLayout).setBackgroundColor(bgColor)
    }

    /**
     * The progress dialog is hidden whether or not a group came back; the rest runs only for a
     * non-null group.
     */
    override fun onGroupAdded(newGroup: Group?) {
        hideProgressDialog()
        newGroup?.let {
            val updateDJListReq = JsonObject()
            updateDJListReq.addProperty("refreshDjList", true)
            // Any subscriber listening for refreshDjList is asked to reload its list.
            EventBus.getDefault().post(updateDJListReq)
            newGroup.users = selectedUsers
            // Counts one member more than selectedUsers: with the single profile chosen in onJam,
            // userCount becomes 2.
            newGroup.userCount = selectedUsers.size + 1
            // Passes both the id and the group object, with its users and count already filled in.
            openDirectJamHome(false,false,newGroup.id, newGroup)
        }
    }

    /**
     * Handles both outcomes, not just the empty one. It stops any running refresh spinner, then
     * either shows favUsers in the horizontal row or collapses the bar and hides the row.
     */
    override fun showEmptyState() {
        if ((getCachedView(R.id.swipe_refresh) as CustomSwipeToRefresh).isRefreshing)
            (getCachedView(R.id.swipe_refresh) as CustomSwipeToRefresh).setRefreshing(false)
        if (favUsers.size > 0) {
            // addAll copies references, so these are the same Profile objects that favUsers holds,
            // and edits made through either list show in the adapter.
            suggestedUsersToFav.clear()
            suggestedUsersToFav.addAll(favUsers)
            for (displayableItem in suggestedUsersToFav) {
                val profile = displayableItem as Profile
                profile.type = ProfileListFragment.ProfileListType.SUGGESTED_JAMMERS_HORIZONTAL_TO_FAV_INSIDE_DJ
                profile.isShowSendALineOption = false
            }

            (getCachedView(R.id.suggested_users_rv) as RecyclerView).visibility = View.VISIBLE
            (getCachedView(R.id.suggested_users_rv) as RecyclerView).scrollToPosition(0)
        } else {
            (getCachedView(R.id.appBarLayout) as AppBarLayout).setExpanded(false)
            (getCachedView(R.id.suggested_users_rv) as RecyclerView).visibility = View.GONE
            (getCachedView(R.id.swipe_refresh) as CustomSwipeToRefresh).isEnabled = false
        }
        // Runs in both branches, so the adapter redraws after a refill or a clear alike.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Back-button callback: closes the keyboard, any overlay and every dialog in the support
     * fragment manager.
     */
    override fun onBackButtonClick() {
        hideKeyboard()
        removeOverlayLayout()
        dismissAllDialogs(
            supportFragmentManager
        )
    }

    override fun onBackPressed() {
        // An open overlay takes the first back press; only a second one leaves the activity.
        if (isOverlayShown) {
            removeOverlayLayout()
        } else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenter subscriptions are cleared before unregistering from the bus. Registration
        // lasts through pauses, so events posted while the screen is in the background still
        // arrive.
        presenter?.clearSubscriptions()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {
        // OnFavouritesAdded must be present and true; a missing userId is ignored inside the
        // runnable.
        if (jsonObject.get("OnFavouritesAdded") != null && jsonObject.get("OnFavouritesAdded").asBoolean) {
            runOnUiThread(Runnable {
                if (jsonObject.get("userId") != null) {
                    applyFavouriteFromEvent(jsonObject.get("userId").asString)
                }
            })
        }

        // setUserFav sets a favUsers entry's favorited to 1 or 0 from its boolean. Because the
        // profiles are shared with the adapter list, notifying the index is enough to redraw the
        // card.
        if(jsonObject.get("setUserFav") != null && jsonObject.get("userId")!= null) {
            var favUserIndex = -1;
            // Exact, case-sensitive userId match; the first hit wins.
            for ((index, user) in favUsers.withIndex()) {
                if (user.userId == jsonObject.get("userId").asString) {
                    favUserIndex = index
                    break
                }
            }

            // An unknown userId leaves favUserIndex at -1 and changes nothing.
            if(favUserIndex != -1)  {
                if (jsonObject.get("setUserFav").asBoolean)
                    favUsers.get(favUserIndex).setFavorited(1)
                else favUsers.get(favUserIndex).setFavorited(0)

                mAdapter.notifyItemChanged(favUserIndex)
            }

        }
    }

    /**
     * Marks the first profile whose userId matches, ignoring case, and only if it is not yet
     * favourited. A match that is already at 1 is skipped and the search goes on; for example, a
     * list with "A" at 1 and "a" at 0 updates the second one.
     */
    private fun applyFavouriteFromEvent(userIdToApplyFav: String) {
        for (user in suggestedUsersToFav) {
            var profile = user as Profile
            if (profile.userId.equals(userIdToApplyFav, ignoreCase = true)) {
                if (profile.favorited == 0) {
                    profile.favorited = 1
                    // indexOf finds the first element equal to this item, which gives the adapter
                    // position to refresh.
                    val index = suggestedUsersToFav.indexOf(user)
                    mAdapter.notifyItemChanged(index)
                    break
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Guarded because onResume runs on every return to the screen, and registering twice would
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        AppStorage.setVisibleScreen(this, "")
    }

    /**
     * Lazily created map from view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Memoizes findViewById per id. A null result is stored too, but a stored null reads back as a
     * miss, so ids not found are looked up again on every call. Views are never dropped, so this
     * relies on the content view staying the one set in onCreate.
     */
    fun getCachedView(resID: Int): View? {
        if (viewCache == null) viewCache =
            HashMap()
        var cachedView = viewCache!![resID]
        if (cachedView == null) {
            cachedView = findViewById(resID)
            viewCache!![resID] = cachedView
        }
        return cachedView
    }
}
