/*
 * Shows a reading feed of haikus from people the user follows, built on the shared list fragment,
 * which supplies the list, adapter, presenter and the callbacks overridden here. onViewCreated
 * shows the progress bar and banner and wires pull-to-refresh. Loads and refreshes run through the
 * presenter, and the overridden callbacks toggle the loading, banner and empty-state views. Events
 * from the default EventBus may replace the list of suggested profiles and can expand the app bar.
 * That bus registration lasts from onStart until onDestroy.
 */
package com.jalnorio.haikujam.refactor.home.views

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.haiku.views.HaikuListFragment
import com.jalnorio.haikujam.refactor.modelresponse.BaseHaiku
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.utils.AnimationItem

import kotlinx.android.synthetic.main.fragment_reading_friends.*

import org.greenrobot.eventbus.EventBus

class FriendsReadingFragment : HaikuListFragment(), View.OnClickListener {
    /**
     * Prefixes the banner text set in onViewCreated.
     */
    private val heart = "\u2764\uFE0F"
    /**
     * Starts empty and is replaced only by onEventReceived. It is handed to the suggested-jammers
     * screen when the empty-state button is tapped.
     */
    private var friends: ArrayList<Profile> = ArrayList()


    private fun setupSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(
            ContextCompat.getColor(baseActivity, R.color.first_hj_color),
            ContextCompat.getColor(baseActivity, R.color.second_hj_color),
            ContextCompat.getColor(baseActivity, R.color.third_hj_color))
        // A pull reloads page one. The indicator is normally cleared by updateHeaderBanner, and
        // the delayed callback below clears it after five seconds if it is still spinning.
        swipeRefresh.setOnRefreshListener {
            reloadFirstPage()

            // Stop the refresh indicator if it is still spinning after five seconds
            Handler().postDelayed({
                // The delayed callback can run after the fragment is detached or its view is gone,
                // so it only touches the view while the fragment is added and the view exists.
                if (isAdded && swipeRefresh != null && swipeRefresh.isRefreshing) {
                    swipeRefresh.isRefreshing = false
                }
            }, 5000)
        }
    }

    /**
     * When the list is scrolled to the top, this switches to the favourite-jammers list type,
     * retags every loaded haiku with it, and asks the presenter for that feed. Otherwise it only
     * refreshes the current list.
     */
    fun loadFriendsHaikus() {
        if (isAtTop) {
            listType = HaikuListFragment.HaikuListType.FAVOURITE_JAMMERS_HAIKUS
            items.forEach { (it as? BaseHaiku)?.setListType(listType) }
            haikuListPresenter!!.loadFavouriteJammers()
            AnalyticsUtils.logReadingChangeFeed("Friends", "")
        } else {
            refreshList()
        }
    }

    /**
     * Hides the banner areas and spinner and shows the empty-state image, text and button. The
     * button opens suggested jammers with whatever friends holds at tap time.
     */
    override fun onLoadMore() {
        for_you_fl.visibility = View.GONE
        feedInfoTv.visibility = View.GONE
        progressBar.visibility = View.GONE
        empty_iv.visibility = View.VISIBLE
        empty_tv.visibility = View.VISIBLE
        empty_btn.visibility = View.VISIBLE
        empty_btn.setOnClickListener {
            baseActivity.openSuggestedJammers(false, false, friends)
        }
    }

    override fun onDataUpdated() {
        feedInfoTv.visibility = View.VISIBLE
        // A first fill plays the fall-down layout animation, while a refresh only tells the
        // adapter that all rows changed.
        if (!needsRefresh) {
            animateIn(haikuListRv, AnimationItem("Fall down", R.anim.layout_animation_fall_down))
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onListLayoutReady() {
        progressBar.visibility = View.GONE
    }

    /**
     * Does nothing for the profile list unless an own profile is stored.
     */
    override fun onEventReceived(obj: JsonObject) {
        val ownProfile = AppStorage.getOwnProfile()
        ownProfile?.apply {
            // Both conditions must hold, for example a favouritedCount of 0 with the flag true.
            // With a count of 3, friends keeps its old value.
            if (this.favouritedCount == 0 && obj.get("SHOW_SUGGESTED_USERS_IN_DM_SHEET") != null
                && obj.get("SHOW_SUGGESTED_USERS_IN_DM_SHEET").asBoolean) {

                val gson = Gson()
                // The user list arrives as a JSON string inside the object, so it is parsed a
                // second time, and its users are kept as the friends list.
                friends = (gson.fromJson(
                    obj.get("userList")
                        .asString,
                    ListOfProfile::class.java
                )
                    as ListOfProfile).users as ArrayList<Profile>
            }
        }

        // A missing key is skipped, and a false value is read but ignored.
        if (obj.get("moveToTopOfReadingList") != null) {
            val moveToTop = obj.get("moveToTopOfReadingList")

            if (moveToTop.asBoolean) {

                // The event can arrive while the fragment is detached or its view is gone, when
                // the app bar view cannot be reached.
                if (isAdded && appBarLayout != null) {
                    appBarLayout.setExpanded(true)
                }
            }
        }
    }

    override fun updateHeaderBanner() {
        if (swipeRefresh != null) {
            swipeRefresh.isRefreshing = false
        }
    }

    override fun onStart() {
        super.onStart()
        // The check keeps repeated onStart calls from registering twice, since registration is
        // undone only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reading_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar.visibility = View.VISIBLE
        feedInfoTv.visibility = View.VISIBLE
        appBarLayout.visibility = View.VISIBLE
        baseActivity.apply {
            Glide.with(this)
                .load(R.drawable.friends_tab_empty_image)
                .into(empty_iv)
        }
        feedInfoTv.text = "$heart Find out what your friends have been writing"
        setupSwipeRefresh()
    }

    override fun onScrollSettled() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Configures the new fragment by setting its fields directly, and attaches an empty
         * argument bundle.
         */
        fun newInstance(type: HaikuListFragment.HaikuListType, orientation: Int): FriendsReadingFragment {
            val fragment = FriendsReadingFragment()
            fragment.interactionListener = null
            fragment.listType = type
            fragment.orientation = orientation
            fragment.fromScreenType = HaikuListFragment.FromScreenType.DEFAULT
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onClick(v: View) {
        // The superclass handles the click first. Here a tap on the search icon is logged and
        // opens the search dialog, tagged with this class's name.
        super.onClick(v)
        when (v.id) {
            R.id.searchIv -> {
                AnalyticsUtils.logSearchTap("Home Screen")
                baseActivity.showDialogFragment(SearchDialogFragment.newInstanceForTap(true), FriendsReadingFragment::class.java.name)
            }
        }
    }
}
