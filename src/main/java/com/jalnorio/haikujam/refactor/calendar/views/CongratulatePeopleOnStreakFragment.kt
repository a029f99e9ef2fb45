/*
 * Shows friends who have a writing streak and lets the user congratulate each one or open a chat
 * with them. presenter.loadFriendList delivers profiles to showFriends, which drops ids already
 * stored as congratulated and fills a FriendsListAdapter. A reaction tap in the adapter sends the
 * message and stores the friend's id through the companion helpers. The chat button calls
 * onSelectFriend, which asks the presenter to create a group; onResult then opens it.
 * pendingProfiles carries the chosen friend from that request to its result.
 */
package com.jalnorio.haikujam.refactor.calendar.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.calendar.contracts.CongratulatePeopleOnStreakViewContract
import com.jalnorio.haikujam.refactor.calendar.model.FriendListItem
import com.jalnorio.haikujam.refactor.calendar.presenters.CongratulatePeopleOnStreakPresenter
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.utils.Util
import kotlinx.android.synthetic.main.fragment_congratulate_people_on_streak.*
import org.greenrobot.eventbus.EventBus

/**
 * Sizes in dp; Util.dpToPx converts them to pixels against baseActivity before
 * updateListConstraints uses them.
 */
private const val FRIENDS_LIST_LAYOUT_MAX_WIDTH = 350
private const val FRIENDS_LIST_LAYOUT_HORIZONTAL_MARGIN = 20
private const val FRIENDS_LIST_LAYOUT_VERTICAL_MARGIN = 12

