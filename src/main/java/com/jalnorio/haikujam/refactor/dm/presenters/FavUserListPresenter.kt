/*
 * A presenter that sends favourite-list, favourite add/remove and group-creation requests through
 * a ProfileListServiceModel and hands each result to a FavUserListViewContract, choosing the
 * handling by the service path string. It must be built with create, which sets viewContract;
 * before that, any callback that reads it throws. Favourite list pages pile up in profiles, and
 * the last pageValue is kept so the next page can be requested. Every request's Subscription is
 * added to one CompositeSubscription.
 */
package com.jalnorio.haikujam.refactor.dm.presenters

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.base.BaseViewContract
import com.jalnorio.haikujam.refactor.dm.contracts.FavUserListViewContract
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse
import com.jalnorio.haikujam.refactor.profile.service.ProfileListServiceModel
import com.jalnorio.haikujam.utils.Util
import org.greenrobot.eventbus.EventBus
import rx.Subscription
import rx.subscriptions.CompositeSubscription

class FavUserListPresenter(viewCallback: BaseViewContract) : BasePresenter(viewCallback) {
    /**
     * Set only by create; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewContract: FavUserListViewContract
    /**
     * Collects the Subscription of every request started here.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Built with this presenter so the model can report back to it.
     */
    private val model=ProfileListServiceModel(this)
   /**
    * Paging token from the latest list response; it stays the empty string until a first page
    * arrives.
    */
   private var pageValue=""
    /**
     * Every page received is appended here, so the view is always given all the pages loaded so
     * far.
     */
    private var profiles=ArrayList<Profile>()


    /**
     * An unmatched service path does nothing beyond the base call.
     */
    override fun onResult(data: Any, webService: String) {
        super.onResult(data, webService)
        when (webService) {
            "user/favourite/list" -> {
                val response = data as ProfileListResponse
                // For example, two pages of 20 give the view 40 profiles on the second call.
                profiles.addAll(response.data.profiles)
                this.pageValue=response.data.pageValue
                viewContract.showFavouriteProfiles(profiles)
            }
            "/circle/createAndAdd" -> {
                val response = data as SingleGroupResponse
                viewContract.onGroupAdded(response.group)
            }
            "user/favourite/add" -> {
                var response=data as GenericResponse
                // The add reply's message is shown through showErrorMessage once the progress
                // dialog is hidden; a removal has no case here.
                viewContract.hideProgressDialog()
                viewContract.showErrorMessage(response.message)
            }
        }
    }

    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
        viewContract.showErrorMessage(errorMessageFromServer)
    }

    /**
     * Local state changes before the server answers: the stored count moves by one and is saved,
     * then the event is posted. For example, a count of 5 with favourite true becomes 6.
     */
    fun updateFavourite(userProfile: Profile, favourite: Boolean) {
        var jsonObject = JsonObject()
        jsonObject.addProperty("userId", userProfile.userId)

        var currentUserProfile = AppStorage.getOwnProfile()
        var subs: Subscription
        if (favourite) {
            // Only an add passes the profile back to the view.
            viewContract.onProfileLoaded(userProfile)
            currentUserProfile.favouritedJammersCount = currentUserProfile.favouritedJammersCount + 1
            subs= model.addToFav(jsonObject)

        } else {
            currentUserProfile.favouritedJammersCount = currentUserProfile.favouritedJammersCount - 1
            subs= model.removeFromFav(jsonObject)
        }

        AppStorage.saveOwnProfile(currentUserProfile)

        val jsonObjectNotify = JsonObject()
        jsonObjectNotify.addProperty("setUserFav", favourite)
        jsonObjectNotify.addProperty("userId", userProfile.userId)
        // Subscribers get setUserFav and userId so they can mirror the change.
        EventBus.getDefault().post(jsonObjectNotify)
        subscriptions.add(subs)
    }

    /**
     * A null or empty list sends an empty JSON object with no userList; the progress dialog is
     * shown first either way.
     */
    fun createGroupWithUsers(allUsers: List<Profile>?) {

        viewContract.showProgressDialogRes(R.string.creating_group)
        var jsonObject = JsonObject()
        if (allUsers != null && allUsers.size > 0) {
            var array = JsonArray()
            for (someUser in allUsers) {
                array.add(someUser.userId)
            }
            jsonObject.add("userList", array)
        }
        var subs= model.callCreateNewGroupAndAdd(jsonObject)
        subscriptions.add(subs)
    }

    /**
     * The first page is requested without a pageValue.
     */
    fun loadFavouriteUsers(userId: String) {

        var jsonObject = JsonObject()
        jsonObject.addProperty("userId", userId)
        var subs= model.getFavouritUserList(jsonObject);
        subscriptions.add(subs)
    }

    /**
     * Sends the stored pageValue, which is the empty string if no page has been received yet.
     */
    fun loadNextFavouritePage(userId: String) {
        var jsonObject = JsonObject()
        jsonObject.addProperty("userId", userId)
        jsonObject.addProperty("pageValue", pageValue)
        var subs= model.getFavouritUserList(jsonObject)
        subscriptions.add(subs)
    }

    companion object{
        /**
         * The same view acts as the base callback and as the contract.
         */
        fun create(view: FavUserListViewContract):FavUserListPresenter{
            var presenter= FavUserListPresenter(view)
            presenter.viewContract = view
            return presenter
        }
    }
}
