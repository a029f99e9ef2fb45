/*
 * Drives a profile screen by sending requests through a ProfileServiceModel and turning each
 * response, keyed by its webService path in onResult, into calls on the optional view. Adding or
 * removing a favourite changes the stored own profile's favouritedJammersCount before the request
 * goes out, and onResponseError undoes that change when the request fails, so the local count
 * matches the server. Every request's subscription is gathered in one CompositeSubscription that
 * clearSubscriptions ends.
 */
package com.jalnorio.haikujam.refactor.profile.presenters

import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.herokuapp.haikujam.R
import com.jalnorio.haikujam.model.AppStorage
import com.jalnorio.haikujam.refactor.base.BasePresenter
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse
import com.jalnorio.haikujam.refactor.modelresponse.Profile
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse
import com.jalnorio.haikujam.refactor.modelresponse.SingleCampaignResponse
import com.jalnorio.haikujam.refactor.profile.contracts.ProfileViewContract
import com.jalnorio.haikujam.refactor.profile.service.ProfileServiceModel
import com.jalnorio.haikujam.utils.Util
import rx.subscriptions.CompositeSubscription

class ProfilePresenter(private val view: ProfileViewContract?) : BasePresenter(view) {
    private val serviceModel: ProfileServiceModel = ProfileServiceModel(this)
    /**
     * Holds every request subscription started here; once clearSubscriptions has unsubscribed it,
     * RxJava unsubscribes anything added to it later straight away.
     */
    private val subscriptions = CompositeSubscription()
    private var profile: Profile? = null

    /**
     * Dispatches on the service path string, and a path not listed is ignored. Each branch casts
     * data to the type that path is expected to return, so a different type throws
     * ClassCastException.
     */
    override fun onResult(data: Any, webService: String) {
        when (webService) {
            "user/favourite/add" -> {
                val response = data as GenericResponse
                view?.hideProgressDialog()
                // Code 0 marks success and shows the user as favourited; any other code shows the
                // unfavourited state.
                if (response.code == 0) {
                    view?.showFavouriteState(true)
                } else {
                    view?.showFavouriteState(false)
                }
            }
            "user/block/" -> {
                val response = data as GenericResponse
                if (response.code == 0) {
                    view?.showErrorRes(R.string.blocked_success)
                } else {
                    view?.showErrorRes(R.string.something_went_wrong)
                }
            }
            "campaign/details/" -> {
                view?.hideProgressDialog()
                val response = data as SingleCampaignResponse
                view?.showCampaign(response.campaign)
            }
            "user/profile/" -> {
                // The loaded profile is kept in the field, and the !! below throws if the response
                // carries no data.
                profile = (data as ProfileResponse).data
                val userId = profile!!.userId
                val ownProfile = AppStorage.getOwnProfile()
                // A case-insensitive id match means this is the signed-in user's own profile, so
                // the stored copy is replaced with the fresh one.
                if (userId.equals(ownProfile.userId, ignoreCase = true)) {
                    AppStorage.saveOwnProfile(profile)
                }
                view?.showProfile(profile)
            }
            "user/report" -> {
                if ((data as GenericResponse).code == 0) {
                    view?.showErrorRes(R.string.report_success)
                } else {
                    view?.showErrorRes(R.string.something_went_wrong)
                }
            }
            "user/favourite/remove" -> {
                // This mirrors the add branch: success leaves the user unfavourited, and failure
                // restores the favourited state.
                if ((data as GenericResponse).code == 0) {
                    view?.showFavouriteState(false)
                } else {
                    view?.showFavouriteState(true)
                }
            }
            "user/unblock/" -> {
                if ((data as GenericResponse).code == 0) {
                    view?.showErrorRes(R.string.user_unban_success)
                } else {
                    view?.showErrorRes(R.string.something_went_wrong)
                }
            }
            "user/update/profile" -> {
                val resp = data as ProfileResponse
                AppStorage.saveOwnProfile(resp.data)
                view?.hideProgressDialog()
            }
            "/circle/createAndAdd" -> view?.onResult(data, "/circle/createAndAdd")
        }
    }

