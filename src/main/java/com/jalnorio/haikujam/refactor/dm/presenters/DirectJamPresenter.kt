/*
 * Drives the group conversation screen. It builds Gson request bodies for group edits, jam saves,
 * favourites and loves, sends them through DirectJamServiceModel, and turns tagged replies into
 * DirectJamViewContract calls in onResult and onResponseError. Paging state lives in two fields:
 * pageValue, the feed cursor taken from each reply, and page, the next group-users page.
 * loadHaikuOrChatPage must run before any feed reply arrives, because it sets groupId, which the
 * reply handler reads to request a follow-up page. Loads are tracked apart from user actions so
 * clearSubscriptions can cancel only the loads.
 */
package com.jalnorio.haikujam.refactor.dm.presenters

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.dm.contracts.DirectJamViewContract
import com.jalnorio.haikujam.refactor.dm.models.DirectJamServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Campaign
import com.jalnorio.haikujam.refactor.modelresponse.CampaignListResponse
import com.jalnorio.haikujam.refactor.modelresponse.Chat
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse
import com.jalnorio.haikujam.refactor.modelresponse.GroupUsersListResponse
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.HaikuListResponse
import com.jalnorio.haikujam.refactor.modelresponse.HaikuOrChatResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Dispatches each network result by tag to the view. Every request subscription is collected in
 * subscriptions, and the loads in loadSubscriptions.
 */
class DirectJamPresenter : JamEditingPresenter {
    /**
     * Typed as DirectJamViewContract so the feed, group, user and campaign callbacks can be
     * called; the same object is also passed to the superclass.
     */
    private var viewCallback : DirectJamViewContract
    /**
     * Set only by loadHaikuOrChatPage; read when a short first feed page triggers the next
     * request, so it must be set before any feed reply arrives.
     */
    private lateinit var groupId: String

    constructor(viewCallback: DirectJamViewContract) : super(viewCallback) {
        this.viewCallback = viewCallback
    }

    /**
     * Passing this makes the presenter the receiver of each tagged reply, which ends up in
     * onResult or onResponseError.
     */
    private val serviceModel: DirectJamServiceModel = DirectJamServiceModel(this)
    /**
     * Holds the requests that change data: saves, edits, deletes, leaves, favourites and loves.
     */
    private var subscriptions: CompositeSubscription = CompositeSubscription()
    // The loads, whose replies go to the view; see clearSubscriptions.
    private val loadSubscriptions = CompositeSubscription()

    /**
     * Users page to request; starts at 1 and moves up by one after each non-empty reply, so
     * reloadGroupUsers asks for the page after the last one shown.
     */
    private var page: Int = 1

    /**
     * Feed cursor. While it is empty, the next feed reply replaces the list instead of appending
     * to it; it is then set from each reply's pageValue.
     */
    private var pageValue: String = ""
    /**
     * Collects the chat entries of every feed page in order of arrival; nothing here clears it.
     */
    private var chats: ArrayList<Chat> = ArrayList()

