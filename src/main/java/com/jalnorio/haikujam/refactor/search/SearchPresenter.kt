/*
 * Runs user search, recent-jammer loading, favouriting and group creation for a search screen.
 * Requests go through SearchServiceModel, and onResult routes each reply by its web-service path.
 * Every request's subscription joins one CompositeSubscription. Results fill the caller-owned
 * profiles list, which search clears and each "search/user" reply replaces or extends and then
 * deduplicates. pageValue, searchQuery, lastSearchQuery and newSearch carry paging state between
 * search, searchUsers and the replies, so search must run first to set the query and mode that
 * searchUsers reuses.
 */
package com.jalnorio.haikujam.refactor.search

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.modelresponse.Group
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse
import com.jalnorio.haikujam.refactor.modelresponse.SearchDirectResponse
import com.jalnorio.haikujam.refactor.modelresponse.SearchUserListResponse
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse

import org.greenrobot.eventbus.EventBus

import rx.subscriptions.CompositeSubscription

class SearchPresenter(viewContract: SearchViewContract, profileList: MutableList<Profile>) : BasePresenter(viewContract) {
    private val view: SearchViewContract = viewContract
    /**
     * The same list the caller passed in; it is handed to view.showProfiles after each merge.
     */
    private val profiles: MutableList<Profile> = profileList
    /**
     * Holds either the raw server page value or a plain number such as "1", and is sent as the
     * next request's page.
     */
    private var pageValue: String? = null
    private var newSearch: Boolean = false
    /**
     * Collects groups from "search/direct" replies; only a search in new mode clears it.
     */
    private val groups = arrayListOf<Group>()
    private var searchQuery: String = ""
    private var lastSearchQuery: String = ""
    private val subscriptions = CompositeSubscription()
    private val serviceModel = SearchServiceModel(this)

    fun loadRecentJammers() {
        val subs = serviceModel.loadRecentJammers()
        subscriptions.add(subs)
    }


    override fun onResult(data: Any, webService: String) {
        when (webService) {
            "/circle/createAndAdd" -> {
                val response = data as SingleGroupResponse
                view.onGroupFound(response.group)
            }
            "jammers/recent" -> {
                val models = data as ProfileListResponse
                view.showRecentProfiles(models.data.profiles)
            }
            "search/user" -> {
                val response = data as SearchUserListResponse
                var userList: MutableList<Profile> = response.data.users
                // Drops users whose handle is null or empty before any paging happens.
                userList = userList.filterTo(ArrayList(), { !it.userHandle.isNullOrEmpty() })

                if (!userList.isNullOrEmpty()) {
                    // the page number sits between ':' and '|'
                    val index = response.data.pageValue.indexOf(":")
                    val endIndex = response.data.pageValue.indexOf("|")
                    // For a page value of "x:3|y", index is 1 and endIndex is 3, so substring
                    // gives "3".
                    pageValue = response.data.pageValue.substring(index + 1, endIndex)
                    // Page 3 or later appends to the list; pages 1 and 2 replace it.
                    if (Integer.parseInt(pageValue) > 2)
                        profiles.addAll(userList)
                    else {
                        profiles.clear()
                        profiles.addAll(userList)
                    }
                    // The full raw string is kept, and the next request sends it.
                    pageValue = response.data.pageValue

                    // keep only the first profile for each user id
                    val filteredList = HashSet<String?>()
                    val uniqueProfiles = arrayListOf<Profile>()
                    // HashSet.add returns false for an id already seen, so later duplicates are
                    // dropped and the first-seen order is kept.
                    profiles.filterTo(uniqueProfiles, { filteredList.add(it.userId) })
                    profiles.clear()
                    profiles.addAll(uniqueProfiles)

                    view.showProfiles(profiles)

                    // For example, 7 profiles left after deduplication keep the loading indicator
                    // shown.
                    if (profiles.size < 10) {
                        view.showLoading()
                    }
                } else {
                    // An empty filtered page hides the loading indicator.
                    view.hideLoading()
                }
            }
            "search/direct" -> {
                val searchDirectResponse: SearchDirectResponse = data as SearchDirectResponse

                if (searchDirectResponse.data.groups != null && searchDirectResponse.data.users != null) {
                    // Both groups and users must be present. For a page value of "a:1|b",
                    // pageNumber gives 1, so pageValue becomes "2" and the groups are shown; from
                    // "3" onward they are not.
                    pageValue = (pageNumber(pageValue) + 1).toString()
                    if (Integer.parseInt(pageValue) < 3) {
                        groups.addAll(searchDirectResponse.data.groups)
                        view.showGroups(searchDirectResponse.data.groups)
                    }
                }
            }
        }
    }

