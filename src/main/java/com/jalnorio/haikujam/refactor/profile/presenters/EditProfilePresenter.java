/*
 * Builds JSON request bodies for profile edits, account deletion, handle checks and social-media
 * linking, hands each one to EditProfileServiceModel, and routes the replies, keyed by endpoint
 * string, back to the view. Each request's Subscription goes into one CompositeSubscription, so
 * clearSubscriptions can cancel them together. saveProfile, saveSecondaryLanguages, saveLocation
 * and hideLocation all go through serviceModel.saveProfile, so the single locationHideRequested
 * flag is what lets the update-profile reply tell a location hide from an ordinary save. A
 * successful save or link stores the returned profile in AppStorage and posts an EventBus event so
 * that other screens reload it.
 */
package com.jalnorio.haikujam.refactor.profile.presenters;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.modelresponse.Address;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HandleValidityResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse;
import com.jalnorio.haikujam.refactor.profile.contracts.EditProfileViewContract;
import com.jalnorio.haikujam.refactor.profile.service.EditProfileServiceModel;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class EditProfilePresenter extends BasePresenter implements BasePresenterContract {

	EditProfileViewContract view;
	EditProfileServiceModel serviceModel;
	private CompositeSubscription subscriptions;
	/**
	 * Set by hideLocation and cleared by the next update-profile reply or error; while it is set,
	 * that reply calls onLocationHidden instead of onProfileSaved.
	 */
	private boolean locationHideRequested = false;

	public EditProfilePresenter(EditProfileViewContract view) {
		super(view);
		this.view = view;
		serviceModel = new EditProfileServiceModel(this);
		subscriptions = new CompositeSubscription();
	}

	/**
	 * Dispatches on the endpoint string, and each case casts response to the type that endpoint
	 * returns, so a mismatched type throws ClassCastException.
	 */
	@Override
	public void onResult(Object response, String endpoint) {
		switch (endpoint) {
			case "user/update/profile":
				// The profile is stored before the updateOwnProfileData event is posted, so
				// listeners reacting to it read fresh data; a second event carries the new
				// thumbnail for the toolbar.
				ProfileResponse profileResponse = (ProfileResponse) response;
				AppStorage.saveOwnProfile(profileResponse.getData());
				JsonObject object = new JsonObject();
				object.addProperty("updateOwnProfileData", true);
				EventBus.getDefault().post(object);
				JsonObject obj = new JsonObject();
				obj.addProperty("updateToolbarProfilePic", profileResponse.getData().getThumbnailImage());
				EventBus.getDefault().post(obj);
				view.hideProgressDialog();
				// Once a hide has been reported the flag is reset, so the next plain save reports
				// onProfileSaved again.
				if (locationHideRequested) {
					view.onLocationHidden();
					locationHideRequested = false;
				} else {
					view.onProfileSaved();
				}

				break;
			case "user/logout":
				view.onUnauthenticated();
				break;
			case "user/delete":
				GenericResponse genericResponse = (GenericResponse) response;
				// Only code 0 counts as a deletion; any other code leaves the view unchanged.
				if (genericResponse.getCode() == 0) {
					view.onAccountDeleted();
				}
				break;
			case "user/isHjHandleAvailable":
				HandleValidityResponse validityResponse = (HandleValidityResponse) response;
				// Code 0 with a valid handle reports its availability, and code 0 with an invalid
				// handle shows the invalid message; any other code reports the handle as
				// unavailable.
				if (validityResponse.getCode() == 0) {
					if (validityResponse.getData().isValid()) {
						view.showHandleAvailability(validityResponse.getData().isAvailable());
					} else {
						view.showHandleInvalid();

					}
				} else {
					view.showHandleAvailability(false);
				}
				break;
			case "user/smLink":
				ProfileResponse smResp = (ProfileResponse) response;
				if (smResp.getCode() == 0) {
					AppStorage.saveOwnProfile(smResp.getData());
					JsonObject smProfileObj = new JsonObject();
					smProfileObj.addProperty("updateOwnProfileData", true);
					EventBus.getDefault().post(smProfileObj);
					view.hideLoadingView();
					// The link prompt shows only when the Google user id is present but empty; a
					// null or non-empty id is reported as linked.
					if (smResp.getData().getGoogleUserId() != null && smResp.getData().getGoogleUserId().isEmpty()) {
						view.showSocialLinkPrompt();
					} else {

						view.onSocialLinked();
					}

				} else {
					view.showErrorMessage(smResp.getMessage());
				}
				break;
		}

	}

	@Override
	public void onResponseError(String error, String endpoint, int code) {
		// smLink errors return early after their three view calls. An update-profile error first
		// clears locationHideRequested, so the next successful save is reported as a save, then
		// falls through to the shared handling that every other endpoint also reaches.
		switch (endpoint) {
			case "user/smLink":
				view.showErrorMessage(error);
				view.hideProgressDialog();
				view.hideLoadingView();
				return;
			case "user/update/profile":
				locationHideRequested = false;
				break;
		}

		view.showErrorMessage(error);
		view.hideProgressDialog();
		view.hideLoadingView();

	}

	public void deleteAccount(String reason) {
		JsonObject reqParam = new JsonObject();
		reqParam.addProperty("reason", reason);
		Subscription subscription = serviceModel.deleteAccount(reqParam);
		subscriptions.add(subscription);
	}

	/**
	 * The token, id and type are sent as smToken, smId and smType, and the reply is handled under
	 * user/smLink in onResult.
	 */
	public void linkSocialMedia(String smToken, String smId, String type) {
		JsonObject reqParam = new JsonObject();
		reqParam.addProperty("smToken", smToken);
		reqParam.addProperty("smId", smId);
		reqParam.addProperty("smType", type);
		Subscription subscription = serviceModel.linkSocialMedia(reqParam);
		subscriptions.add(subscription);
	}

	/**
	 * Sends only the language array and skips null entries, so ["en", null, "fr"] goes out as
	 * ["en","fr"]. The progress dialog shown here is hidden by the update-profile reply or by an
	 * error.
	 */
	public void saveSecondaryLanguages(Profile profile) {
		view.showProgressDialogRes(R.string.saving_profile);
		JsonObject jsonObject = new JsonObject();
		JsonArray array = new JsonArray();
		for (String lang :
				profile.getSecondaryLanguages()) {
			if (lang != null) {
				array.add(new JsonPrimitive(lang));
			}
		}
		jsonObject.add("language", array);
		Subscription subscription = serviceModel.saveProfile(jsonObject);
		subscriptions.add(subscription);
	}

	/**
	 * Builds the full profile body and, unlike saveSecondaryLanguages, shows no progress dialog.
	 * Null entries are dropped from the language array as in that method.
	 */
	public void saveProfile(Profile profile, String path, boolean isLocalAvatar, String idToken, String gender, Long birthdayMillis, String handleId) {
		JsonObject object = new JsonObject();
		JsonArray array = new JsonArray();
		for (String lang : profile.getSecondaryLanguages()) {

			if (lang != null) {
				array.add(new JsonPrimitive(lang));
			}

		}
		object.add("language", array);
		object.addProperty("hwId", handleId);
		object.addProperty("uid", AppStorage.getUid());
		object.addProperty("name", profile.getUserName());
		object.addProperty("email", profile.getEmail());
		object.addProperty("location", profile.getLocation());
		object.addProperty("about", profile.getAbout());
		object.addProperty("online", profile.getIsOnline());
		object.addProperty("hjHandle", profile.getUserHandle());
		object.addProperty("twitterHandle", profile.getTwitterHandle());
		object.addProperty("instagramHandle", profile.getInstagramHandle());

		// For a local avatar the same path is sent as both the full image and the thumbnail;
		// otherwise neither field is sent.
		if (isLocalAvatar) {
			object.addProperty("avatar", path);
			object.addProperty("avatarThumbnail", path);

		}
		// The phone number, country code and idToken are sent only when both the phone number and
		// idToken are non-empty.
		if (!TextUtils.isEmpty(profile.getPhoneNumber()) && !TextUtils.isEmpty(idToken)) {
			object.addProperty("phoneNumber", profile.getPhoneNumber());
			object.addProperty("countryCode", profile.getCountryCode());
			if (profile.getPhoneNumber().isEmpty()) {
				object.addProperty("idToken", idToken);
			} else {
				object.addProperty("idToken", idToken);
			}

		}

		// Maps Male to 1, Female to 2 and Non-binary to 3; any other non-empty text sends 0, and
		// an empty gender leaves the field out.
		if (!TextUtils.isEmpty(gender)) {
			int gen = 0;
			if (gender.equals("Male")) {
				gen = 1;
			} else if (gender.equals("Female")) {
				gen = 2;
			} else if (gender.equals("Non-binary")) {
				gen = 3;
			}
			object.addProperty("gender", gen);
		}
		// A birthday of 0 is treated as unset and left out. birthdayMillis is unboxed here, so it
		// must not be null.
		if (birthdayMillis != 0L) {
			object.addProperty("birthday", birthdayMillis);
		}
		Subscription subscription = serviceModel.saveProfile(object);
		subscriptions.add(subscription);
	}

	/**
	 * In RxJava 1 a CompositeSubscription stays unsubscribed after this, so any later add cancels
	 * its request at once; the presenter cannot be reused once this is called.
	 */
	public void clearSubscriptions() {

		subscriptions.unsubscribe();
	}

	public void saveLocation(Address address, double latitude, double longitude) {
		JsonObject obj = new JsonObject();
		// Gson serialises the Address into a nested JSON object, which is sent next to the
		// coordinates.
		obj.add("address", new Gson().toJsonTree(address));
		obj.addProperty("latitude", latitude);
		obj.addProperty("longitude", longitude);
		subscriptions.add(serviceModel.saveProfile(obj));
	}

	public void hideLocation(boolean hide) {
		// The flag is set before the request goes out so the reply is sure to find it. The sent
		// value runs opposite to the argument: hide=true sends hideLocation 0, and false sends 1.
		locationHideRequested = true;
		JsonObject obj = new JsonObject();
		obj.addProperty("hideLocation", hide ? 0 : 1);
		subscriptions.add(serviceModel.saveProfile(obj));
	}

	/**
	 * The result is handled under user/isHjHandleAvailable in onResult, which maps its codes to
	 * view calls.
	 */
	public void validateHandle(String handle) {
		JsonObject obj = new JsonObject();
		obj.addProperty("hjHandle", handle);
		Subscription subscription = serviceModel.validateUserHandle(obj);
		subscriptions.add(subscription);
	}

}
