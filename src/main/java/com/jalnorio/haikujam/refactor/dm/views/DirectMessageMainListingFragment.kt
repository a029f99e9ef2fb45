/*
 * Shows the user's direct-message groups in a RecyclerView backed by dmList, and saves that list
 * to AppStorage after each reorder, insert or reload. Rows change from three sources:
 * DMMainListPresenter results (showGroups, showGroupList, onResult, showHaiku, showActivityCount),
 * socket listeners bound through the SocketPresenter callbacks, and JsonObject events from the
 * default EventBus handled in onMessageEvent. New activity for a listed group moves its row to
 * position 0; if the group is not listed, its info is fetched and then inserted at the top. The
 * flags groupsLoaded, isFirstPageFetching, isPageLoading, progressHidden and isUsingStoredList
 * coordinate the first page, the stored copy and scroll paging. The fragment also posts JsonObject
 * events that report an empty list, unread counts and favourite changes.
 */
package com.jalnorio.haikujam.refactor.dm.views

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.adapters.DirectJamMessageListAdapter
import com.jalnorio.haikujam.refactor.base.BaseFragment
import com.jalnorio.haikujam.refactor.dm.contracts.DMMainListViewContract
import com.jalnorio.haikujam.refactor.dm.contracts.SocketViewContract
import com.jalnorio.haikujam.refactor.dm.presenters.DMMainListPresenter
import com.jalnorio.haikujam.refactor.dm.presenters.SocketPresenter
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.modelresponse.Chat
import com.jalnorio.haikujam.refactor.modelresponse.CircleActivityCountResponse
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.GroupListResponse
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse
import com.jalnorio.haikujam.refactor.modelresponse.UnseenHaikuCount
import com.jalnorio.haikujam.refactor.search.SearchDialogFragment
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils
import com.jalnorio.haikujam.refactor.utils.ListPaddingDecoration
import com.jalnorio.haikujam.utils.Util
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the view for DMMainListPresenter and as the socket view for SocketPresenter. It stays on
 * the EventBus from onAttach to onDetach, which outlasts the view, so handlers that touch views
 * first check isAdded.
 */
class DirectMessageMainListingFragment : BaseFragment(), DMMainListViewContract, SocketViewContract {


    /**
     * Assigned in onViewCreated. Any code that calls the presenter must run after the view has
     * been created, or the lateinit access throws.
     */
    private lateinit var presenter: DMMainListPresenter
    /**
     * Created in onViewCreated. Calls on it go through ?., so they do nothing before then.
     */
    private var socketPresenter: SocketPresenter? = null
    /**
     * Stays null unless connectSocket ran, which needs an own profile and a non-empty uid. The
     * bind, off and disconnect calls pass this value as it is, null or not.
     */
    private var socket: Socket? = null

    /**
     * Each change to dmList in this class is followed by a notify call at the same index, so the
     * adapter's rows stay aligned with dmList positions.
     */
    private lateinit var directJamMessageListAdapter: DirectJamMessageListAdapter
    /**
     * Set by the FAV_AVAILABLE and FAV_UNAVAILABLE events. showEmptyState uses it to choose
     * between the second subtitle and the friend-request call to action.
     */
    private var favouritesAvailable: Boolean = false
    /**
     * Rows in display order, with index 0 at the top. Adapter positions, quickProfilePosition and
     * deletePosition all index into this list.
     */
    private val dmList: ArrayList<Group> = ArrayList()

    /**
     * True while a page request started by scrolling is pending. showGroups, hideProgress and a
     * showGroupList that arrives after the first page clear it, and the scroll listener does not
     * page while it is set.
     */
    private var isPageLoading: Boolean = false
    /**
     * True after loadDmList(true) has shown the AppStorage copy. The next paging scroll then calls
     * loadFirstPage instead of loadNextPage and clears the flag. While it is set, an initDmSpace
     * event does not reload.
     */
    private var isUsingStoredList: Boolean = false
    /**
     * Set by hideProgress when the presenter reports no further pages, which stops scroll paging.
     * Only loadDmList sets it back to false.
     */
    private var progressHidden: Boolean = false

    /**
     * Row whose profile image opened the quick profile dialog. A later setUserFav event updates
     * the other user in that row. -1 means no row was recorded.
     */
    private var quickProfilePosition: Int = -1
    /**
     * Row chosen in the leave or delete dialog. The "jam/delete" or "circle/leave" result removes
     * that row.
     */
    private var deletePosition: Int = -1
    /**
     * Becomes true on the first showGroups call and is never reset. Until then scroll paging is
     * off, the FAV events do not show the empty state, and loadDmList(true) with an empty stored
     * list requests nothing.
     */
    private var groupsLoaded: Boolean = false

    /**
     * True from loadDmList until showGroups delivers page 1. While it is set, showGroupList drops
     * incoming pages instead of appending them to a list that is about to be replaced.
     */
    private var isFirstPageFetching: Boolean = false

    /**
     * Notified on every showGroups call, whether the list is empty or not.
     */
    private var loadCallback: OnDataLoadCallback? = null

    /**
     * This helper and the two below unhook socket listeners through SocketPresenter. onDestroy
     * calls all three before disconnecting the socket.
     */
    private fun detachDjRequests() {
        socketPresenter?.offDjRequests(socket)
    }

    private fun detachNewJamUser() {
        socketPresenter?.offUserEvents(socket)
    }

    private fun detachNewMessage() {
        socketPresenter?.offNewMessageUser(socket)
    }


    /**
     * showGroups posts either this event or the empty one on every load, so subscribers always
     * receive the latest emptiness state.
     */
    private fun postDmListNotEmpty() {
        val eventData = JsonObject()
        eventData.addProperty("IS_DM_LIST_EMPTY", false)
        EventBus.getDefault().post(eventData)
    }

    /**
     * Posted when showGroups receives a null or empty list, just before the empty state is shown.
     */
    private fun postDmListEmpty() {
        val eventData = JsonObject()
        eventData.addProperty("IS_DM_LIST_EMPTY", true)
        EventBus.getDefault().post(eventData)
    }