    /**
     * Each tag casts result to its own response type, so a reply of another type under that tag
     * throws ClassCastException. Tags not listed are ignored.
     */
    override fun onResult(result: Any?, tag: String?) {
        when (tag) {
            "circle/getInfo" -> {
                val groupResponse = result as SingleGroupResponse
                viewCallback.showGroup(groupResponse.group)
            }
            "jam/save" -> {
                val genericResponse = result as GenericResponse
                // The Gson payload is turned into text and parsed again as an org.json JSONObject,
                // the type the view contract takes.
                val responseJson = JSONObject(genericResponse.getObject().toString())
                viewCallback.onJamSaved(responseJson)
            }
            "haiku/list" -> {
                val haikuOrChatResponse = result as HaikuOrChatResponse
                val haikuOrChats = haikuOrChatResponse.data

                chats.addAll(haikuOrChats.chatList)
                // Called for every feed page; the flag is true only when stillNewOtherUser equals
                // 1.
                viewCallback.onFeedPageLoaded(haikuOrChatResponse.data.stillNewOtherUser == 1, haikuOrChatResponse.data.haikuOrChatList.size)

                // Example: with pageValue "" and a reply of 12 items, the 12 are shown, the
                // reply's cursor is stored and the next page is requested. That reply takes the
                // else branch and is appended, or ends the feed if it is empty. A first page of 20
                // or more items is shown and only its cursor is stored.
                if (pageValue == "") {
                    viewCallback.showHaikuOrChats(haikuOrChats.haikuOrChatList)
                    // A short first page is followed right away by the next one
                    if (haikuOrChats.haikuOrChatList.size < 20) {
                        pageValue = haikuOrChats.pageValue
                        loadHaikuOrChatPage(groupId, pageValue)
                        return
                    }
                } else {
                    if (haikuOrChats.haikuOrChatList.size > 0) {
                        viewCallback.appendHaikuOrChats(haikuOrChats.haikuOrChatList)
                    } else {
                        viewCallback.showNoMoreHaikuOrChats(haikuOrChats.haikuOrChatList)
                    }
                }

                // Stored so reloadHaikuOrChats continues from where this page ended.
                pageValue = haikuOrChats.pageValue
            }
            "user/block/" -> {
                // Block, delete and leave replies carry nothing the view needs; it is only told
                // that the action finished.
                viewCallback.onActionCompleted()
            }
            "jam/delete" -> {
                viewCallback.onActionCompleted()
            }
            "/haiku/details/" -> {
                val haikuListResponse = result as HaikuListResponse
                // Only the first haiku is shown; an empty list shows nothing.
                if (haikuListResponse.data.haikuList.isNotEmpty())
                    viewCallback.showHaiku(haikuListResponse.data.haikuList[0] as Haiku)
            }
            "circle/leave" -> {
                viewCallback.onActionCompleted()
            }
            "circle/users" -> {
                val groupUsersResponse = result as GroupUsersListResponse
                // Example: loadGroupUsers(id, 1) with 15 users calls showUsers and sets page to 2.
                // reloadGroupUsers then requests page 2, whose users are appended, and page
                // becomes 3. An empty reply calls showNoUsers and leaves page unchanged.
                if (groupUsersResponse.data.users.size > 0) {
                    if (page > 1) {
                        if (groupUsersResponse.data.users.size > 0) {
                            viewCallback.appendUsers(groupUsersResponse.data.users)
                        } else {
                            viewCallback.showNoUsers()
                        }
                    } else {
                        viewCallback.showUsers(groupUsersResponse.data.users)
                    }
                    page++
                } else {
                    viewCallback.showNoUsers()
                }
            }
            "circle/update" -> {
                // An edit reply carries the updated group and is shown the same way as a
                // circle/getInfo reply.
                val groupResponse = result as SingleGroupResponse
                viewCallback.showGroup(groupResponse.group)
            }
            "campaign/list" -> {
                val campaignListResponse = result as CampaignListResponse
                viewCallback.showCampaigns(campaignListResponse.data.campaigns)
            }
            else -> {
            }
        }
    }

    /**
     * Errors for every tag reach the view. Only feed errors can also end the action.
     */
    override fun onResponseError(error: String?, tag: String?, code: Int) {
        when (tag) {
            "haiku/list" -> {
                viewCallback.showErrorMessage(error)

                if (code == 3009) {
                    viewCallback.onActionCompleted()
                }
            }
            else -> {
                viewCallback.showErrorMessage(error)
            }
        }
    }

    /**
     * Only circleId is always sent; each other field is added just when it is non-empty, so an
     * empty string leaves that field out of the request.
     */
    fun updateGroup(groupId: String, name: String, description: String, base64: String, thumbnail: String) {
        val params = JsonObject()
        params.addProperty("circleId", groupId)
        if (!TextUtils.isEmpty(name)) {
            params.addProperty("name", name)
        }
        if (!TextUtils.isEmpty(base64)) {
            params.addProperty("image", base64)
        }
        if (!TextUtils.isEmpty(thumbnail)) {
            params.addProperty("thumbnail", thumbnail)
        }
        if (!TextUtils.isEmpty(description)) {
            params.addProperty("description", description)
        }
        val subscription = serviceModel.updateGroup(params)
        subscriptions.add(subscription)
    }

    fun deleteGroup(groupList: ArrayList<String>, userList: ArrayList<String>) {
        val params = JsonObject()
        // Each list is written as a JSON array of strings; the TypeToken gives Gson the generic
        // element type.
        val mUserList = Gson().toJsonTree(userList, object : TypeToken<ArrayList<String>>() {

        }.type)
        params.add("userList", mUserList)
        val mGroupList = Gson().toJsonTree(groupList, object : TypeToken<ArrayList<String>>() {

        }.type)
        params.add("circleList", mGroupList)

        val subscription = serviceModel.deleteGroup(params)
        subscriptions.add(subscription)
    }