    // A raw page value such as "a:3|b" gives 3. A plain integer is parsed as is.
    private fun pageNumber(value: String?): Int {
        // A null value becomes "", which Integer.parseInt rejects with a NumberFormatException.
        val raw = value.orEmpty()
        val start = raw.indexOf(":")
        val end = raw.indexOf("|")
        return Integer.parseInt(if (start >= 0 && end > start) raw.substring(start + 1, end) else raw)
    }

    fun setFavourite(userProfile: Profile, favourite: Boolean) {
        val params = JsonObject()
        params.addProperty("userId", userProfile.userId)
        val ownProfile = AppStorage.getOwnProfile()
        // Favouriting shows the profile at once and increments the local count; unfavouriting
        // decrements it. The count is saved before the server replies.
        val subscription = if (favourite) {
            view.onProfileLoaded(userProfile)
            ownProfile.favouritedJammersCount++
            serviceModel.addToFav(params)
        } else {
            ownProfile.favouritedJammersCount--
            serviceModel.removeFromFav(params)
        }

        AppStorage.saveOwnProfile(ownProfile)

        val eventBusStream = JsonObject()
        eventBusStream.addProperty("setUserFav", favourite)
        eventBusStream.addProperty("userId", userProfile.userId)
        // Posts the user id and new state on the default EventBus for its subscribers.
        EventBus.getDefault().post(eventBusStream)

        subscriptions.add(subscription)
    }

    fun createGroupWithProfiles(profiles: List<Profile>?) {
        view.showProgressDialogRes(R.string.creating_group)

        val params = JsonObject()

        // With a null or empty list, the request goes out with no userList; the reply's group
        // reaches view.onGroupFound.
        if (profiles != null && profiles.isNotEmpty()) {
            val usersArray = JsonArray()
            profiles.forEach { usersArray.add(it.userId) }
            params.add("userList", usersArray)
        }

        val subscription = serviceModel.callCreateNewGroupAndAdd(params)
        subscriptions.add(subscription)
    }

    /**
     * A failed request ends what it showed: group creation its progress dialog, a search or the
     * recent jammers the shimmer. The user is then told why.
     */
    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
        when (webService) {
            "/circle/createAndAdd" -> view.hideProgressDialog()
            "jammers/recent", "search/user", "search/direct" -> view.hideLoading()
        }
        view.showErrorMessage(errorMessageFromServer)
    }

    fun filterProfiles(selectedProfiles: List<Profile>, result: String) {
        // Matches the query case-insensitively against name or handle, treating null as empty.
        val searchResult = selectedProfiles.filterTo(arrayListOf(), {
            val name = it.userName.orEmpty()
            val handle = it.userHandle.orEmpty()

            name.toLowerCase().contains(result.toLowerCase()) || handle.toLowerCase().contains(result.toLowerCase())
        })

        if (searchResult.size > 0)
            view.showRecentProfiles(searchResult)
        else
            search(result)
    }

    /**
     * Requests the next page for the query and mode set by the last search; it sends "page" in new
     * mode and "pageValue" otherwise.
     */
    fun searchUsers() {
        val params = JsonObject()

        params.addProperty("byHjHandle", 0)
        params.addProperty("searchWord", searchQuery.replace("@",""))
        params.addProperty("circleId", "")
        params.addProperty("new","1")

        if(newSearch){
            if (!lastSearchQuery.equals(searchQuery, true)) {
                pageValue = "1"
            }
            params.addProperty("page",pageValue)
            val subscription = serviceModel.callListUsernameNew(params)

            subscriptions.add(subscription)
            lastSearchQuery = searchQuery
        }else{
            params.addProperty("pageValue",pageValue)
            val subscription = serviceModel.callListUsername(params)
            subscriptions.add(subscription)
        }
    }

    fun clearSearchQuery() {
        // lastSearchQuery is left alone, so the next search with a query that differs from it
        // still resets the page.
        searchQuery =  ""
    }

    fun search(queryString: String, newSearch: Boolean = false) {
        profiles.clear()
        searchQuery = queryString
        this.newSearch = newSearch

        val params = JsonObject()
        params.addProperty("byHjHandle", 0)
        params.addProperty("searchWord", queryString.replace("@",""))
        params.addProperty("circleId", "")
        params.addProperty("new","1")

        if(this.newSearch){
            groups.clear()
            // Paging resets to "1" only when the query differs ignoring case, so "Ann" after "ann"
            // keeps the current page.
            if (!lastSearchQuery.equals(queryString, true)) {
                pageValue = "1"
            }
            params.addProperty("page",pageValue)
            val subscription = serviceModel.callListUsernameNew(params)

            subscriptions.add(subscription)
            lastSearchQuery = queryString
        }else{
            // This mode never updates lastSearchQuery, so it compares against the last query
            // searched in new mode.
            if (!lastSearchQuery.equals(queryString, true)) {
                pageValue = "1"
            }
            params.addProperty("page",pageValue)
            val subscription = serviceModel.callListUsername(params)
            subscriptions.add(subscription)
        }
    }
}
