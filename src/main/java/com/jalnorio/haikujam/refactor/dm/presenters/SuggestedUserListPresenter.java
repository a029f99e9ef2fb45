/*
 * Backs a suggested-user list. It fetches suggested jammers into a list the caller owns, toggles
 * favourites and creates groups from a selection, all through ProfileListServiceModel. Replies
 * come back through onResult, matched on endpoint path after the base class has seen them, and
 * errors only show their message. Favourite changes update the saved own profile and post an
 * EventBus event straight away, before the server answers. Every request joins one
 * CompositeSubscription.
 */
package com.jalnorio.haikujam.refactor.dm.presenters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.dm.contracts.SuggestedUserListViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;
import com.jalnorio.haikujam.refactor.profile.service.ProfileListServiceModel;
import com.jalnorio.haikujam.utils.Util;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SuggestedUserListPresenter extends BasePresenter {

    private final SuggestedUserListViewContract view;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ProfileListServiceModel profileListService;
    /**
     * This is the caller's list, refilled in place by each graph reply, so the caller's reference
     * stays valid.
     */
    private List<Profile> profiles;

    public SuggestedUserListPresenter(SuggestedUserListViewContract view, List<Profile> profiles) {
        super(view);
        this.view = view;
        profileListService = new ProfileListServiceModel(this);
        this.profiles = profiles;
    }

    @Override
    public void onResult(Object response, String url) {
        super.onResult(response, url);
        switch (url){
             case  "/jammers/graph":
                ProfileListResponse resposne = (ProfileListResponse) response;
                // Clearing and then adding keeps the same list object; showEmptyState follows
                // every reply once the new entries are in.
                profiles.clear();
                profiles.addAll(resposne.getData().getProfiles());
                resposne.getData().getPageValue();
                view.showEmptyState();
                 break;
            case "/circle/createAndAdd":
                SingleGroupResponse singleGroupReponse = (SingleGroupResponse) response;
                view.onGroupAdded(singleGroupReponse.getGroup());
                break;
            case "user/favourite/add":
                GenericResponse responseLike = (GenericResponse) response;
                // Every successful add sets this flag again, and the server's message is shown
                // through showErrorMessage.
                AppStorage.markFavouritedAtLeastOnce();
                view.showErrorMessage(responseLike.getMessage());
                break;
        }

    }

    @Override
    public void onResponseError(String msg, String url,int errorCode) {
        // Any failure only shows its message, so local changes already saved stay as they are.
        view.showErrorMessage(msg);
    }

    /**
     * A like adds one to the local favourite count and an unlike takes one away, and the result is
     * saved before the request; a like also reports the profile to the view first. For example, a
     * like then an unlike from 0 store 1 and then 0, and an unlike from 0 stores -1.
     */
    public void setFavourite(final Profile profile,boolean isLike){
        Subscription subscription;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", profile.getUserId());
        Profile ownprofile = AppStorage.getOwnProfile();
        if(isLike){
            view.onProfileLoaded(profile);
            ownprofile.setFavouritedJammersCount(ownprofile.getFavouritedJammersCount()+1);
            subscription = profileListService.addToFav(jsonObject);
        }else {
            ownprofile.setFavouritedJammersCount(ownprofile.getFavouritedJammersCount()-1);
            subscription = profileListService.removeFromFav(jsonObject);
        }
        AppStorage.saveOwnProfile(ownprofile);
        // The event's setUserFav mirrors isLike, and it is posted whatever the server later
        // answers.
        JsonObject event = new JsonObject();
        event.addProperty("setUserFav",isLike);
        event.addProperty("userId", profile.getUserId());
        EventBus.getDefault().post(event);
        subscriptions.add(subscription);
    }

    /**
     * The parameter hides the profiles field. A null or empty selection still sends the request
     * without userList, and the new group reaches view.onGroupAdded.
     */
    public void createGroup(final List<Profile> profiles) {
        view.showProgressDialogRes(R.string.creating_group);
        JsonObject params = new JsonObject();
        if (profiles != null && profiles.size() > 0) {
            JsonArray userListArray = new JsonArray();
            for (Profile profile : profiles) {
                userListArray.add(profile.getUserId());
            }
            params.add("userList", userListArray);
        }
        Subscription subscription = profileListService.callCreateNewGroupAndAdd(params);
        subscriptions.add(subscription);
    }

    public void loadSuggestedJammers() {
        JsonObject params = new JsonObject();
        // nonFavourited is sent as 1, and the reply replaces the shared list in onResult.
        params.addProperty("nonFavourited", 1);
        Subscription subscription = profileListService.getSuggestedJammers(params);
        subscriptions.add(subscription);
    }


}