    /**
     * Builds the identity payload passed to connect. If there is no own profile, or its userId is
     * empty, the object is returned with no keys. A JSONException during the puts is printed, and
     * the object is returned with the keys added up to that point.
     */
    private fun buildOwnProfileJson(): JSONObject {
        val jsonObject = JSONObject()
        val ownProfile = AppStorage.getOwnProfile()
        if (ownProfile != null && !TextUtils.isEmpty(
                ownProfile
                    .userId
            )
        ) {
            try {
                jsonObject.put("picture", ownProfile.thumbnailImage)
                jsonObject.put("hjHandle", ownProfile.userHandle)
                jsonObject.put("userId", ownProfile.userId)
                jsonObject.put("fullName", ownProfile.userName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jsonObject
    }


    /**
     * Does the reverse of showEmptyState: hides the empty layout and shows the list and the fab.
     * It does nothing unless the current view, which may be null, contains both the empty layout
     * and the RecyclerView.
     */
    private fun showDmList() {
        if (view?.findViewById<View?>(R.id.layoutCommonEmpty) != null) {
            if (view?.findViewById<RecyclerView?>(R.id.dmRv) != null) {
                requireView().findViewById<View>(R.id.layoutCommonEmpty).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.dmRv).visibility =
                    View.VISIBLE
                requireView().findViewById<FloatingActionButton>(R.id.fab_new).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Keeps the created socket in the field, so the later bind, off and disconnect calls all use
     * this same instance.
     */
    private fun connectSocket() {
        socket = socketPresenter?.createSocket()
        socketPresenter?.connect(socket, buildOwnProfileJson())
    }

    /**
     * Only closes the dialog. Because the dialog is not cancelable, this button and the positive
     * button are the only ways to close it.
     */
    private object LeaveGroupCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    /**
     * deletePosition is recorded before the request so the "jam/delete" or "circle/leave" result
     * knows which row to drop.
     */
    private fun showLeaveOrDeleteDialog(group: Group, fromMuteClick: Boolean, position: Int) {

        if (!fromMuteClick)
            for (profile in group.users)
                if (!profile.userId.equals(AppStorage.getUserId().toString(), ignoreCase = true)) break

        // Builds a confirmation for either leaving (fromMuteClick true) or deleting (false).
        // Whichever action is confirmed, its server result arrives in onResult.
        val builder = AlertDialog.Builder(baseActivity)

        // String.format fills the group's name into the chosen confirmation string.
        var message = baseActivity.resources
            .getString(if (fromMuteClick) R.string.leave_group_confirmation_msg else R.string.delete_jam_user_confirmation_msg)
        message = String.format(message, group.name)
        builder.setMessage(message)

        // Back presses and taps outside do not close the dialog, so the user must pick one of its
        // two buttons.
        builder.setCancelable(false)

        var title: String?
        title = if (fromMuteClick) {
            baseActivity.resources
                .getString(R.string.delete)
        } else {
            baseActivity.resources
                .getString(R.string.delete)
        }

        // On confirm, deletePosition is recorded first. Then the group is either left by id, or
        // deleted through deleteGroups with a one-element id list and an empty second list. The
        // analytics delete event is logged in both cases.
        builder.setPositiveButton(
            title,
            DialogInterface.OnClickListener { dialog, whichButton ->
                deletePosition = position

                val groupIds = ArrayList<String?>()
                groupIds.add(group.id)

                if (fromMuteClick) {
                    presenter!!.leaveGroup(group.id)
                } else {
                    presenter!!.deleteGroups(groupIds, ArrayList<String?>())
                }
                AnalyticsUtils.logDirectJamDelete(group.id)
            }
        )

        builder.setNegativeButton(
            baseActivity.resources
                .getString(R.string.cancel),
            LeaveGroupCancelListener
        )

        builder.create().show()


    }

    /**
     * Called only from onDisconnected, together with refreshRoom.
     */
    private fun refreshChats() {
        socketPresenter?.refreshChatViews()
    }

    private fun refreshRoom() {
        socketPresenter?.refreshRoomState()
    }

    /**
     * fetchStoredList = true shows the AppStorage copy at once when it is non-empty. Otherwise it
     * requests page 1 from the presenter, unless fetchStoredList is true and the first page
     * onViewCreated asked for has not come yet. It resets progressHidden so paging can resume.
     */
    private fun loadDmList(fetchStoredList: Boolean = false) {
        // A new load restarts paging, so rows can be paged again after a previous end of list.
        progressHidden = false
        // Set before either branch. On the stored path, showGroups clears it again within the same
        // call.
        isFirstPageFetching = true
        val storedList = AppStorage.getDmList()
        // Example: with fetchStoredList true and 12 stored groups, showGroups(storedList, 0) shows
        // them at once and writes them back to AppStorage. With an empty stored copy and
        // groupsLoaded false, nothing is requested. With fetchStoredList false, page 1 is always
        // requested for the current user id.
        if (fetchStoredList && !storedList.isEmpty()) {
            isUsingStoredList = true
            showGroups(storedList, 0)
        } else if (!fetchStoredList || groupsLoaded) presenter.loadDirectMessagePage(AppStorage.getUserId(), 1)
    }

    /**
     * Applies a socket payload, or a moveToTop event with no payload, to the row for circleId,
     * then moves that row to the top and saves the list. If the id is not listed, the group's info
     * is fetched instead, and onResult inserts it later under "circle/getInfo".
     */
    private fun moveGroupToTop(circleId: String, jsonObject: JSONObject?) {

        // Socket listeners post to the UI thread and can run after the fragment is detached.
        // Without this check, requireView further down would throw.
        if (!isAdded) {
            return
        }

        val groupArr: Group?
        val listRemove: Group?
        val options = dmList.filter {
            it.id == circleId
        }
        // Only exactly one match counts. Zero matches, or two rows with the same id, give null,
        // and the group-info fallback below then runs.
        groupArr = if (options.size == 1) {
            options[0]
        } else {
            null
        }

        // With a null payload (the moveToTop event) the row keeps its content and is only moved.
        // The payload's userId and fullName are read with getString, which throws a JSONException
        // when a key is missing.
        if (groupArr != null && jsonObject != null) {
            groupArr.updatedBy.userId = jsonObject.getString("userId")
            groupArr.updatedBy.fullName = jsonObject.getString("fullName")

            if (groupArr.chat == null) {
                groupArr.chat = Chat()
            }

            // A non-empty haikuId marks a haiku update. The chat preview is cleared and
            // unSeenHaikuIncomplete goes up by one. The haiku text is filled in later by
            // showHaiku, once loadHaikuById returns.
            if (jsonObject.has("haikuId") && jsonObject.getString("haikuId")
                    .isNotEmpty()
            ) {
                presenter!!.loadHaikuById(jsonObject.getString("haikuId"))
                groupArr.chat = null
                groupArr.unseenHaikuCount
                    .unSeenHaikuIncomplete =
                    groupArr.unseenHaikuCount.unSeenHaikuIncomplete + 1
            } else {
                // Chat update: body and type are copied. isProfane and the chat's userId are set
                // only when the payload has isProfane; otherwise isProfane becomes 0 and userId is
                // left unchanged. Clearing haiku makes the row show the chat.
                groupArr.chat.message = jsonObject.getString("body")
                groupArr.chat.type = jsonObject.getInt("type")
                if (jsonObject.has("isProfane")) {
                    groupArr.chat.isProfane = jsonObject.getInt("isProfane")
                    groupArr.chat.userId = jsonObject.getString("userId")
                } else {
                    groupArr.chat.isProfane = 0
                }
                groupArr.haiku = null
                if (groupArr.unseenHaikuCount != null) {
                    // The chat counter is raised only when the counter object exists. For example,
                    // 3 becomes 4.
                    groupArr.unseenHaikuCount.unSeenChatCount =
                        groupArr.unseenHaikuCount?.unSeenChatCount?.plus(1)
                }
            }
        }

        // 1 means true and 0 means false
        var isMoved: Int = 0

        // Example: in 10 rows, the match at index 4 is removed with notifyItemRemoved(4), then
        // reinserted at 0 with notifyItemInserted(0). The old rows 0 to 3 each move down one.
        if (groupArr != null) {
            isMoved = 1
            listRemove = dmList.first {
                it.id.equals(circleId, ignoreCase = true)
            }
            var ssd = dmList.indexOf(listRemove)
            dmList.remove(listRemove)
            directJamMessageListAdapter.notifyItemRemoved(ssd)

            dmList.add(0, groupArr)
            directJamMessageListAdapter.notifyItemInserted(0)

            // Scrolls so the moved row is visible. showDmList also hides the empty state if it was
            // showing, and the new order is saved.
            requireView().findViewById<RecyclerView>(R.id.dmRv)
                .smoothScrollToPosition(0)

            showDmList()
            AppStorage.setDmList(dmList)
        }

        // The circle is not listed, so its info is fetched. Zero or duplicate matches both end up
        // here.
        if (isMoved == 0) {

            presenter.loadGroupInfo(circleId)

        }
    }

    /**
     * The profile is sent as a Gson JSON string, together with its adapter position.
     */
    private fun postRemoveFromFavourites(profile: Profile, position: Int) {
        val eventData = JsonObject()
        eventData.addProperty("RemoveFromFavourites", true)
        eventData.addProperty("profile", Gson().toJson(profile))
        eventData.addProperty("position", position)
        EventBus.getDefault().post(eventData)
    }

    /**
     * Used by the "circle/getInfo" result when the group's newUser is 1, in place of inserting the
     * group into this list.
     */
    private fun postNewMessageUserToUpdate(group: Group) {
        val eventData = JsonObject()
        eventData.addProperty("newMessageUserToUpdateRequestList", true)
        eventData.addProperty("circle", Gson().toJson(group))
        EventBus.getDefault().post(eventData)
    }

    /**
     * Posted by showEmptyState each time it runs while favourites are unavailable.
     */
    private fun postShowSuggestedDmTab() {
        val eventData = JsonObject()
        eventData.addProperty("SHOW_SUGGESTED_DM_TAB", true)
        EventBus.getDefault().post(eventData)
    }

    /**
     * The isRegistered check stops a second registration, which greenrobot EventBus rejects with
     * an exception.
     */
    override fun onAttach(context: Activity) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        super.onAttach(context)
    }

    /**
     * Sets up in order: the presenters are created first because the adapter listeners and the
     * load calls use them, then the list, paging and fab are wired, and the shimmer is shown until
     * showGroups hides it. The socket connects only with an own profile and a non-empty uid.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = DMMainListPresenter(this)
        socketPresenter = SocketPresenter(this)
        setupRecyclerView()
        setupScrollListener()
        setupFab()
        // Forced, because dmList is still empty here and showShimmer(false) would return early.
        showShimmer(true)
        // getUid is checked for null before its length is read.
        if (AppStorage.getOwnProfile() != null && AppStorage.getUid() != null) {
            if (AppStorage.getUid().length > 0) {
                connectSocket()
            }
        }
        presenter.loadGroups()
        requireView().findViewById<ConstraintLayout>(R.id.dmRootLayout)
            .setBackgroundColor(
                ContextCompat.getColor(
                    baseActivity,
                    R.color.white
                )
            )
        // Requests page 1 directly and ignores the AppStorage copy. The stored copy is used only
        // through showActivityCount.
        loadDmList(false)
    }

    /**
     * Presenter subscriptions are dropped together with the view, because their results call
     * requireView.
     */
    override fun onDestroyView() {
        presenter.clearSubscriptions()
        super.onDestroyView()
    }

    /**
     * Listeners are unhooked before the socket is disconnected. Without a socketPresenter these
     * calls do nothing.
     */
    override fun onDestroy() {
        detachDjRequests()
        detachNewJamUser()
        detachNewMessage()
        socketPresenter?.disconnect(socket)
        super.onDestroy()
    }

    /**
     * Pairs with the registration in onAttach, so events stop reaching the fragment only once it
     * is detached.
     */
    override fun onDetach() {
        super.onDetach()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * The scrollToTop event also reaches this listener, through performClick.
     */
    private fun setupFab() {
        requireView().findViewById<FloatingActionButton>(R.id.fab_new)
            .setOnClickListener {
                scrollToTopAndShowToolbar()
            }
    }


    /**
     * Pages only on downward scrolls, and only after the first list has loaded. Example: with 20
     * rows and last visible position 15, 15 >= 20 - 5 starts a load, unless the end of the list
     * was reached or a load is pending. A list of 5 rows or fewer never pages.
     */
    private fun setupScrollListener() {
        requireView().findViewById<RecyclerView>(R.id.dmRv).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(r: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(r, dx, dy)
                if (dy > 0) {
                    if (!groupsLoaded)
                        return
                    // The layout manager is read from the current view on each scroll. The cast
                    // relies on the LinearLayoutManager set in setupRecyclerView.
                    val layoutManager = this@DirectMessageMainListingFragment.view
                        ?.findViewById<RecyclerView>(R.id.dmRv)?.layoutManager
                    if (layoutManager != null) {
                        val pastVisibleItems = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        if (pastVisibleItems >= dmList.size - 5
                            && dmList.size > 5
                            && !progressHidden && !isPageLoading
                        ) {
                            // Set before the request, so the scroll events that follow do not send
                            // duplicate requests.
                            isPageLoading = true
                            // While the stored copy is showing, the server's first page has not
                            // been fetched, so paging starts with loadFirstPage. Clearing the flag
                            // makes later scrolls use loadNextPage.
                            if (isUsingStoredList) {
                                presenter!!.loadFirstPage()
                                isUsingStoredList = false
                            } else {
                                presenter!!.loadNextPage()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Installs the layout manager, the adapter with its click callbacks, the view cache, padding
     * and the adapter itself. All of these work on the same dmList.
     */
    private fun setupRecyclerView() {

        val layoutManager = LinearLayoutManager(baseActivity)

        requireView().findViewById<RecyclerView>(R.id.dmRv).layoutManager =
            layoutManager

        requireView().findViewById<RecyclerView>(R.id.dmRv).overScrollMode =
            View.OVER_SCROLL_NEVER

        directJamMessageListAdapter = DirectJamMessageListAdapter(baseActivity)

        directJamMessageListAdapter.setGroups(dmList)

        directJamMessageListAdapter
            .setItemClickListener(object : DirectJamMessageListAdapter.OnDirectJamListItemClick {

                // Logs a view event first. For two-user groups that have a creator, the logged
                // user is the member who is not the current user; other groups log an empty user
                // with zero flags. Then it clears unread counts if any, and opens the group.
                override fun onItemClick(
                    view: View,
                    group: Group,
                    position: Int,
                    isMuted: Boolean
                ) {

                    if (group.users.size == 2 && group.createdBy != null) {
                        if (group.users[0].userId.equals(AppStorage.getUserId(), true))
                            AnalyticsUtils.logDirectJamViewDirectJam(
                                group.users[1].userId,
                                group.incompleteJamCount > 0,
                                group.id,
                                group.users[1].favorited,
                                group.users[1].isOnline,
                                "DM",
                                ""
                            )
                        else
                            AnalyticsUtils.logDirectJamViewDirectJam(
                                group.users[0].userId,
                                group.incompleteJamCount > 0,
                                group.id,
                                group.users[0].favorited,
                                group.users[0].isOnline,
                                "DM",
                                ""
                            )
                    } else
                        AnalyticsUtils.logDirectJamViewDirectJam(
                            "",
                            group.incompleteJamCount > 0,
                            group.id,
                            0,
                            0,
                            "DM",
                            ""
                        )

                    // If any of the four unseen counters is positive, all four are set to 0, the
                    // row is refreshed, and an event with decrementUnreadCount and the groupId is
                    // posted so other screens can lower their badge.
                    if (group.unseenHaikuCount.unSeenChatCount > 0 || group.unseenHaikuCount.unSeenHaikuComplete > 0 || group.unseenHaikuCount.unSeenHaikuIncomplete > 0 || group.unseenHaikuCount.unSeenShareHaikuCount > 0) {

                        group.unseenHaikuCount.unSeenChatCount = 0
                        group.unseenHaikuCount.unSeenHaikuComplete = 0
                        group.unseenHaikuCount.unSeenHaikuIncomplete = 0
                        group.unseenHaikuCount.unSeenShareHaikuCount = 0

                        // Put the updated group in place of the stored one with the same id
                        for (index in dmList.indices) {
                            val item = dmList[index]
                            val replacement = if (item.id == group.id) group else item
                            if (replacement !== item) {
                                dmList[index] = replacement
                            }
                        }

                        // indexOf finds the row by equality. If the group is not found (-1), the
                        // adapter's own position is used instead.
                        val itemViewIndex = dmList.indexOf(group).run {
                            if (this == -1) position else this
                        }

                        directJamMessageListAdapter.notifyItemChanged(itemViewIndex)

                        val eventData = JsonObject()
                        val groupId: String = group.id
                        eventData.addProperty("decrementUnreadCount", true)
                        eventData.addProperty("incrementUnreadCount", false)
                        eventData.addProperty("picture", "")
                        eventData.addProperty("body", "")
                        eventData.addProperty("groupId", groupId)
                        eventData.addProperty("newMessageUserToUpdateDmList", true)
                        EventBus.getDefault().post(eventData)
                    }
                    // Runs on every click, whether or not unread counts were cleared, and passes
                    // both the group id and the group object.
                    baseActivity.openDirectJamHomeFromLink(
                        false,
                        false,
                        false,
                        false,
                        "",
                        group.id,
                        group
                    )
                }

                // Saves the row position, so a setUserFav event sent from the profile dialog can
                // update this row.
                override fun onProfileImageClick(view: View, position: Int, profile: Profile?) {

                    baseActivity.openProfileDialog(
                        profile,
                        view,
                        "profileImage",
                        "Direct Jam Message List"
                    )

                    quickProfilePosition = position

                }

                override fun onDeleteClick(
                    view: View,
                    group: Group,
                    position: Int,
                    fromMuteClick: Boolean
                ) {
                    showLeaveOrDeleteDialog(group, fromMuteClick, position)
                }

                // Reads users[0] and users[1], so the group must hold two users. The profile
                // toggled is the one that is not the current user.
                override fun onFavoriteToggle(
                    view: View,
                    group: Group,
                    position: Int,
                    fromUnfriendClick: Boolean
                ) {

                    val profile =
                        if (group.users[0].userId.equals(
                                AppStorage.getUserId(),
                                true
                            )
                        ) group.users[1] else group.users[0]

                    // When fromUnfriendClick is false, the favourite is removed: analytics,
                    // presenter call and a RemoveFromFavourites event, then favorited is set to 0.
                    // Otherwise the favourite is added and announced through postSetUserFav, and
                    // favorited is set to 1.
                    if (!fromUnfriendClick) {
                        AnalyticsUtils.logProfileUnfavourite(profile.userId, "Direct Jam List")
                        presenter!!.removeFavourite(profile.userId)
                        postRemoveFromFavourites(profile, position)



                        if (group.users[0].userId == profile.userId) {
                            // The row is found with indexOf(group), so the group has to still be
                            // in dmList.
                            dmList[dmList.indexOf(group)].users[0].favorited =
                                0
                        } else {
                            dmList[dmList.indexOf(group)].users[1].favorited =
                                0
                        }
                        directJamMessageListAdapter.notifyItemChanged(
                            dmList.indexOf(
                                group
                            )
                        )
                    } else {
                        AnalyticsUtils.logProfileFavouriteJammer(
                            profile.userId,
                            profile.favouriteReceived == 1,
                            "Direct Jam List"
                        )
                        presenter!!.addFavourite(profile)
                        EventBusCentralDispatcher.postSetUserFav(profile)
                        if (group.users[0].userId == profile.userId) {
                            dmList[dmList.indexOf(group)].users[0].favorited =
                                1
                        } else {
                            dmList[dmList.indexOf(group)].users[1].favorited =
                                1
                        }
                        directJamMessageListAdapter.notifyItemChanged(
                            dmList.indexOf(
                                group
                            )
                        )
                    }
                }

            })

        // Keeps up to 10 off-screen row views for reuse before they go back to the shared pool.
        requireView().findViewById<RecyclerView>(R.id.dmRv)
            .setItemViewCacheSize(10)
        requireView().findViewById<RecyclerView>(R.id.dmRv)
            .addItemDecoration(
                ListPaddingDecoration(
                    baseActivity,
                    intArrayOf(0, 0, 0, 0),
                    intArrayOf(0, 0, 0, 0),
                    intArrayOf(0, 0, 0, 64)
                )
            )

        // The adapter is attached last, after its listener and the decoration are in place.
        requireView().findViewById<RecyclerView>(R.id.dmRv)
            .adapter = directJamMessageListAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_direct_message_main_list, container, false)

    /**
     * Does nothing once the fragment is detached. It hides the list and the fab, shows and colours
     * the empty layout, and then picks its contents from favouritesAvailable. showGroups calls it
     * for an empty result, the FAV events call it once the list has loaded empty, and onResult
     * calls it after the last row is removed.
     */
    private fun showEmptyState() {
        if (isAdded) {
            requireView().findViewById<View>(R.id.layoutCommonEmpty)
                .visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layoutCommonEmpty)
                .setBackgroundColor(
                    ContextCompat.getColor(
                        baseActivity,
                        R.color.white
                    )
                )
            requireView().findViewById<TextView>(R.id.empty_state_title_tv)
                .setTextColor(
                    ContextCompat.getColor(
                        baseActivity,
                        R.color.black_33
                    )
                )
            requireView().findViewById<TextView>(R.id.empty_state_subtitle_1_tv)
                .setTextColor(
                    ContextCompat.getColor(
                        baseActivity,
                        R.color.black_33
                    )
                )
            requireView().findViewById<TextView>(R.id.empty_state_subtitle_2_tv)
                .setTextColor(
                    ContextCompat.getColor(
                        baseActivity,
                        R.color.black_33
                    )
                )
            requireView().findViewById<FloatingActionButton>(R.id.fab_new)
                .visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.dmRv)
                .visibility = View.GONE

            // With favourites available, the second subtitle is shown and the call to action is
            // hidden. Without them, the call to action is shown and SHOW_SUGGESTED_DM_TAB is
            // posted.
            if (favouritesAvailable) {
                requireView().findViewById<View>(R.id.layoutCommonEmpty)
                    .findViewById<AppCompatTextView>(R.id.empty_dm_list_cta).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.layoutCommonEmpty)
                    .findViewById<TextView>(R.id.empty_state_subtitle_2_tv).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.layoutCommonEmpty)
                    .findViewById<TextView>(R.id.empty_state_subtitle_2_tv).text =
                    baseActivity.resources
                        .getString(R.string.empty_state_dm_subtitle_2)
            } else {
                requireView().findViewById<View>(R.id.layoutCommonEmpty)
                    .findViewById<AppCompatTextView>(R.id.empty_dm_list_cta).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.layoutCommonEmpty)
                    .findViewById<TextView>(R.id.empty_state_subtitle_2_tv).visibility =
                    View.GONE

                postShowSuggestedDmTab()
            }

            requireView().findViewById<View>(R.id.layoutCommonEmpty)
                .findViewById<TextView>(R.id.empty_state_subtitle_1_tv).text =
                baseActivity.resources
                    .getString(R.string.you_will_be_able_to_write_with_your_friends)
            requireView().findViewById<AppCompatTextView>(R.id.empty_dm_list_cta).text =
                baseActivity.resources
                    .getString(R.string.send_friend_request)

            // Each call sets a new click listener, which replaces the one before it. The call to
            // action logs a click and opens the search dialog for sending a friend request.
            requireView().findViewById<View>(R.id.layoutCommonEmpty)
                .findViewById<AppCompatTextView>(R.id.empty_dm_list_cta).setOnClickListener {
                AnalyticsUtils.logSendFriendRequestClick()
                baseActivity.showDialogFragment(SearchDialogFragment.newInstanceForTap(true), javaClass.name)
            }
        }
    }

    /**
     * Receives page 1 or the stored copy and replaces the whole list. It also marks the first load
     * as done, notifies loadCallback and hides the shimmer.
     */
    override fun showGroups(
        groups: ArrayList<Group>?,
        state: Int
    ) {
        // Saved before the null and empty check, so any result, even an empty one, is passed to
        // AppStorage.setDmList as it is.
        AppStorage.setDmList(groups)

        groupsLoaded = true
        isFirstPageFetching = false

        loadCallback?.onDataLoaded()

        hideShimmer()
        if (groups != null && !groups.isEmpty()) {
            showDmList()
            // Clearing and refilling keeps the same dmList object, which the index-based code in
            // this class keeps using.
            dmList.clear()
            dmList.addAll(groups)
            directJamMessageListAdapter.setGroups(dmList)
            postDmListNotEmpty()
        } else {
            postDmListEmpty()
            showEmptyState()
        }
        // Cleared on both branches, so scroll paging can start again.
        isPageLoading = false
    }

    /**
     * Later pages go to the adapter's appendGroups. While page 1 is pending, the page is dropped
     * and isPageLoading stays set.
     */
    override fun showGroupList(response: GroupListResponse.GroupList?) {
        if (!isFirstPageFetching) {
            directJamMessageListAdapter.appendGroups(response!!.groups)
            isPageLoading = false
        }
    }

    /**
     * When forceShow is false and the list is empty, it returns without showing anything.
     * Otherwise it shows the placeholder container and starts all six placeholder shimmers.
     */
    private fun showShimmer(forceShow: Boolean) {
        if (!forceShow && dmList.size == 0) return

        requireView().findViewById<LinearLayout>(R.id.dm_shimmer_ll).visibility =
            View.VISIBLE
        requireView().findViewById<View>(R.id.dmBox1)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3).startShimmer()
        requireView().findViewById<View>(R.id.dmBox2)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3).startShimmer()
        requireView().findViewById<View>(R.id.dmBox3)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3).startShimmer()
        requireView().findViewById<View>(R.id.dmBox4)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3).startShimmer()
        requireView().findViewById<View>(R.id.dmBox5)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3).startShimmer()
        requireView().findViewById<View>(R.id.dmBox6)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3).startShimmer()
    }

