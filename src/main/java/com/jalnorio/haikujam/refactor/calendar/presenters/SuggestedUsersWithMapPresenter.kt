/*
 * Fetches suggested jammers and favourites a chosen one through GroupServiceModel, which gets this
 * presenter for its replies. Only the "/jammers/graph" reply is handled, and it is passed on only
 * when its profile list is present; errors are dropped. Loads and favourites go into separate
 * CompositeSubscriptions, so clearSubscriptions stops only the loads.
 */
package com.jalnorio.haikujam.refactor.calendar.presenters

import com.google.gson.JsonObject
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.dm.models.GroupServiceModel
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse
import com.jalnorio.haikujam.refactor.onboarding.contracts.MakeNewFriendsViewContract
import rx.subscriptions.CompositeSubscription

class SuggestedUsersWithMapPresenter(private val makeNewFriendsViewContract: MakeNewFriendsViewContract) :
        BasePresenter(makeNewFriendsViewContract) {

    private val suggestionSubscriptions: CompositeSubscription = CompositeSubscription()
    // The suggested-jammer loads, whose replies go to the view; see clearSubscriptions.
    private val loadSubscriptions: CompositeSubscription = CompositeSubscription()
    private val groupServiceModel: GroupServiceModel

    init {
        // Given this presenter as the callback for its replies.
        groupServiceModel = GroupServiceModel(this)
    }

    override fun onResult(data: Any, apiName: String) {
        when (apiName) {
            "/jammers/graph" -> {
                val profileListResponse = data as ProfileListResponse
                // A reply with null data or null profiles is ignored, and the view is not told.
                if (profileListResponse.data != null && profileListResponse.data.profiles != null) {
                    makeNewFriendsViewContract.showSuggestedProfiles(profileListResponse.data.profiles)
                }
            }
        }
    }

    override fun onResponseError(errorMessage: String?, webService: String?, errorCode: Int) {

    }

    /**
     * The view and the stored favourite count are updated before the request is sent, and nothing
     * here undoes them if the request fails; the !! throws if no own profile is stored, after the
     * view was already updated.
     */
    fun addToFavourites(userProfile: Profile) {
        makeNewFriendsViewContract.onProfileLoaded(userProfile)
        makeNewFriendsViewContract.showProfile(userProfile)
        val ownProfile = AppStorage.getOwnProfile()
        ownProfile!!.favouritedJammersCount = ownProfile!!.favouritedJammersCount + 1
        AppStorage.saveOwnProfile(ownProfile)
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId", userProfile.userId)
        val subscribe = groupServiceModel.addToFav(jsonObject)
        suggestionSubscriptions.add(subscribe)
    }

    fun fetchSuggestedJammers() {
        val json = JsonObject()
        // Sends {"nonFavourited":1}; kept in loadSubscriptions so closing the view cancels it.
        json.addProperty("nonFavourited", 1)
        val subscribe = groupServiceModel.getSuggestedJammers(json)
        loadSubscriptions.add(subscribe)
    }

    /**
     * Cancels the suggested-jammer loads still running, so no reply reaches a closed view; a
     * favourite being added still goes. The view calls this as its view is destroyed.
     */
    fun clearSubscriptions() {
        loadSubscriptions.unsubscribe()
    }
}
