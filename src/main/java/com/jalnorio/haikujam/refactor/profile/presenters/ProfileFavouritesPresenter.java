/*
 * Adds and removes favourite users and creates a group from chosen profiles. Favourite changes are
 * optimistic: the favourited count on the own profile in AppStorage is adjusted before the
 * request, and onResponseError reverses that change if the request fails. A reply with code 0
 * reports success to the view, and any other code reports failure. Group-creation replies are
 * forwarded to the view's generic onResult.
 */
package com.jalnorio.haikujam.refactor.profile.presenters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.profile.contracts.ProfileFavouritesViewContract;
import com.jalnorio.haikujam.refactor.profile.service.ProfileServiceModel;
import com.jalnorio.haikujam.utils.Util;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ProfileFavouritesPresenter extends BasePresenter {
	private ProfileFavouritesViewContract view;
	private CompositeSubscription subscriptions = new CompositeSubscription();
	private ProfileServiceModel serviceModel = new ProfileServiceModel(this);

	public ProfileFavouritesPresenter(ProfileFavouritesViewContract view) {
		super(view);
		this.view = view;
	}

	@Override
	public void onResult(Object response, String endpoint) {
		super.onResult(response, endpoint);
		switch (endpoint) {
			case "user/favourite/add":
				GenericResponse genericResponse = (GenericResponse) response;
				// Marked on every add reply, whatever its code.
				AppStorage.markFavouritedAtLeastOnce();
				if (genericResponse.getCode() == 0) {
					view.onAddedToFavourites(true);
				} else {
					view.onAddedToFavourites(false);
				}
				break;
			case "user/favourite/remove":
				GenericResponse removeResponse = (GenericResponse) response;
				if (removeResponse.getCode() == 0) {
					view.onRemovedFromFavourites(true);
				} else {
					view.onRemovedFromFavourites(false);
				}
				break;
			case "/circle/createAndAdd":
				// The reply passes on under its own endpoint string, so the view's onResult can
				// tell it apart.
				view.onResult(response, "/circle/createAndAdd");
				break;
		}
	}

	@Override
	public void onResponseError(String error, String endpoint, int code) {
		// The optimistic count change is undone and the view told, so it can restore its state; a
		// failed group closes the creating-group dialog and shows the error.
		Profile ownProfile = AppStorage.getOwnProfile();
		switch (endpoint) {
			case "user/favourite/add":
				ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() - 1);
				AppStorage.saveOwnProfile(ownProfile);
				view.onAddedToFavourites(false);
				break;
			case "user/favourite/remove":
				ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() + 1);
				AppStorage.saveOwnProfile(ownProfile);
				view.onRemovedFromFavourites(false);
				break;
			case "/circle/createAndAdd":
				view.hideProgressDialog();
				view.showErrorMessage(error);
				break;
		}
	}

	/**
	 * Sends the selected user ids under userList; a null or empty list sends a body without that
	 * field. The creating-group dialog shown here is hidden on the error path.
	 */
	public void createGroupWithUsers(List<Profile> selectedProfileList) {
		view.showProgressDialogRes(R.string.creating_group);
		JsonObject object = new JsonObject();
		if (selectedProfileList != null && selectedProfileList.size() > 0) {
			JsonArray array = new JsonArray();
			for (Profile prof :
					selectedProfileList) {
				array.add(prof.getUserId());
			}
			object.add("userList", array);
		}
		Subscription subscription = serviceModel.callCreateNewGroupAndAdd(object);

		subscriptions.add(subscription);
	}

	/**
	 * Lowers the stored count by one before the request, and onResponseError adds it back if the
	 * call fails.
	 */
	public void removeFromFavourites(String userId) {
		Profile ownProfile = AppStorage.getOwnProfile();
		ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() - 1);
		AppStorage.saveOwnProfile(ownProfile);
		JsonObject object = new JsonObject();
		object.addProperty("setUserFav", true);
		object.addProperty("userId", userId);
		Subscription subscription = serviceModel.removeFromFav(object);
		subscriptions.add(subscription);
	}

	public void clearSubscriptions() {
		subscriptions.unsubscribe();
	}

	/**
	 * The view gets the target profile before the request. The stored count rises by one, for
	 * example from 5 to 6, and onResponseError brings it back to 5 if the call fails.
	 */
	public void addToFavourites(Profile profile) {
		view.onProfileLoaded(profile);
		Profile ownProfile = AppStorage.getOwnProfile();
		ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() + 1);
		AppStorage.saveOwnProfile(ownProfile);
		JsonObject object = new JsonObject();
		object.addProperty("userId", profile.getUserId());
		Subscription subscription = serviceModel.addToFav(object);
		subscriptions.add(subscription);
	}
}