    /**
     * Jumps to the top without animation and posts showToolbar for other listeners on the bus.
     */
    private fun scrollToTopAndShowToolbar() {
        requireView().findViewById<RecyclerView>(R.id.dmRv)
            .scrollToPosition(0)
        val eventData = JsonObject()
        eventData.addProperty("showToolbar", true)
        EventBus.getDefault().post(eventData)
    }

    /**
     * Hides the placeholder container, then stops each of the six shimmers that is running.
     */
    private fun hideShimmer() {
        requireView().findViewById<LinearLayout>(R.id.dm_shimmer_ll).visibility =
            View.GONE

        val shimmer0 =
            requireView().findViewById<View>(R.id.dmBox1)
                .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3)
        if (shimmer0.isShimmerStarted) shimmer0.stopShimmer()

        val shimmer1 =
            requireView().findViewById<View>(R.id.dmBox2)
                .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3)
        if (shimmer1.isShimmerStarted) shimmer1.stopShimmer()

        val shimmer2 = requireView().findViewById<View>(R.id.dmBox3)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3)
        if (shimmer2.isShimmerStarted) shimmer2.stopShimmer()

        val shimmer3 = requireView().findViewById<View>(R.id.dmBox4)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3)
        if (shimmer3.isShimmerStarted) shimmer3.stopShimmer()

        val shimmer4 = requireView().findViewById<View>(R.id.dmBox5)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3)
        if (shimmer4.isShimmerStarted) shimmer4.stopShimmer()

        val shimmer5 = requireView().findViewById<View>(R.id.dmBox6)
            .findViewById<ShimmerFrameLayout>(R.id.dm_shimmer_placeholder3)
        if (shimmer5.isShimmerStarted) shimmer5.stopShimmer()
    }

    override fun onCampaignUpdated() = Unit

    override fun onConnected() = Unit

    /**
     * Refreshes the chat views and the room state through SocketPresenter when the socket
     * disconnects.
     */
    override fun onDisconnected() {
        refreshChats()
        refreshRoom()
    }

    /**
     * Binds a listener through bindNewJamUser. Its first argument is cast to JSONObject, and it
     * runs moveGroupToTop on the UI thread. A missing circleId becomes an empty string, which
     * matches no row. Each call binds one more listener.
     */
    override fun onSocketError() {
        val listener = object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                val obj = args[0] as JSONObject
                baseActivity.runOnUiThread {
                    moveGroupToTop(obj.optString("circleId"), obj)
                }
            }
        }
        socketPresenter?.bindNewJamUser(socket, listener)
    }

    /**
     * Same pattern for bindNewMessage: each payload moves or fetches its circle on the UI thread.
     */
    override fun onHaikuUpdated() {
        val listener = object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                val obj = args[0] as JSONObject
                baseActivity.runOnUiThread {
                    moveGroupToTop(obj.optString("circleId"), obj)
                }
            }
        }
        socketPresenter?.bindNewMessage(socket, listener)
    }

    /**
     * Same pattern for bindNewLineAddedUser.
     */
    override fun onReconnecting() {
        val listener = object : Emitter.Listener {
            override fun call(vararg args: Any?) {
                val obj = args[0] as JSONObject
                baseActivity.runOnUiThread {
                    moveGroupToTop(obj.optString("circleId"), obj)
                }
            }
        }
        socketPresenter?.bindNewLineAddedUser(socket, listener)
    }

    /**
     * Binds a listener that ignores its payload.
     */
    override fun onChatUpdated() {
        val listener = Emitter.Listener { }
        socketPresenter?.bindAcceptDj(socket, listener)
    }

    /**
     * Binds a listener that ignores its payload.
     */
    override fun onFeedRefreshNeeded() {
        val listener = Emitter.Listener { }
        socketPresenter?.bindRejectDj(socket, listener)
    }

    /**
     * This and the callbacks below have no effect in this fragment.
     */
    override fun onSocketClosed() = Unit

    override fun onLikeUpdated() = Unit

    override fun onMessageReceived() = Unit

    override fun onMessageSent() = Unit

    override fun onTypingStarted() = Unit

    override fun onTypingStopped() = Unit

    override fun onUserJoined() = Unit

    override fun onUserLeft() = Unit

    override fun onGroupUpdated() = Unit

    override fun onFavouriteUpdated() = Unit

    /**
     * Passing null stops the showGroups notifications.
     */
    fun setLoadCallback(callback: OnDataLoadCallback?) {
        loadCallback = callback
    }

    /**
     * Receives every JsonObject posted on the default bus, on the thread that posted it, which is
     * EventBus's default mode. Each key has its own block, so one event can trigger several
     * actions, in the order written below.
     */
    @Subscribe
    fun onMessageEvent(jsonObject: JsonObject) {

        // The bus registration outlasts the view, so events that arrive after detach are ignored
        // here.
        if (!isAdded) {
            return
        }

        // If the list loaded empty, the empty state is redrawn with the CTA hidden. Otherwise the
        // root's padding is cleared.
        if (jsonObject.has("FAV_AVAILABLE")
            && jsonObject.get("FAV_AVAILABLE")
                .asBoolean
        ) {
            favouritesAvailable = true

            if (dmList.isEmpty() && groupsLoaded) {
                showEmptyState()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.dmRootLayout)
                    .setPadding(0, 0, 0, 0)
            }
        }

        // If the list loaded empty, the empty state is redrawn with the CTA. Otherwise the root
        // gets a 12dp top padding, converted through Util.dpToPx.
        if (jsonObject.has("FAV_UNAVAILABLE")
            && jsonObject.get("FAV_UNAVAILABLE")
                .asBoolean
        ) {
            favouritesAvailable = false

            if (dmList.isEmpty() && groupsLoaded) {
                showEmptyState()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.dmRootLayout)
                    .setPadding(0, Util.dpToPx(baseActivity, 12), 0, 0)
            }
        }

        // Reloads page 1, unless the stored copy is on screen.
        if (jsonObject.has("initDmSpace")) {
            if (jsonObject.get("initDmSpace").asBoolean && !isUsingStoredList) loadDmList()
        }

        // Needs circleId and userId as well. Every row whose id matches circleId, ignoring case,
        // has that member's favorited set to 1 or 0, and the row is then refreshed.
        if (jsonObject.get("userFavoritedInChat") != null) {
            for (i in dmList.indices) {
                if (dmList[i].id.equals(
                        jsonObject.get("circleId").asString,
                        true
                    )
                ) {
                    for (j in dmList[i].users.indices) {
                        if (dmList[i].users[j].userId == jsonObject.get(
                                "userId"
                            ).asString
                        ) {
                            dmList[i].users[j].favorited =
                                if (jsonObject.get("userFavoritedInChat")
                                        .asBoolean
                                ) 1 else 0
                            directJamMessageListAdapter
                                .notifyItemChanged(i)
                        }
                    }
                }
            }
        }

        // Bounds-checked: with 5 rows, position 2 is updated and position 5 is ignored. The row's
        // counter object is replaced by a copy of its complete, incomplete and share counts with
        // unSeenHaikuIncompleteForMe set to 0. unSeenChatCount is not copied, so it takes
        // UnseenHaikuCount's default.
        if (jsonObject.get("DmListPosition") != null) {
            if (jsonObject.get("DmListPosition").asBoolean) {
                val position = jsonObject.get("position").asInt
                if (position >= 0 && dmList.size > position) {
                    if (dmList[position].unseenHaikuCount != null) {
                        val unseenHaikuCount = UnseenHaikuCount()
                        unseenHaikuCount.unSeenHaikuComplete = dmList[position]
                            .unseenHaikuCount.unSeenHaikuComplete
                        unseenHaikuCount.unSeenHaikuIncomplete = dmList[position]
                            .unseenHaikuCount.unSeenHaikuIncomplete
                        unseenHaikuCount.unSeenShareHaikuCount = dmList[position]
                            .unseenHaikuCount.unSeenShareHaikuCount
                        unseenHaikuCount.unSeenHaikuIncompleteForMe = 0
                        dmList[position]
                            .unseenHaikuCount = unseenHaikuCount
                        directJamMessageListAdapter
                            .setGroups(dmList)
                    }
                }
            }
        }

        // A successful leave reloads page 1.
        if (jsonObject.get("leaveGroupSuccess") != null) {
            if (jsonObject.get("leaveGroupSuccess").asBoolean) {
                loadDmList()
            }
        }

        // An accept also reloads page 1.
        if (jsonObject.get("onAcceptClick") != null) {
            if (jsonObject.get("onAcceptClick").asBoolean) {
                loadDmList()
            }
        }

        // If hideRecyclerView is set, the list is hidden, the shimmer forced on, the empty layout
        // hidden and the fab shown. After 100 ms, page 1 is reloaded if the fragment is still
        // added. When there is no view, nothing is posted.
        if (jsonObject.get("refreshDjList") != null) {
            if (jsonObject.get("refreshDjList").asBoolean) {

                if (jsonObject
                        .get("hideRecyclerView") != null
                    && jsonObject
                    .get("hideRecyclerView").asBoolean
                ) {
                    requireView().findViewById<RecyclerView>(R.id.dmRv).visibility = View.GONE
                    showShimmer(true)
                    if (view?.findViewById<View?>(R.id.layoutCommonEmpty) != null
                        && view?.findViewById<RecyclerView?>(R.id.dmRv) != null
                    ) {
                        requireView().findViewById<View>(R.id.layoutCommonEmpty).visibility =
                            View.GONE
                        requireView().findViewById<FloatingActionButton>(R.id.fab_new).visibility =
                            View.VISIBLE
                    }
                }

                var delay: Long = 100

                view?.findViewById<RecyclerView?>(R.id.dmRv)
                    ?.postDelayed(Runnable {
                        if (isAdded) {
                            loadDmList()
                        }
                    }, delay)
            }
        }

        if (jsonObject.get("moveToTop") != null) {
            if (jsonObject.get("moveToTop").asBoolean) {

                // The payload is not passed on, so the group is only moved to the top, or fetched
                // if it is not listed.
                val circleId = jsonObject.get("circleId").asString

                JSONObject(jsonObject.toString())
                moveGroupToTop(circleId, null)
            }
        }

        if (jsonObject.get("addCircleToTopOfDJList") != null) {
            if (jsonObject.get("addCircleToTopOfDJList")
                    .asBoolean
            ) {
                // newCircle is a JSON string, which Gson parses into a Group. The group is
                // inserted at the top, the list scrolls there and the list is saved.
                val newCircle = Gson().fromJson(
                    jsonObject.get("newCircle")
                        .asString, Group::class.java
                )

                dmList.add(0, newCircle)
                directJamMessageListAdapter.notifyItemInserted(0)
                requireView().findViewById<RecyclerView>(R.id.dmRv)
                    .smoothScrollToPosition(0)

                showDmList()
                AppStorage.setDmList(dmList)
            }
        }

        // Works like moveGroupToTop, but takes the content from the event's keys and first zeroes
        // the chat, incomplete-for-me, complete and incomplete counters. The row is moved to the
        // top and the list saved; if the row is not found, its info is fetched.
        if (jsonObject.get("latestActivityFromDm") != null) {
            if (jsonObject.get("latestActivityFromDm").asBoolean) {

                val groupId = jsonObject.get("circleId").asString

                val options = dmList.filter {
                    it.id == groupId
                }
                // As in moveGroupToTop, only a single exact match is used.
                val group = if (options.size == 1) {
                    options[0]
                } else {
                    null
                }

                if (group != null) {
                    group.updatedBy.userId = jsonObject.get("userId").asString
                    group.updatedBy.fullName = jsonObject.get("fullName").asString

                    group.unseenHaikuCount.unSeenChatCount = 0
                    group.unseenHaikuCount.unSeenHaikuIncompleteForMe = 0
                    group.unseenHaikuCount.unSeenHaikuComplete = 0
                    group.unseenHaikuCount.unSeenHaikuIncomplete = 0

                    if (group.chat == null) {
                        group.chat = Chat()
                    }

                    // For a haiku, the chat preview is cleared and showHaiku fills in the text
                    // later. Otherwise body, userId, isProfane, type and deliveryStatus are read
                    // and must be present.
                    if (jsonObject.get("isHaiku").asBoolean) {
                        presenter!!.loadHaikuById(jsonObject.get("haikuId").asString)
                        group.chat = null
                    } else {
                        group.chat.message = jsonObject.get("body").asString
                        group.chat.userId = jsonObject.get("userId").asString
                        group.chat.isProfane = jsonObject.get("isProfane").asInt
                        group.chat.type = jsonObject.get("type").asInt
                        group.chat.deliveryStatus = jsonObject.get("deliveryStatus").asInt
                        group.haiku = null
                    }
                }

                // 1 means true and 0 means false
                var isExecuted: Int = 0

                // The loop breaks right after removing and inserting, so the list iterator is not
                // advanced after the list has changed, which would throw a
                // ConcurrentModificationException.
                for (i in dmList) {
                    if (i.id.equals(groupId, true)) {
                        isExecuted = 1
                        val storedGroupIndex = dmList.indexOf(i)
                        dmList.removeAt(storedGroupIndex)
                        directJamMessageListAdapter.notifyItemRemoved(storedGroupIndex)

                        dmList.add(0, group!!)
                        directJamMessageListAdapter.notifyItemInserted(0)
                        requireView().findViewById<RecyclerView>(R.id.dmRv)
                            .smoothScrollToPosition(0)
                        showDmList()
                        break
                    }
                }

                // The list is saved whether or not the row was found.
                AppStorage.setDmList(dmList)

                if (isExecuted == 0) {


                    presenter.loadGroupInfo(groupId)
                }
            }
        }

        // Goes through the fab's click listener, which scrolls to the top and posts showToolbar.
        if (jsonObject.get("scrollToTop") != null) {
            if (jsonObject.get("scrollToTop").asBoolean) {

                requireView().findViewById<FloatingActionButton>(R.id.fab_new)
                    .performClick()
            }
        }

        // Needs a userId key and a recorded quickProfilePosition. In that row, the first member
        // who is not the current user gets favorited set to 1 or 0, depending on setUserFav.
        if (jsonObject.get("setUserFav") != null) {
            if (jsonObject
                    .get("userId") != null && quickProfilePosition != -1
            ) {

                val profile =
                    dmList[quickProfilePosition].users
                        .find {
                            it.userId != AppStorage.getUserId()
                        }

                /**
                 * Condition to ensure safe availability of favourite
                 * user
                 * */
                if (profile != null) {
                    if (jsonObject.get("setUserFav")
                            .asBoolean
                    ) {
                        dmList[quickProfilePosition].users.first {
                            it.userId != AppStorage.getUserId()
                        }.favorited = 1
                    } else {
                        dmList[quickProfilePosition].users.first {
                            it.userId != AppStorage.getUserId()
                        }.favorited = 0
                    }

                    directJamMessageListAdapter
                        .notifyItemChanged(quickProfilePosition)
                }
            }
        }

    }

    /**
     * Called by the presenter when there are no more pages. It stops paging until the next
     * loadDmList and tells the adapter the list is complete.
     */
    override fun hideProgress() {
        progressHidden = true
        isPageLoading = false
        directJamMessageListAdapter.setListComplete(true)
    }

    /**
     * Dispatches on the request path string. Paths that are not listed here are ignored.
     */
    override fun onResult(result: Any, method: String) {
        when (method) {
            "circle/getInfo" -> {
                if (isAdded) {
                    val singleGroupResponse = result as SingleGroupResponse

                    // A group with newUser 1 is only announced with an event. Any other group is
                    // inserted at the top, scrolled to, shown and saved.
                    if (singleGroupResponse.group.newUser == 1) {
                        postNewMessageUserToUpdate(singleGroupResponse.group)
                    } else {
                        dmList.add(0, singleGroupResponse.group)
                        directJamMessageListAdapter.notifyItemInserted(0)
                        requireView().findViewById<RecyclerView>(R.id.dmRv)
                            .smoothScrollToPosition(0)

                        showDmList()
                        AppStorage.setDmList(dmList)
                    }
                }
            }
            "jam/delete", "circle/leave" -> {
                // Removes the row recorded when the leave or delete dialog was confirmed.
                if (deletePosition > -1) {
                    // Example: deletePosition 3 removes the fourth row. Removing the last row
                    // switches to the empty state.
                    if (isAdded) {
                        dmList.removeAt(deletePosition)
                        directJamMessageListAdapter.notifyItemRemoved(deletePosition)
                        if (dmList.isEmpty()) showEmptyState()
                    }
                }
            }
        }
    }

    /**
     * Matches rows by haiku.groupId. For each match, it copies the title and the line texts into
     * the row's haiku, refreshes the row, and then builds a preview to announce to other
     * listeners.
     */
    override fun showHaiku(haiku: Haiku?) {

        for (group in dmList) {

            val groupId = group.id

            if (groupId == haiku!!.groupId) {
                val lines = ArrayList<String>()

                haiku.lines.forEach {
                    lines.add(it.line)
                }

                // A missing haiku object is created with an empty lines list; an existing one has
                // its lines cleared, so the copy replaces them and does not append.
                if (group.haiku == null) {
                    group.haiku = Group.Haiku()
                    group.haiku.lines = ArrayList()
                } else group.haiku.lines.clear()

                group.haiku.title = haiku.title
                group.haiku.lines.addAll(lines)

                // The group is passed as the change payload, so the adapter can rebind only part
                // of the row.
                directJamMessageListAdapter
                    .notifyItemChanged(dmList.indexOf(group), group)

                var message: String? = ""
                var name: String? = ""

                var picture: String? = ""

                var userId: String? = ""

                if (group.haiku != null &&
                    !TextUtils.isEmpty(group.haiku.title) &&
                    group.haiku.lines != null &&
                    group.haiku.lines.size > 0
                ) {
                    message = Util.getSenderLabel(
                        baseActivity,
                        group
                    ) + " " + (if (group.haiku.lines
                            .size == 3
                    ) group.haiku.title else group.haiku.lines[group.haiku.lines.size - 1])
                    name = haiku.lines[haiku.lines.size - 1].author
                    picture = haiku.lines[haiku.lines.size - 1].userThumbnail
                    userId = haiku.lines[haiku.lines.size - 1].userId
                }
                // Only haikus whose last line is not from the current user are announced. The
                // author's name is prefixed, giving name, label and then the text.
                if (userId != AppStorage.getUserId()) {
                    val eventData = JsonObject()
                    message = String.format(
                        "%s %s",
                        name,
                        message
                    )

                    eventData.addProperty("body", message)
                    eventData.addProperty("picture", picture)
                    eventData.addProperty("groupId", groupId)

                    // Example: with unSeenChatCount 2, incrementUnreadCount is false; with all
                    // three counts at 0, it is true.
                    if (group.unseenHaikuCount.unSeenHaikuIncomplete > 0 || group.unseenHaikuCount.unSeenHaikuComplete > 0 || group.unseenHaikuCount.unSeenChatCount > 0) {
                        eventData.addProperty("incrementUnreadCount", false)
                    } else {
                        eventData.addProperty("incrementUnreadCount", true)
                    }

                    eventData.addProperty("newMessageUserToUpdateDmList", true)
                    EventBus.getDefault().post(eventData)
                }
            }
        }


    }

    /**
     * With a circleId, a profile list and a count above 0, an unreadDMCount event is posted with
     * the groupId and the first profile's thumbnail. Otherwise, for example when the count is 0,
     * the stored list is shown through loadDmList(true).
     */
    override fun showActivityCount(circleActivityCountResponse: CircleActivityCountResponse) {
        if (circleActivityCountResponse.data.circleId != null
            && circleActivityCountResponse.data.profile != null
            && circleActivityCountResponse.data.count != null
            && circleActivityCountResponse.data.count > 0
        ) {
            val eventData = JsonObject()
            eventData.addProperty(
                "unreadDMCount",
                circleActivityCountResponse.data.count
            )


            eventData.addProperty("groupId", circleActivityCountResponse.data.circleId)
            eventData.addProperty(
                "picture",
                circleActivityCountResponse.data.profile[0].thumbnailImage
            )
            EventBus.getDefault().post(eventData)
        } else {
            loadDmList(true)
        }
    }

    /**
     * Implemented by the host to learn when a list result has arrived. It is called once per
     * showGroups call.
     */
    interface OnDataLoadCallback {
        fun onDataLoaded()
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance(): DirectMessageMainListingFragment {
            val fragment = DirectMessageMainListingFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