class CongratulatePeopleOnStreakFragment
    : BaseFragment(), CongratulatePeopleOnStreakViewContract,
                      FriendsListAdapter.FriendsListViewHolder.OnStartChatListener {

    // Both are created in onCreate, so they exist before any view callback; onViewCreated later
    // replaces the adapter with a new one on the same presenter.
    lateinit var presenter: CongratulatePeopleOnStreakPresenter
    lateinit var friendsListAdapter: FriendsListAdapter

    // onSelectFriend refills this list with one profile before calling
    // presenter.createGroupAndAdd, and onResult reads it back for the new group's members and
    // count, so it should not change between the request and its result.
    private var pendingProfiles = arrayListOf<Profile>()

    companion object {

        // Reads the whole stored id list, appends one id and writes the list back; an id already
        // present is added again, which isUserIdSaved does not mind since it only checks
        // containment.
        fun saveUserId(userId: String) {
            val savedUserIds: ArrayList<String> = AppStorage.getCongratsSentFriendsIds()
            savedUserIds.add(userId)
            AppStorage.setCongratsSentFriendsIds(savedUserIds)
        }

        fun isUserIdSaved(userId: String): Boolean = AppStorage.getCongratsSentFriendsIds().contains(userId)

        // Clears the congratulated ids only when AppStorage.isFirstSessionOfDay() returns true, so
        // friends filtered out earlier can appear again after that.
        fun resetSavedIfFlagged() {
            if (AppStorage.isFirstSessionOfDay()) {
                clearSavedUserIds()
            }
        }

        private fun clearSavedUserIds() {
            AppStorage.setCongratsSentFriendsIds(null)
        }
    }

    // Rebuilds the recycler's constraints from the current layout: its width follows its
    // constraints but is capped at 350dp, with 20dp to each parent side and 12dp below the
    // subtitle. Does nothing when root_view is null.
    private fun updateListConstraints() {
        val rootLayout: ConstraintLayout? = root_view
        rootLayout?.let {
            val constraintSet = ConstraintSet()
            constraintSet.clone(it)
            val verticalMargin = Util.dpToPx(baseActivity, FRIENDS_LIST_LAYOUT_HORIZONTAL_MARGIN)
            val layoutWidth = Util.dpToPx(baseActivity, FRIENDS_LIST_LAYOUT_MAX_WIDTH)
            constraintSet.constrainWidth(R.id.friends_list_rv, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainMaxWidth(R.id.friends_list_rv, layoutWidth)
            constraintSet.connect(
                R.id.friends_list_rv,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                verticalMargin
            )
            constraintSet.connect(
                R.id.friends_list_rv,
                ConstraintSet.TOP,
                R.id.sub_title_tv,
                ConstraintSet.BOTTOM,
                Util.dpToPx(baseActivity, FRIENDS_LIST_LAYOUT_VERTICAL_MARGIN)
            )
            constraintSet.connect(
                R.id.friends_list_rv,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                verticalMargin
            )
            constraintSet.applyTo(it)
        }
    }

    // Drops every profile whose userId is already stored as congratulated; each remaining profile
    // becomes an unselected item. Example: three profiles with one saved id give two items.
    private fun buildFriendItems(profiles: ArrayList<Profile>): ArrayList<FriendListItem> {
        val friendItems = arrayListOf<FriendListItem>()
        friendItems.addAll(
            profiles
                .filter { !isUserIdSaved(it.userId) }
                .map { FriendListItem(it, false) }
        )
        return friendItems
    }

    // Used when no friend is left to show; hiding root_view hides the whole section.
    private fun hideContent() {
        sub_title_tv.visibility = View.GONE
        title_tv.visibility = View.GONE
        friends_list_rv.visibility = View.GONE
        root_view.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CongratulatePeopleOnStreakPresenter(this)
        friendsListAdapter = FriendsListAdapter(presenter, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_congratulate_people_on_streak, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The presenter is created in onCreate, so its subscriptions are released at the matching
    // onDestroy rather than when the view goes.
    override fun onDestroy() {
        super.onDestroy()
        presenter.clearSubscriptions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces the adapter made in onCreate, so a recreated view starts with an empty list;
        // the load starts before the recycler is wired, and its result arrives in showFriends.
        friendsListAdapter = FriendsListAdapter(presenter, this)
        presenter.loadFriendList()

        val listPaddingDecoration = ListPaddingDecoration(
            baseActivity,
            intArrayOf(0, 16, 0, 12),
            intArrayOf(0, 16, 0, 0),
            intArrayOf(0, 16, 0, 16)
        )

        friends_list_rv.addItemDecoration(listPaddingDecoration)
        friends_list_rv.adapter = friendsListAdapter
        friends_list_rv.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
        sub_title_tv.text = baseActivity.resources.getString(R.string.congratulate_your_friends_on_their_writing_streak)
    }

    // Handles the reply to presenter.createGroupAndAdd started in onSelectFriend; other API names
    // only reach the base class.
    override fun onResult(data: Any, ApiName: String) {
        super.onResult(data, ApiName)
        when (ApiName) {
            "/circle/createAndAdd" -> {

                val newGroup = (data as SingleGroupResponse).group

                hideProgressDialog()

                val eventData = JsonObject()
                eventData.addProperty("refreshDjList", true)
                EventBus.getDefault().post(eventData)

                // The group's members are the pending profiles and its count is one more; with one
                // selected friend userCount becomes 2.
                newGroup.users = pendingProfiles
                newGroup.userCount = pendingProfiles.size + 1
                baseActivity.openDirectJamHome(
                    false,
                    false,
                    newGroup.id,
                    newGroup
                )
            }
        }
    }

    override fun onLoadFriendsError() {
        showErrorMessage("Something went wrong while loading friend list!")
    }

    override fun showFriends(profiles: ArrayList<Profile>, nextPageValue: String) {
        val friendItems = buildFriendItems(profiles)
        // Example: six unsent friends are added and, being more than four, trigger
        // updateListConstraints; zero hides the whole section.
        if (friendItems.size > 0) {
            friendsListAdapter.addInitialItems(friendItems)
            if(friendItems.size > 4){
                updateListConstraints()
            }
        } else {
            hideContent()
        }
    }

    // Reached from the chat button of a row already congratulated; logs the view, then asks the
    // presenter to create a group for this one friend, with the reply handled in onResult.
    override fun onSelectFriend(userProfile: Profile) {
        AnalyticsUtils.logDirectJamViewDirectJam(
            userProfile.userId,
            true,
            "",
            userProfile.favorited,
            0,
            "Calendar",
            ""
        )

        pendingProfiles.clear()
        pendingProfiles.add(userProfile)
        presenter.createGroupAndAdd(pendingProfiles)
    }

    // The avatar and handle open the friend's profile; the chat itself starts in onSelectFriend,
    // through group creation.
    override fun onStartChat(userProfile: Profile) {
        baseActivity.openSingleProfile(
            false,
            false,
            userProfile.userId,
            userProfile,
            userProfile.userHandle
        )
    }
}