    /**
     * Picks the text by line count: no haiku or no lines gives the title, one line gives lines[0],
     * and two or more give lines[1]. Example: a haiku with two lines gets lineNumber 3 and returns
     * lines[1].line. An empty source text returns "".
     */
    override fun extractJamText(haiku: Haiku?): String {
        val lineNumber = if (haiku == null || haiku.lines.size == 0) 1
        else if (haiku.lines.size == 1) 2
        else 3

        var jamText = ""
        when (lineNumber) {
            1 -> {
                if (haiku != null && !TextUtils.isEmpty(haiku.title)) {
                    jamText = haiku.title
                }
            }
            2 -> {
                if (!TextUtils.isEmpty(haiku!!.lines[0].line)) {
                    jamText = haiku.lines[0].line
                }
            }
            3 -> {
                if (!TextUtils.isEmpty(haiku!!.lines[1].line)) {
                    jamText = haiku.lines[1].line
                }
            }
        }

        return jamText
    }

    override fun saveJam(haiku: Haiku?, title: String?, bg: String?,
                         line: String?, sentToCircles: List<String>?, sentToUsers: List<String>?,
                         sentToWorld: Boolean, groupUsers: Boolean, campaign: Campaign?,
                         campaignImageUrl: String?, bgColor: String?) {
        val jsonObject = JsonObject()

        // Same rule as extractJamText. Example: a haiku with one line sends lineNumber 2.
        val lineNumber: Int = if (haiku == null || haiku.lines.size == 0) 1
        else if (haiku.lines.size == 1) 2
        else 3

        jsonObject.addProperty("lineNumber", lineNumber)
        // A haiku whose id is set, is not empty and is not the text "null" is sent by haikuId
        // alone, and title, campaign and background are skipped. Otherwise those fields describe a
        // new jam.
        if (haiku != null && haiku.id != null && haiku.id != "" && haiku.id != "null" && haiku.id.length > 0) {
            jsonObject.addProperty("haikuId", haiku.id)
        } else {
            if (title != null && title.length > 0) {
                jsonObject.addProperty("title", title)
            }
            if (campaign != null && !TextUtils.isEmpty(campaign.id)) {
                jsonObject.addProperty("campaignId", campaign.id)
            }
            // Only one background is sent, in the order bg, then campaignImageUrl, then bgColor.
            // bg is checked only for null, so an empty bg still wins over the other two.
            if (bg != null) {
                jsonObject.addProperty("bg", bg)
            } else if (campaignImageUrl != null && campaignImageUrl != "" && campaignImageUrl.length > 0 && campaignImageUrl != "null") {
                jsonObject.addProperty("campaignImageUrl", campaignImageUrl)
            } else if (bgColor != null && bgColor != "" && bgColor.length > 0) {
                jsonObject.addProperty("bgColor", bgColor)
            }
        }
        // Each recipient array is left out when its list is null or empty.
        if (null != sentToCircles && sentToCircles.size > 0) {
            val jsonArray = JsonArray()

            for (circleId in sentToCircles) {
                jsonArray.add(circleId)
            }
            jsonObject.add("sentToCircles", jsonArray)
        }
        if (null != sentToUsers && sentToUsers.size > 0) {
            val jsonArray = JsonArray()
            for (userIds in sentToUsers) {
                jsonArray.add(userIds)
            }
            jsonObject.add("sentToUsers", jsonArray)
        }

        // The flags are sent as 1 or 0 rather than as JSON booleans.
        jsonObject.addProperty("sentToWorld", if (sentToWorld) 1 else 0)
        jsonObject.addProperty("groupUsers", if (groupUsers) 1 else 0)

        if (line != null) {
            jsonObject.addProperty("line", line)
        }

        val subscription = serviceModel.saveJam(jsonObject)
        subscriptions.add(subscription)
    }

    /**
     * Sends the ids as a haikuIds array, in list order, through sendReadHaikus.
     */
    override fun setRecipients(haikuIds: ArrayList<String>) {
        val jsonObject = JsonObject()
        val jsonArray = JsonArray()
        for (id in haikuIds) {
            jsonArray.add(id)
        }
        jsonObject.add("haikuIds", jsonArray)
        val subscription = serviceModel.sendReadHaikus(jsonObject)
        subscriptions.add(subscription)
    }

