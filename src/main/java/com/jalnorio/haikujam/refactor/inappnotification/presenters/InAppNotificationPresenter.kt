/*
 * Merges notification pages from the server into a list the presenter shares with its view, and
 * sends the view the index ranges that changed. requestNews, loadMore and setFilter send list
 * requests, and onResult routes each reply by its service string; "/notification/list" goes to
 * handleNewsList. handleNewsList filters the items by type, marks at most one tooltip item, then
 * adds them at the front or the end depending on their dates. requestNewsCount polls under
 * listSubscriptions and fetches again when the server's count differs from the local unseen count.
 * All other calls add their subscription to subscriptions, which cancelRequests drops.
 */
package com.jalnorio.haikujam.refactor.inappnotification.presenters

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.dm.models.GroupServiceModel
import com.jalnorio.haikujam.refactor.eventbus.EventBusCentralDispatcher
import com.jalnorio.haikujam.refactor.inappnotification.contracts.InAppNotificationViewContract
import com.jalnorio.haikujam.refactor.inappnotification.models.InAppNotificationServiceModel
import com.jalnorio.haikujam.refactor.inappnotification.views.InAppNotificationFragment
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Haiku
import com.jalnorio.haikujam.refactor.modelresponse.HaikuListResponse
import com.jalnorio.haikujam.refactor.modelresponse.News
import com.jalnorio.haikujam.refactor.modelresponse.NewsCountResponse
import com.jalnorio.haikujam.refactor.modelresponse.NewsListResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.SingleCampaignResponse
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse
import com.jalnorio.haikujam.refactor.sharing.SocialNetwork
import com.jalnorio.haikujam.utils.Util
import org.greenrobot.eventbus.EventBus
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * The news list passed in is changed in place, and every change is reported to the view by
 * position, so the view's indexes stay valid only if it changes news through this class alone; the
 * date checks treat index 0 as the newest item.
 */
