/*
 * Shows a collapsible top sheet with two horizontal lists, online friends and other online users,
 * where each tap opens that user's profile. Setup happens in onViewCreated: it attaches the sheet
 * behavior, fades a background overlay while the sheet slides, and observes two preference
 * strings, a JSON list of friends and the online-user count. It also asks the presenter for active
 * users, which answers through showOnlineUsers or showNoOnlineUsers. The friends and allUsers
 * fields mirror what each adapter holds and decide which sections expandSheet fades in.
 * toggleSheet collapses an expanded sheet or expands it after a short delay.
 */
package com.jalnorio.haikujam.refactor.topsheet.views

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalnorio.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.model.stringLiveData
import com.jalnorio.haikujam.refactor.adapters.OnlineUserInTopSheetAdapter
import com.jalnorio.haikujam.refactor.base.BaseActivity
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.customviews.TopSheetBehavior
import com.jalnorio.haikujam.refactor.modelresponse.ListOfProfile
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.topsheet.contracts.TopSheetViewContract
import com.jalnorio.haikujam.refactor.topsheet.presenters.TopSheetPresenter
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.utils.Util

class TopSheetFragment : BaseFragment(), TopSheetViewContract {

    /**
     * Null until onViewCreated attaches it, and null again after onDestroyView. Every use goes
     * through ?. so state calls in those windows do nothing.
     */
    private var topSheetBehavior: TopSheetBehavior<FrameLayout>? = null

    /**
     * Replaced, not mutated, by the show methods; expandSheet reads their sizes to choose which
     * sections to fade in.
     */
    private var friends = ArrayList<Profile>()
    private var allUsers = ArrayList<Profile>()

    private var friendsAdapter: OnlineUserInTopSheetAdapter? = null
    private var allUsersAdapter: OnlineUserInTopSheetAdapter? = null

    /**
     * Assigned in onCreateView, which runs before onViewCreated calls loadActiveUserCount on it.
     */
    private lateinit var topSheetPresenter: TopSheetPresenter

    companion object {
        fun newInstance(): TopSheetFragment {
            val bundle = Bundle()
            val f = TopSheetFragment()
            // The fragment carries an empty arguments Bundle; nothing here reads from it.
            f.arguments = bundle
            return f
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(com.herokuapp.haikujam.R.layout.shop_item_list_layout, container, false)
        topSheetPresenter = TopSheetPresenter(this)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // 3 is the expanded state
        if (topSheetBehavior?.getState() == 3) {
            // When this branch runs, it clicks the overlay and returns before the lists, sheet
            // callback or observers are set up.
            requireView().findViewById<View>(R.id.bg).performClick()
            return
        }

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.friends_list_rv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.friends_list_rv).overScrollMode = View.OVER_SCROLL_NEVER
        requireView().findViewById<RecyclerView>(R.id.friends_list_rv).addItemDecoration(ListPaddingDecoration(activity, null, intArrayOf(0, 0, 20, 0)))
        // Taps open the profile by id and handle, then log the view with false as the second
        // analytics argument.
        friendsAdapter = OnlineUserInTopSheetAdapter(friends, activity, object : OnlineUserInTopSheetAdapter.OnlineUserInTopSheetListener {
            override fun onProfileClick(profile: Profile) {
                activity.openSingleProfile(false, false, profile.userId, null, profile.userHandle)
                AnalyticsUtils.logProfileViewOtherUser(profile.userId, false)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.friends_list_rv).adapter = friendsAdapter

        val layoutManagerAllUsers = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.all_users_list_rv).layoutManager = layoutManagerAllUsers
        requireView().findViewById<RecyclerView>(R.id.all_users_list_rv).addItemDecoration(ListPaddingDecoration(activity, null, intArrayOf(0, 0, 20, 0)))
        requireView().findViewById<RecyclerView>(R.id.all_users_list_rv).overScrollMode = View.OVER_SCROLL_NEVER
        // Same handling as the friends list, except the analytics call passes true.
        allUsersAdapter = OnlineUserInTopSheetAdapter(allUsers,
                activity,
                object : OnlineUserInTopSheetAdapter.OnlineUserInTopSheetListener {
                    override fun onProfileClick(profile: Profile) {
                        activity.openSingleProfile(false, false, profile.userId, null, profile.userHandle)
                        AnalyticsUtils.logProfileViewOtherUser(profile.userId, true)
                    }
                })
        requireView().findViewById<RecyclerView>(R.id.all_users_list_rv).adapter = allUsersAdapter
        topSheetBehavior = TopSheetBehavior.from<FrameLayout>(requireView().findViewById<FrameLayout>(R.id.top_sheet))
        topSheetBehavior?.setCallback(object : TopSheetBehavior.TopSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 4 is the collapsed state
                if (newState == 4) {
                    // Hiding the overlay once collapsed stops it from covering the screen behind
                    // the sheet.
                    this@TopSheetFragment.view?.findViewById<View>(R.id.bg)?.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float, isOpening: Boolean?) {
                // The overlay's alpha follows the slide offset, so an offset of 0.5 gives a
                // half-opaque overlay.
                this@TopSheetFragment.view?.findViewById<View>(R.id.bg)?.visibility = View.VISIBLE
                this@TopSheetFragment.view?.findViewById<View>(R.id.bg)?.alpha = slideOffset
            }
        })

        // The key has a trailing space, and any other spelling reads the empty default. The
        // observer follows the view's lifecycle.
        AppStorage
                .getPreferences()
                .stringLiveData("ONLINE_USERS_IN_DJ_SHEET ", "").observe(viewLifecycleOwner, Observer<String> {
            when {
                !TextUtils.isEmpty(it) -> {
                    // A missing users field or a null parse result throws NullPointerException,
                    // and malformed JSON makes Gson throw.
                    val listOfOnlineUsers = Gson().fromJson(it, ListOfProfile::class.java)?.users
                        ?: throw NullPointerException()
                    if (listOfOnlineUsers.size > 0) {
                        // The cast requires the parsed list to be an ArrayList; an empty list goes
                        // to showNoFriends instead.
                        showFriends(listOfOnlineUsers as ArrayList<Profile>)
                    } else {
                        showNoFriends(ArrayList())
                    }
                }

                else -> {
                    showNoFriends(ArrayList())
                }
            }
        })
        // The reply comes back through showOnlineUsers or showNoOnlineUsers, and the presenter
        // also updates the count that observeOnlineUserCount reads.
        topSheetPresenter.loadActiveUserCount()

        requireView().findViewById<ImageView>(R.id.close_iv).setOnClickListener { collapseSheet() }
        // The overlay gets a listener that does nothing, so taps on it are consumed rather than
        // reaching views beneath.
        requireView().findViewById<View>(R.id.bg).setOnClickListener(NoOpClickListener)
        observeOnlineUserCount()
    }