    fun addToFavourites(userProfile: Profile) {
        // The view, the stored profile count and EventBus listeners are all updated before the
        // request goes out, so none of them waits on the server reply. ownProfile!! throws if no
        // own profile is stored.
        viewCallback.onProfileLoaded(userProfile)

        val ownProfile = AppStorage.getOwnProfile()
        ownProfile!!.favouritedJammersCount += 1

        val jsonObject = JsonObject()
        jsonObject.addProperty("setUserFav", true)
        jsonObject.addProperty("userId", userProfile.userId)
        // Listeners on the default bus receive a JsonObject with setUserFav and userId.
        EventBus.getDefault().post(jsonObject)

        val jsonObjectFav = JsonObject()
        jsonObjectFav.addProperty("userId", userProfile.userId)
        val subscription = serviceModel.addToFav(jsonObjectFav)
        subscriptions.add(subscription)
    }

    fun removeFromFavourites(userId: String) {
        val ownProfile = AppStorage.getOwnProfile()
        // Mirrors addToFavourites with a decrement and setUserFav false, but it does not call the
        // view.
        ownProfile!!.favouritedJammersCount -= 1

        val jsonObject = JsonObject()
        jsonObject.addProperty("setUserFav", false)
        jsonObject.addProperty("userId", userId)
        EventBus.getDefault().post(jsonObject)

        val jsonObjectFav = JsonObject()
        jsonObjectFav.addProperty("userId", userId)
        val subscription = serviceModel.removeFromFav(jsonObjectFav)
        subscriptions.add(subscription)
    }

    /**
     * Loads go into loadSubscriptions so clearSubscriptions can cancel them.
     */
    fun loadCampaigns() {
        val subscription = serviceModel.getCampaigns()
        loadSubscriptions.add(subscription)
    }

    fun loadGroupInfo(groupId: String) {
        val params = JsonObject()
        params.addProperty("circleId", groupId)
        val subscription = serviceModel.getGroupInfo(params)
        loadSubscriptions.add(subscription)
    }

    fun loadHaikuById(haikuId: String?) {
        val subscription = serviceModel.getHaikuById(haikuId)
        loadSubscriptions.add(subscription)
    }

    /**
     * Both values are stored before sending, because the reply handler reads pageValue to choose
     * between replacing and appending, and reads groupId to ask for a follow-up page. An empty
     * pageValue requests the first page.
     */
    fun loadHaikuOrChatPage(groupId: String, pageValue: String) {
        this.pageValue = pageValue
        this.groupId = groupId
        val jsonObject = JsonObject()
        jsonObject.addProperty("circleId", groupId)
        jsonObject.addProperty("chat", 1)
        jsonObject.addProperty("pageValue", this.pageValue)
        val subscription = serviceModel.loadHaikuOrChatFeed(jsonObject)
        loadSubscriptions.add(subscription)
    }

    fun leaveGroup(id: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("circleId", id)
        val subscription = serviceModel.leaveGroup(jsonObject)
        subscriptions.add(subscription)
    }

    /**
     * The requested page is remembered here; onResult moves it on after a non-empty reply.
     */
    fun loadGroupUsers(id: String, page: Int) {
        this.page = page
        val jsonObject = JsonObject()
        jsonObject.addProperty("circleId", id)
        jsonObject.addProperty("page", page)
        val subscription = serviceModel.getGroupUsersList(jsonObject)
        loadSubscriptions.add(subscription)
    }

    /**
     * Uses the stored cursor, which after a reply holds that reply's pageValue, so it fetches the
     * page after the last one loaded.
     */
    fun reloadHaikuOrChats(id: String) {
        loadHaikuOrChatPage(id, pageValue)
    }

    fun reloadGroupUsers(id: String) {
        loadGroupUsers(id, page)
    }

    /**
     * The flag picks loveHaiku or unloveHaiku; both get the same haikuId body.
     */
    fun setHaikuLoved(haiku: Haiku, loved: Boolean) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("haikuId", haiku.id)
        val loveHaikuSubscription: Subscription
        if (loved) {
            loveHaikuSubscription = serviceModel.loveHaiku(jsonObject)
        } else {
            loveHaikuSubscription = serviceModel.unloveHaiku(jsonObject)
        }
        subscriptions.add(loveHaikuSubscription)
    }

    /**
     * Nothing is added to either subscription set here, so clearSubscriptions does not reach this
     * call.
     */
    fun sendGetRequest(url: String) {
        serviceModel.makeGetCall(url)
    }

    /**
     * Cancels the loads still running, so their replies do not reach a closed screen. The view
     * calls this as it is destroyed. Saves, group changes, favourites and loves are left to
     * finish: cancelling them could lose the user's tap.
     */
    fun clearSubscriptions() {
        // Once unsubscribed, a CompositeSubscription also unsubscribes anything added to it later,
        // so loads started after this call are cancelled at once.
        loadSubscriptions.unsubscribe()
    }
}