class InAppNotificationPresenter(
        private val view: InAppNotificationViewContract,
        private val news: MutableList<News>)
    : BasePresenter(view) {

    private val serviceModel = InAppNotificationServiceModel(this)
    private val groupServiceModel = GroupServiceModel(this)

    /**
     * Set only by requestNews and cleared after a list result, after a list error and in
     * cancelRequests. While it is set, requestNews sends nothing. setFilter ignores it.
     */
    private var loading = false
    /**
     * Holds every request except the count poll; cancelRequests unsubscribes it.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Replaced in resumeSubscriptions because an RxJava 1 CompositeSubscription that has been
     * unsubscribed also unsubscribes anything added to it later.
     */
    private var listSubscriptions = CompositeSubscription()
    /**
     * Stored by loadHaikuForShare and read when the "/haiku/details/" reply arrives.
     */
    private var socialNetworkType: SocialNetwork.Type = SocialNetwork.Type.MORE

    /**
     * Used twice: it builds the "types" array sent to the server, and it filters the returned
     * items again in filterByType.
     */
    private var filterType: InAppNotificationFragment.NOTIFICATION_FILTER_TYPE = InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.NO_FILTER

    //only the first matching notification gets the new tooltip
    private var canShowTooltip = true

    /**
     * Null or empty input only tells the view (0, 0). Every path clears loading at the end, even
     * when the filters leave no items to add.
     */
    private fun handleNewsList(retrievedList: List<News>?) {
        if (!retrievedList.isNullOrEmpty()) {
            // Items whose type is not in this set are dropped whatever the filter; a type 6 item,
            // for example, never reaches the list.
            val list = retrievedList.filter { news ->
                val allowedTypes = setOf(1, 2, 3, 4, 5, 7, 8, 9, 10, 12, 14, 15, 16, 17, 18, 19, 21, 22,
                        23, 26, 27, 28, 29, 31, 32, 33, 34, 35, 36,
                        37, 38, 39, 40, 41, 42, 43, 44, 45, 52,
                        53, 54, 55, 56, 60, 61)
                allowedTypes.contains(news.type)
            }
            // The server was already sent the same types, so this mostly repeats the server's
            // filtering and keeps out items the server did not exclude.
            val filteredList = filterByType(list)

            //flag the notification that should show the new tooltip
            filteredList.forEach { news ->
                news.setShowNewTooltip(shouldShowTooltip(news))
            }

            // Example with news dates [900, 800]: fetched [1000, 950] gives 1000 >= 800 and 950 >
            // 900, so it goes to the front as (0, 2). Fetched [700, 600] gives 700 < 800, so it is
            // appended as (2, 2). Fetched [950, 850] passes the first check but fails 850 > 900,
            // so nothing is added or reported.
            if (news.size != 0 && filteredList.isNotEmpty()) {
                if (filteredList[0].date >= news[news.size - 1].date) {
                    if (filteredList[filteredList.size - 1].date > news[0].date) {
                        // Runs before the insert, so each onNewsRemoved index refers to news as it
                        // was before the new items go in.
                        removeDuplicateNews(filteredList)
                        news.addAll(0, filteredList)
                        view.onNewsLoaded(0, filteredList.size)
                    }
                } else {
                    news.addAll(filteredList)
                    view.onNewsLoaded(news.size - filteredList.size, filteredList.size)
                }

            } else {
                // When news is empty, the start index works out to 0 and the count to the number
                // of fetched items.
                news.addAll(filteredList)
                view.onNewsLoaded(news.size - filteredList.size, filteredList.size)
            }



            // showTypeTwoFirstLine sets the flag checked here. Once a type 2 item is handled, the
            // same check below fails and the type 3 step is skipped. The type 3 step can run only
            // when news holds no type 2 item.
            if (AppStorage.getOwnProfile() != null) {
                val profile = AppStorage.getOwnProfile()
                if (profile!!.getCountJams() + profile!!.getPendingJams() >= 3 && !AppStorage.getBooleanPref("first_line_added_inapp_notification", false)) {
                    showTypeTwoFirstLine(news.filter { it.type == 2 })
                }
            }

            if (AppStorage.getOwnProfile() != null) {
                val profile = AppStorage.getOwnProfile()
                if (profile!!.getCountJams() + profile!!.getPendingJams() >= 3 && !AppStorage.getBooleanPref("first_line_added_inapp_notification", false)) {
                    showTypeThreeFirstLine(news.filter { it.type == 3 })
                }
            }
            // Runs on the whole merged list, not only on the new page.
            updateRedDotIfUnseen()
            // Checks all of news, so a type 3 item already in the list posts the profile update
            // again on every non-empty page.
            news.filter { it.getType() == 3 }.let { filteredNews ->
                postNewUserEvent(filteredNews)
            }
        } else {
            view.onNewsLoaded(0, 0)
        }
        loading = false
    }

    /**
     * When a type 3 item exists, a stored own profile is required, because it is read with !!.
     */
    private fun postNewUserEvent(filteredNews: List<News>) {
        if (filteredNews.isNotEmpty()) {
            filteredNews.firstOrNull { it.getType() == 3 }?.let {
                AppStorage.getOwnProfile()!!.getUserHandle().let {
                    EventBusCentralDispatcher.postUpdateProfile(it)
                }
            }
        }
    }

    /**
     * Must stay in step with buildFilterTypes. CHALLENGES and BADGES share types 52, 53 and 54.
     */
    private fun filterByType(list: List<News>): List<News> {
        return when (filterType) {
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.JAMS -> list.filter { news -> news.getType() in arrayOf(2, 3) }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.FEATURED -> list.filter { news -> news.getType() in arrayOf(19, 16) }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.LOVED -> list.filter { news -> news.getType() == 1 }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.COMMENTS -> list.filter { news -> news.getType() in arrayOf(4, 36) }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.FAVOURITED -> list.filter { news -> news.getType() in arrayOf(5, 21, 10, 27, 56) }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.CHALLENGES -> list.filter { news -> news.getType() in arrayOf(26, 52, 53, 54) }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.BADGES -> list.filter { news -> news.getType() in arrayOf(52, 53, 54, 55) }
            else -> list
        }
    }

    /**
     * first{} throws if no user in userList has an id other than the stored user id. The
     * subMessage needs at least one "<br>" for index 1 to exist. Setting both flags stops
     * handleNewsList from calling either first-line method again.
     */
    private fun showTypeTwoFirstLine(filteredNewsList: List<News>) {
        if (!filteredNewsList.isNullOrEmpty()) {
            filteredNewsList.first { it.getType() == 2 }.let { news ->
                news.userList.first { it.getUserId() != AppStorage.getUserId() }.let { user ->
                    val userName = user.getUserName()
                    Util.toTitleCase(userName)

                    val subMessage = news.subMessage

                    // For example, "a<br>b<br>c" splits into [a, b, c], and index 1 is "b".
                    val updatedMessage = subMessage.split("<br>")[1]
                    // Text longer than 20 characters is cut to its first 20, followed by "..."; a
                    // 26-letter alphabet becomes "abcdefghijklmnopqrst...".
                    val shortHaiku = if (updatedMessage.length > 20) {
                        val haikuMessage = updatedMessage.substring(0, 20)
                        haikuMessage + "..."
                    } else {
                    }
                    AppStorage.setBooleanPref("first_line_added_inapp_notification", true)
                    AppStorage.setBooleanPref("FIRST_TYPE_TWO_IN_APP_RECEIVED", true)
                }
            }
        }
    }

    /**
     * Needs at least three users, for userList[2], and at least two "<br>" markers, for split
     * index 2. If either is missing, an exception is thrown.
     */
    private fun showTypeThreeFirstLine(filteredNewsList: List<News>) {
        if (!filteredNewsList.isNullOrEmpty()) {
            filteredNewsList.first { it.getType() == 3 }.let { news ->
                news.userList[2].let { user ->
                    val userName = user.getUserName()
                    Util.toTitleCase(userName)

                    val subMessage = news.subMessage

                    val updatedMessage = subMessage.split("<br>")[2]
                    val shortHaiku = if (updatedMessage.length > 20) {
                        val haikuMessage = updatedMessage.substring(0, 20)
                        haikuMessage + "..."
                    } else {
                    }
                    AppStorage.setBooleanPref("first_line_added_inapp_notification", true)
                    AppStorage.setBooleanPref("FIRST_TYPE_THREE_IN_APP_RECEIVED", true)
                }
            }
        }
    }

    /**
     * An incoming type 3 removes the first existing type 2 item with the same haikuId. An incoming
     * type 1 removes the first existing type 1 item with the same haikuId. Only one match is
     * removed per incoming item, and each removal is reported at once with its current index.
     */
    private fun removeDuplicateNews(list: List<News>) {
        list.forEach { newsItem ->
            if (newsItem.getType() == 3 && news.isNotEmpty()) {
                news.indexOfFirst { it.getType() == 2 && it.haikuId == newsItem.haikuId }.let {
                    if (it != -1) {
                        news.removeAt(it)
                        view.onNewsRemoved(it)
                    }
                }
            }
            if (newsItem.getType() == 1 && news.isNotEmpty()) {
                news.indexOfFirst { it.getType() == 1 && newsItem.haikuId == it.haikuId }.let {
                    if (it != -1) {
                        news.removeAt(it)
                        view.onNewsRemoved(it)
                    }
                }
            }
        }
    }

    /**
     * postNotificationCounts reads the first unseen item, so this check is what keeps that call
     * from failing on an empty list.
     */
    private fun updateRedDotIfUnseen() {
        val shouldUpdate = news.any { item -> item.seen == 0 }
        if (shouldUpdate) postNotificationCounts()
    }

    /**
     * Type codes go into the array as strings. NO_FILTER yields an empty array, which the callers
     * never send.
     */
    private fun buildFilterTypes() = JsonArray().apply {
        when (filterType) {
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.JAMS -> {
                add("2")
                add("3")
            }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.FEATURED -> {
                add("19")
                add("16")
            }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.LOVED -> add("1")
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.COMMENTS -> {
                add("4")
                add("36")
            }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.FAVOURITED -> {
                add("5")
                add("21")
                add("10")
                add("27")
                add("56")
            }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.CHALLENGES -> {
                add("26")
                add("52")
                add("53")
                add("54")
            }
            InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.BADGES -> {
                add("52")
                add("53")
                add("54")
                add("55")
            }
            else -> {
            }
        }
    }

    /**
     * Only types 2, 3, 19 and 43 qualify, and only while IS_NEW_TOOLTIP_SHOWN is false and
     * SHOW_COUNT_OF_NEW_TOOLTIP is below 3. The first item that qualifies clears canShowTooltip,
     * so every later item gets false.
     */
    private fun shouldShowTooltip(newsItem: News): Boolean {
        val shouldShowTooltip = if ((newsItem.getType() == 2 || newsItem.getType() == 3 || newsItem.getType() == 19 || newsItem.getType() == 43)
                && !AppStorage.getBooleanPref("IS_NEW_TOOLTIP_SHOWN", false)
                && AppStorage.getIntPref("SHOW_COUNT_OF_NEW_TOOLTIP", 0) < 3) {
            true
        } else {
            false
        }
        return if (canShowTooltip && shouldShowTooltip) {
            canShowTooltip = false
            true
        } else {
            false
        }
    }

    /**
     * The loading view is hidden for every reply. Replies are matched by exact service string,
     * with or without a leading slash, so the keys must match what the service models pass.
     */
    override fun onResult(data: Any, webService: String) {
        view.hideLoadingView()
        when (webService) {
            "campaign/details/" -> {
                view.hideProgressDialog()
                view.openCampaign((data as SingleCampaignResponse).getCampaign())
            }
            "/notification/list" -> handleNewsList((data as NewsListResponse).getdata().getList())
            "circle/getInfo" -> {
                val group = (data as SingleGroupResponse).getGroup()
                // Members are cleared before the group is handed to the view.
                group.setUsers(null)
                view.openGroup(group)
            }
            "/circle/createAndAdd" -> {
                val group = (data as SingleGroupResponse).getGroup()
                view.onGroupCreated(group)
            }
            "/circle/acceptInvite" -> {
                view.openGroup(data as Group)
            }
            "/notification/count" -> {
                // Example: a server count of 5 against 3 local unseen items sends requestNews with
                // the first item's date. Equal counts, or a count of 0, send nothing. While a list
                // load is in progress, requestNews only ends the refresh UI.
                val count = (data as NewsCountResponse).getData().getCount()
                if (count > 0) {
                    val unseenCount = news.count { it.seen == 0 }
                    if (count != unseenCount) {
                        requestNews(if (news.size > 0) news[0].date else 0, true)
                    }
                }
            }
            "/circle/rejectInvite" -> {
            }
            "/haiku/details/" -> {
                // Only the first haiku in the details response is shared, if there is one.
                val haikus = (data as HaikuListResponse).getData().getHaikuList()
                if (haikus.isNotEmpty()) view.shareHaiku(haikus[0] as Haiku, socialNetworkType)
            }
            "haiku/dislike" -> view.showErrorMessage((data as GenericResponse).getMessage())
        }
    }

    /**
     * Every error, whatever the service, shows the message and ends both the list-load and loading
     * views. Only a list error resets loading, so the next requestNews is not blocked.
     */
    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
        view.showErrorMessage(errorMessageFromServer)
        view.onNewsLoadFinished()
        view.hideLoadingView()

        when (webService) {
            "/notification/list" -> loading = false
            "/notification/seen" -> {
            }
            "circle/getInfo" -> {
            }
            "/circle/acceptInvite" -> {
            }
            "/circle/rejectInvite" -> {
            }
            "/haiku/details/" -> {
            }
            "haiku/dislike" -> view.showErrorMessage(errorMessageFromServer)
        }
    }

    /**
     * The type must be stored before the request, because onResult reads it when the haiku
     * arrives.
     */
    fun loadHaikuForShare(newsItem: News, type: SocialNetwork.Type) {
        socialNetworkType = type
        loadHaiku(newsItem)
    }

    /**
     * Restarts polling only after clearSubscriptions has unsubscribed the poll container, so
     * calling this more than once does not start extra polls.
     */
    fun resumeSubscriptions() {
        if (listSubscriptions.isUnsubscribed) {
            listSubscriptions = CompositeSubscription()
            requestNewsCount()
        }
    }

    fun cancelRequests() {
        loading = false
        subscriptions.unsubscribe()
    }

    /**
     * An empty list cannot supply a time, so the refresh indicator is hidden instead.
     */
    fun loadMore() {
        if (news.size > 0) {
            requestNews(news[0].date, true)
        } else {
            view.hideRefreshIndicator()
        }
    }

    /**
     * The time sent is the first item's date, or 0 when the list is empty. onResult compares the
     * returned count with the local unseen count.
     */
    fun requestNewsCount() {
        val data = JsonObject()
        data.addProperty("time", getFirstNewsDate())
        listSubscriptions.add(serviceModel.pollNotificationCount(data))
    }

    /**
     * After this, polls added by requestNewsCount stop at once until resumeSubscriptions swaps in
     * a new container.
     */
    fun clearSubscriptions() {
        listSubscriptions.clear()
        listSubscriptions.unsubscribe()
    }

    /**
     * userList is left out of the request when no profiles are given.
     */
    fun createGroup(loadResolvedJams: List<Profile>?) {
        view.showProgressDialogRes(R.string.creating_group)
        val dataRoot = JsonObject()
        if (!loadResolvedJams.isNullOrEmpty()) {
            val userIds = JsonArray()
            loadResolvedJams.forEach {
                userIds.add(it.getUserId())
            }
            dataRoot.add("userList", userIds)
        }
        subscriptions.add(serviceModel.callCreateNewGroupAndAdd(dataRoot))
    }

    /**
     * The view is shown the profile only when adding a favourite, before the request returns.
     */
    fun toggleFavourite(userProfile: Profile, isFav: Boolean) {
        val data = JsonObject()
        data.addProperty("userId", userProfile.getUserId())
        var subscription: Subscription
        if (isFav) {
            view.onProfileLoaded(userProfile)
            subscription = serviceModel.addToFav(data)
        } else {
            subscription = serviceModel.removeFromFav(data)
        }
        subscriptions.add(subscription)
    }

    fun loadCampaign(campaignID: String) {
        view.showCancelableProgressDialogRes(R.string.loading)
        subscriptions.add(serviceModel.getCampaignById(campaignID))
    }

    fun loadGroupInfo(newsItem: News) {
        view.showLoadingBar()
        val data = JsonObject()
        data.addProperty("circleId", newsItem.getGroupId())
        subscriptions.add(groupServiceModel.getGroupInfo(data))
    }

    fun loadHaiku(newsItem: News) {
        subscriptions.add(serviceModel.getHaikuById(newsItem.haikuId))
    }

    fun getFirstNewsDate(): Long = if (news.size > 0) news[0].date else 0

    /**
     * Sends no beforeTime or afterTime and does not clear news, so the reply is merged by
     * handleNewsList like any other page.
     */
    fun setFilter(type: InAppNotificationFragment.NOTIFICATION_FILTER_TYPE) {
        filterType = type

        val data = JsonObject()
        if (filterType != InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.NO_FILTER) data.add("types", buildFilterTypes())

        subscriptions.add(serviceModel.getNewsList(data))
    }

    /**
     * When before is true the time is sent as beforeTime, otherwise as afterTime. When a load is
     * already running, the view's refresh and load states are closed without a request.
     */
    fun requestNews(time: Long, before: Boolean) {
        if (!loading) {
            val data = JsonObject()
            if (before) {
                data.addProperty("beforeTime", time)
            } else {
                data.addProperty("afterTime", time)
            }
            if (filterType != InAppNotificationFragment.NOTIFICATION_FILTER_TYPE.NO_FILTER) data.add("types", buildFilterTypes())
            loading = true
            subscriptions.add(serviceModel.getNewsList(data))
        } else {
            view.onNewsLoadFinished()
            view.hideRefreshIndicator()
        }
    }

    /**
     * The parameter shadows the news field; only its haikuId is read.
     */
    fun toggleLove(news: News, isLoved: Boolean) {
        val data = JsonObject()
        data.addProperty("haikuId", news.haikuId)
        var subscription: Subscription
        if (isLoved) {
            subscription = serviceModel.loveHaiku(data)
        } else {
            subscription = serviceModel.unloveHaiku(data)
        }
        subscriptions.add(subscription)
    }

    fun markHaikusRead(haikuIds: ArrayList<String>) {
        val data = JsonObject()
        val array = JsonArray()
        haikuIds.forEach {
            array.add(it)
        }
        data.add("haikuIds", array)
        subscriptions.add(serviceModel.sendReadHaikus(data))
    }

    /**
     * Sent as a JsonObject on the default EventBus. Needs at least one unseen item, for index 0.
     * type3Received reflects only the first unseen item in list order.
     */
    fun postNotificationCounts() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("showRedDotForOnProfile", true)
        news.filter { it.seen == 0 && it.getType() == 1 }.let {
            jsonObject.addProperty("loveReceived", it.size)
        }
        news.filter { it.seen == 0 }.let { unSeenNewsList ->
            jsonObject.addProperty("unreadCount", unSeenNewsList.size)
            jsonObject.addProperty("type3Received", unSeenNewsList[0].getType() == 3)
        }
        EventBus.getDefault().post(jsonObject)
    }

    /**
     * Counts the unseen items as k, sets seen = 1 on positions 0 until k, and reports the range
     * (0, k). The server is then sent the first item's date as "time".
     */
    fun markAllSeen() {
        if (news.isNotEmpty()) {
            news.filter { newsItem ->
                newsItem.seen == 0
            }.let {
                for (i in 0 until it.size) {
                    news[i].seen = 1
                }

                view.onNewsRangeChanged(0, it.size)
            }
            val data = JsonObject()
            data.addProperty("time", news[0].date)
            subscriptions.add(serviceModel.markNotificationsSeen(data))
        }
    }
}