    /**
     * Keeps the "in world" label in step with the count the presenter stores.
     */
    private fun observeOnlineUserCount() {
        AppStorage
                .getPreferences()
                .stringLiveData("ONLINE_USERS_COUNT", "0").observe(viewLifecycleOwner,
                Observer<String> {
                    // Skips updates once the fragment is detached.
                    if (!TextUtils.isEmpty(it) && isAdded) {
                        // The stored string must parse as an Int, or toInt throws. With the
                        // default "0", the label shows the formatted zero before any count
                        // arrives.
                        requireView().findViewById<TextView>(R.id.all_users_tv).text = Util.formatCount(it.toInt(), 0) + " in world"
                    }
                })
    }

    /**
     * Hides the all-users label, list and spinner but leaves the shared online_users_title_tv as
     * it is, since the friends section may still be showing it.
     */
    override fun showNoOnlineUsers(onlineUsers: ArrayList<Profile>) {
        view?.findViewById<TextView>(R.id.all_users_tv)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.all_users_list_rv)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.all_users_progress)?.visibility = View.GONE
        // Keeping allUsers in step with the adapter stops expandSheet from fading in an empty
        // section.
        allUsers = onlineUsers
        allUsersAdapter?.updateProfiles(onlineUsers)
    }

    /**
     * Also reveals the shared title, which both sections use.
     */
    override fun showOnlineUsers(onlineUsers: ArrayList<Profile>) {
        view?.findViewById<ProgressBar>(R.id.all_users_progress)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.all_users_list_rv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.all_users_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.online_users_title_tv)?.visibility = View.VISIBLE
        allUsers = onlineUsers
        allUsersAdapter?.updateProfiles(onlineUsers)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, collapseSheet does nothing, isSheetExpanded returns false and toggleSheet
        // takes the expand path.
        topSheetBehavior = null
    }

    private fun expandSheetDelayed() {
        // The no-argument Handler posts to the calling thread's looper. The 100 ms delay runs
        // expandSheet later, and isAdded skips it if the fragment was detached in the meantime.
        Handler().postDelayed({
            if (isAdded) {
                expandSheet()
            }
        }, 100)
    }

    private fun expandSheet() {
        // Each section fades in only if it has profiles. Both fade the shared title, so it appears
        // if either list is non-empty.
        if (friends.size > 0) {
            baseActivity.fadeInViews(requireView().findViewById<RecyclerView>(R.id.friends_list_rv),
                    requireView().findViewById<TextView>(R.id.online_users_title_tv),
                    requireView().findViewById<TextView>(R.id.friends_tv))
        }

        if (allUsers.size > 0) {
            baseActivity.fadeInViews(requireView().findViewById<RecyclerView>(R.id.all_users_list_rv),
                    requireView().findViewById<TextView>(R.id.online_users_title_tv),
                    requireView().findViewById<TextView>(R.id.all_users_tv))
        }
        // 3 is the expanded state
        topSheetBehavior?.setState(3)
    }

    fun collapseSheet() {
        // 4 is the collapsed state
        topSheetBehavior?.setState(4)
    }

    fun isSheetExpanded(): Boolean {
        // Also false while the behavior is null.
        return topSheetBehavior?.getState() == 3
    }

    fun showNoFriends(listOfOnlineUsers: java.util.ArrayList<Profile>) {
        view?.findViewById<TextView>(R.id.friends_tv)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.friends_list_rv)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.friends_progress)?.visibility = View.GONE
        // An empty list leaves friends.size at 0, so expandSheet does not fade the friends section
        // in.
        friends = listOfOnlineUsers
        friendsAdapter?.updateProfiles(friends)
    }

    fun showFriends(listOfOnlineUsers: ArrayList<Profile>) {
        view?.findViewById<ProgressBar>(R.id.friends_progress)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.friends_list_rv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.friends_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.online_users_title_tv)?.visibility = View.VISIBLE
        // The label is singular only for one profile: 1 gives "1 friend" and 3 gives "3 friends".
        view?.findViewById<TextView>(R.id.friends_tv)?.text = if (listOfOnlineUsers.size == 1)
            "${listOfOnlineUsers.size} friend"
        else "${listOfOnlineUsers.size} friends"
        friends = listOfOnlineUsers
        friendsAdapter?.updateProfiles(friends)
    }

    fun toggleSheet() {
        // Only the expanded state collapses. Every other state, and a null behavior, goes to the
        // delayed expand.
        when (topSheetBehavior?.state) {
            3 -> {
                collapseSheet()
            }
            else -> {
                expandSheetDelayed()
            }
        }
    }
}
