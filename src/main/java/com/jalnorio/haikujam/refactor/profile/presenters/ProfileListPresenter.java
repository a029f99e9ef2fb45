/*
 * Feeds one caller-owned profile list for several list screens: favourites, friends, likers,
 * active and social users, top scores, campaign users and blocked users. Each fetch method sends a
 * request, and onResult appends the returned profiles to that list and tells the view to refresh.
 * Paging uses pageValue, a cursor taken from favourites and friends replies, and page, a counter
 * for campaign users. The class also creates groups, unblocks users, handles block replies and
 * toggles favourites, adjusting the stored own-profile count at once. List loads and group
 * creation go into subscriptions; favourite and unblock requests go into actionSubscriptions.
 */
package com.jalnorio.haikujam.refactor.profile.presenters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.modelresponse.ActiveUsersListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;
import com.jalnorio.haikujam.refactor.profile.contracts.ProfileListViewContract;
import com.jalnorio.haikujam.refactor.profile.service.ProfileListServiceModel;
import com.jalnorio.haikujam.utils.Util;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ProfileListPresenter extends BasePresenter implements BasePresenterContract {

	private final ProfileListViewContract view;
	private CompositeSubscription subscriptions;
	// The favourite and unblock taps, left to finish when the screen goes; see clearSubscriptions.
	private final CompositeSubscription actionSubscriptions = new CompositeSubscription();
	private ProfileListServiceModel serviceModel;
	/**
	 * Starts empty and is replaced by each favourites or friends reply; the paged fetch methods
	 * send it back to the server.
	 */
	private String pageValue = "";
	/**
	 * Owned by the caller and appended to in place, and the view reads it after onProfilesLoaded.
	 * Nothing here clears it, so each reply adds to what is already there.
	 */
	private List<Profile> profiles;

	/**
	 * The next campaign page to request. It starts at 1 and advances only when a campaign reply
	 * has profiles, so after pages 1 and 2 both return results it holds 3, and an empty page
	 * leaves it unchanged.
	 */
	private int page = 1;

	public ProfileListPresenter(ProfileListViewContract view, List<Profile> profiles) {
		super(view);
		this.view = view;
		subscriptions = new CompositeSubscription();
		serviceModel = new ProfileListServiceModel(this);
		this.profiles = profiles;
	}

	@Override
	public void onResult(Object response, String endpoint) {
		switch (endpoint) {
			case "user/favourite/list":

				// Appends and refreshes with no size check, and the cursor is taken even from an
				// empty page.
				ProfileListResponse favListResp = (ProfileListResponse) response;
				profiles.addAll(favListResp.getData().getProfiles());
				pageValue = favListResp.getData().getPageValue();
				view.onProfilesLoaded();
				break;
			case "/jammers/score":
				ProfileListResponse scoreResp = (ProfileListResponse) response;
				// An empty top-score result shows the empty state instead of refreshing.
				if (scoreResp.getData().getProfiles().size() > 0) {
					profiles.addAll(scoreResp.getData().getProfiles());
					view.onProfilesLoaded();
				} else {
					view.showEmptyState();
				}
				break;
			case "campaign/users":
				ProfileListResponse campaignResponse = (ProfileListResponse) response;
				// An empty campaign page neither advances page nor calls the view.
				if (campaignResponse.getData().getProfiles().size() > 0) {
					profiles.addAll(campaignResponse.getData().getProfiles());
					page++;
					view.onProfilesLoaded();
				}

				break;
			case "/user/friends/list":
				ProfileListResponse friendListResp = (ProfileListResponse) response;
				// The cursor is updated before the size check, so it moves even on an empty page;
				// only a non-empty page refreshes the view.
				pageValue = friendListResp.getData().getPageValue();
				if (friendListResp.getData().getProfiles().size() > 0) {
					profiles.addAll(friendListResp.getData().getProfiles());
					view.onProfilesLoaded();
				}

				break;
			case "haiku/like/list":
				ProfileListResponse likedList = (ProfileListResponse) response;

				profiles.addAll(likedList.getData().getProfiles());
				view.onProfilesLoaded();

				break;
			case "jammers/active":
				// Active users arrive in a different response type, whose profiles sit under
				// getList.
				ActiveUsersListResponse activeUsersListResponse = (ActiveUsersListResponse) response;
				profiles.addAll(activeUsersListResponse.getData().getList());
				view.onProfilesLoaded();

				break;
			case "jammers/social":
				ProfileListResponse jammersSocialResp = (ProfileListResponse) response;
				profiles.addAll(jammersSocialResp.getData().getProfiles());
				view.onProfilesLoaded();
				break;
			case "/circle/createAndAdd":

				SingleGroupResponse singleGroupResponse = (SingleGroupResponse) response;
				view.onGroupCreated(singleGroupResponse.getGroup());
				break;
			case "user/favourite/remove":
				// The add and remove replies only show the server's message; the stored count was
				// already changed in setFavourite.
				GenericResponse removeResponse = (GenericResponse) response;
				view.showErrorMessage(removeResponse.getMessage());
				break;
			case "user/favourite/add":
				GenericResponse genericResponse = (GenericResponse) response;
				view.showErrorMessage(genericResponse.getMessage());
				AppStorage.markFavouritedAtLeastOnce();
				break;
			case "user/blocked/list":
				ProfileListResponse blockedResponse = (ProfileListResponse) response;

				// Each blocked profile is flagged blockedByMe before it is appended; an empty
				// reply shows the empty state instead.
				if (blockedResponse.getData().getProfiles().size() > 0) {

					for (Profile profile : blockedResponse.getData().getProfiles()) {
						profile.setBlockedByMe(true);
					}
					profiles.addAll(blockedResponse.getData().getProfiles());
					view.onProfilesLoaded();
				} else {
					view.showEmptyState();
				}
				break;
			case "user/unblock/":
				GenericResponse unblockResponse = (GenericResponse) response;
				view.onUserUnblocked(unblockResponse);
				break;
			case "user/block/":
				GenericResponse blockResponse = (GenericResponse) response;
				// The success text is shown before the reply is handed to the view.
				view.showErrorRes(R.string.blocked_success);
				view.onUserBlocked(blockResponse);
				break;
		}
	}

	@Override
	public void onResponseError(String error, String endpoint, int code) {
		// Every endpoint only shows the error message; no list or paging state changes here.
		view.showErrorMessage(error);
	}

	/**
	 * Moves the stored favourited count by one before the request, so 4 becomes 5 on favourite and
	 * 3 on unfavourite. It then posts a setUserFav event with the user id so other screens can
	 * update. Only the favourite branch calls view.onProfileLoaded.
	 */
	public void setFavourite(Profile profile, boolean favourite) {
		JsonObject object = new JsonObject();
		object.addProperty("userId", profile.getUserId());
		Subscription subscription = null;
		Profile ownProfile = AppStorage.getOwnProfile();
		if (favourite) {
			view.onProfileLoaded(profile);
			ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() + 1);
			subscription = serviceModel.addToFav(object);
		} else {
			ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() - 1);
			subscription = serviceModel.removeFromFav(object);
		}
		AppStorage.saveOwnProfile(ownProfile);
		JsonObject favouriteEvent = new JsonObject();
		favouriteEvent.addProperty("setUserFav", favourite);
		favouriteEvent.addProperty("userId", profile.getUserId());
		EventBus.getDefault().post(favouriteEvent);
		actionSubscriptions.add(subscription);
	}

	/**
	 * Sends the selected user ids under userList; a null or empty list sends no such field. A
	 * successful reply reaches view.onGroupCreated.
	 */
	public void createGroup(List<Profile> selectedProfileList) {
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
	 * Requests the first page of friends; no pageValue is sent.
	 */
	public void fetchFriendList(String userId) {
		JsonObject reqParam = new JsonObject();
		reqParam.addProperty("userId", userId);
		Subscription subscription = serviceModel.fetchFriendList(reqParam);
		subscriptions.add(subscription);
	}

	/**
	 * Sends the cursor kept from the previous friends reply, so it follows on from the last page
	 * loaded.
	 */
	public void fetchMoreFriends(String userId) {
		JsonObject reqParam = new JsonObject();
		reqParam.addProperty("userId", userId);
		reqParam.addProperty("pageValue", pageValue);
		Subscription subscription = serviceModel.fetchFriendList(reqParam);
		subscriptions.add(subscription);
	}

	public void fetchBlockedJammers() {
		Subscription subscription = serviceModel.getBlockeJammers();
		subscriptions.add(subscription);

	}

	/**
	 * Same as fetchFavouriteUsers, with type 1 added to the request.
	 */
	public void fetchFavouriteUsersByType(String userId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userId", userId);
		jsonObject.addProperty("type", 1);
		Subscription subscription = serviceModel.getFavouritUserList(jsonObject);
		subscriptions.add(subscription);
	}

	public void fetchFavouriteUsers(String userId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userId", userId);
		Subscription subscription = serviceModel.getFavouritUserList(jsonObject);
		subscriptions.add(subscription);
	}

	public void fetchActiveUserCount() {
		JsonObject jsonObject = new JsonObject();
		Subscription subscription = serviceModel.checkForActiveUserCount(jsonObject);
		subscriptions.add(subscription);
	}

	public void fetchJammersSocial() {
		Subscription subscription = serviceModel.getJammersSocial(new JsonObject());
		subscriptions.add(subscription);
	}


	public void fetchTopSocialScores() {
		Subscription subscription = serviceModel.getTopSocialScoreList();
		subscriptions.add(subscription);

	}

	/**
	 * Sends the current page, which only the reply handler advances, so a second call made before
	 * the reply arrives requests the same page again.
	 */
	public void fetchCampaignUsers(String campaignId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("campaignId", campaignId);
		jsonObject.addProperty("page", page);
		Subscription subscription = serviceModel.getCampaignUsers(jsonObject);
		subscriptions.add(subscription);
	}

	public void fetchLikedUsers(String haikuId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("haikuId", haikuId);
		Subscription subscription = serviceModel.getLikedList(jsonObject);
		subscriptions.add(subscription);
	}

	/**
	 * Sends the cursor kept from the previous favourites reply, along with type 1.
	 */
	public void fetchFavouriteUsersByTypePaged(String userId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userId", userId);
		jsonObject.addProperty("type", 1);
		jsonObject.addProperty("pageValue", pageValue);
		Subscription subscription = serviceModel.getFavouritUserList(jsonObject);
		subscriptions.add(subscription);
	}


	/**
	 * Sends the cursor kept from the previous favourites reply.
	 */
	public void fetchFavouriteUsersPaged(String userId) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("userId", userId);
		jsonObject.addProperty("pageValue", pageValue);
		Subscription subscription = serviceModel.getFavouritUserList(jsonObject);
		subscriptions.add(subscription);
	}

	/**
	 * Makes the same request as fetchCampaignUsers; paging comes entirely from the page field.
	 */
	public void loadMoreCampaignUsers(String campaignId) {
		fetchCampaignUsers(campaignId);
	}

	/**
	 * Goes into actionSubscriptions, which clearSubscriptions does not cancel.
	 */
	public void unblockUser(String userId) {
		Subscription subscription = serviceModel.unblockUser(userId);
		actionSubscriptions.add(subscription);
	}

	public void fetchLikedUsersPage(String haikuId, int page) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("page", page);
		Subscription subscription = serviceModel.getLikedList(jsonObject);
		subscriptions.add(subscription);
	}

	/**
	 * The caller supplies the page number; this class keeps no counter for likers.
	 */
	public void fetchHaikuLikedUsersPage(String haikuId, int page) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("haikuId",haikuId);
		jsonObject.addProperty("page", page);
		Subscription subscription = serviceModel.getLikedList(jsonObject);
		subscriptions.add(subscription);
	}

	/**
	 * The caller supplies the page number here as well, and nothing in this class tracks it.
	 */
	public void fetchJammersSocialPage(String haikuId, int page) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("page", page);
		Subscription subscription = serviceModel.getJammersSocial(jsonObject);
		subscriptions.add(subscription);
	}

	/**
	 * Cancels the list loads and group creation still running, so no reply fills a closed list.
	 * The view calls this as its view is destroyed.
	 */
	public void clearSubscriptions() {
		subscriptions.unsubscribe();
	}
}