    override fun onResponseError(errorMessageFromServer: String, webService: String, errorCode: Int) {
        view?.hideProgressDialog()
        // Reverses the change made before the request: a failed add undoes its +1 with -1, and a
        // failed remove undoes its -1 with +1. Any other path leaves the count alone.
        val delta = when (webService) {
            "user/favourite/add" -> -1
            "user/favourite/remove" -> 1
            else -> 0
        }
        if (delta != 0) {
            val ownProfile = AppStorage.getOwnProfile()
            ownProfile.favouritedJammersCount = ownProfile.favouritedJammersCount + delta
            AppStorage.saveOwnProfile(ownProfile)
        }
    }

    /**
     * Adds user as favourite.
     *
     * @param userProfile profile of the user which will be added as favourite.
     */
    fun addFavourite(userProfile: Profile) {
        // The view gets the profile first, and the stored count rises by one before the request.
        // If the call fails, onResponseError subtracts it again, so 4 becomes 5 and then returns
        // to 4.
        view?.onProfileLoaded(userProfile)
        val ownProfile = AppStorage.getOwnProfile()
        ownProfile.favouritedJammersCount = ownProfile.favouritedJammersCount + 1
        AppStorage.saveOwnProfile(ownProfile)
        val json = JsonObject()
        json.addProperty("userId", userProfile.userId)
        val subscription = serviceModel.addToFav(json)
        subscriptions.add(subscription)
    }

    /**
     * Creates a group of users.
     *
     * @param userProfiles profiles of the users which will be added to the new group.
     */
    fun createGroupAndAdd(userProfiles: List<Profile>?) {
        view?.showProgressDialogRes(R.string.creating_group)
        val json = JsonObject()
        // A null or empty list sends a body without a userList key.
        if (userProfiles != null && !userProfiles.isEmpty()) {
            val array = JsonArray()
            for (profile in userProfiles) {
                array.add(profile.userId)
            }
            json.add("userList", array)
        }
        val subscription = serviceModel.callCreateNewGroupAndAdd(json)
        subscriptions.add(subscription)
    }

    /**
     * Loads profile of the user.
     *
     * @param userId id of the user.
     */
    fun loadProfile(userId: String) {
        val subscription = serviceModel.loadProfile(userId)
        subscriptions.add(subscription)
    }

    /**
     * Saves gender and birthday of the own profile.
     */
    fun saveProfile(gender: String, birthday: Long?) {
        val json = JsonObject()
        if (!TextUtils.isEmpty(gender)) {
            // An unrecognised label stays 0, so any non-empty gender string adds a gender code:
            // Male gives 1, Female 2, Non-binary 3, anything else 0.
            var genderCode = 0
            when (gender) {
                "Male" -> genderCode = 1
                "Female" -> genderCode = 2
                "Non-binary" -> genderCode = 3
            }
            json.addProperty("gender", genderCode)
        }
        // A birthday of 0 is left out of the body. A null birthday is still added, and Gson stores
        // it as a JSON null.
        if (birthday == null || birthday != 0L) {
            json.addProperty("birthday", birthday)
        }
        val subscription = serviceModel.saveProfile(json)
        subscriptions.add(subscription)
    }

    /**
     * Removes user from a list of favourite.
     *
     * @param userId id of the user which will be removed from list of favourite.
     */
    fun removeFavourite(userId: String) {
        // The decrement happens before the request and is matched by the +1 in onResponseError if
        // the request fails.
        val ownProfile = AppStorage.getOwnProfile()
        ownProfile.favouritedJammersCount = ownProfile.favouritedJammersCount - 1
        AppStorage.saveOwnProfile(ownProfile)
        val json = JsonObject()
        json.addProperty("setUserFav", true)
        json.addProperty("userId", userId)
        val subscription = serviceModel.removeFromFav(json)
        subscriptions.add(subscription)
    }

    /**
     * Unblocks the user.
     *
     * @param userId id of the user which will be unblocked.
     */
    fun unblockUser(userId: String) {
        val subscription = serviceModel.unblockUser(userId)
        subscriptions.add(subscription)
    }

    fun clearSubscriptions() {
        // Ends every pending request. Any subscription added to this set afterwards is
        // unsubscribed at once, so the presenter is not reused after this.
        subscriptions.unsubscribe()
    }
}
