/*
 * Backs a screen that lists suggested jammers, lets the user favourite or unfavourite them, and
 * builds a group from a selection. Requests go out through a ProfileListServiceModel that is given
 * this presenter. Each reply comes back to onResult keyed by its endpoint path, and that path
 * picks the cast and the view call. The profile list is shared with the caller: a graph reply
 * replaces its contents in place, so whoever passed the list in sees the new entries. Every
 * request's Subscription joins one composite, which clearSubscriptions cancels.
 */
package com.jalnorio.haikujam.refactor.dm.presenters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.dm.contracts.AddFavouritesViewContract;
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

public class AddFavouritesPresenter extends BasePresenter {

    private final AddFavouritesViewContract view;
    /**
     * Once unsubscribe has run, a CompositeSubscription unsubscribes anything added later at once,
     * so requests made after clearSubscriptions are cancelled immediately.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ProfileListServiceModel profileListService;
    private List<Profile> profiles;

    public AddFavouritesPresenter(AddFavouritesViewContract view,List<Profile> profiles) {
        super(view);
        this.view = view;
        profileListService = new ProfileListServiceModel(this);
        this.profiles = profiles;
    }

    @Override
    public void onResult(Object response, String url) {
        // The base class sees every reply first, before the endpoint-specific handling below.
        super.onResult(response, url);
        switch (url){
            case  "/jammers/graph":
                ProfileListResponse resposne = (ProfileListResponse) response;
                // Clearing and refilling keeps the caller's list object, so anything holding that
                // reference sees the new profiles; showEmptyState runs after every graph reply,
                // full or empty, once the list holds the new data.
                profiles.clear();
                profiles.addAll(resposne.getData().getProfiles());
                view.showEmptyState();
                break;
            case "/circle/createAndAdd":
                SingleGroupResponse singleGroupReponse = (SingleGroupResponse) response;
                view.onGroupAdded(singleGroupReponse.getGroup());
                break;
            // Each successful add sets the AppStorage flag, not only the first one, and the
            // server's message is shown through the error-message call.
            case "user/favourite/add":
                GenericResponse responseLike = (GenericResponse) response;
                AppStorage.markFavouritedAtLeastOnce();
                view.showErrorMessage(responseLike.getMessage());
                break;
        }

    }

    @Override
    public void onResponseError(String msg, String url,int errorCode) {
        // Every failure, whatever the path, only shows its message.
        view.showErrorMessage(msg);
    }

    /**
     * The local favourite count changes before any reply, and the own profile is saved either way.
     * For example, a count of 4 becomes 5 on a like and returns to 4 on a following unlike, and
     * onResponseError does not undo it.
     */
    public void setFavourite(final Profile profile,boolean isLike){
        Subscription subscription;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", profile.getUserId());
        Profile ownprofile = AppStorage.getOwnProfile();
        if(isLike){
            // Only a like reports the profile to the view, and it does so before the request goes
            // out.
            view.onProfileLoaded(profile);
            ownprofile.setFavouritedJammersCount(ownprofile.getFavouritedJammersCount()+1);
            subscription = profileListService.addToFav(jsonObject);
        }else {
            ownprofile.setFavouritedJammersCount(ownprofile.getFavouritedJammersCount()-1);
            subscription = profileListService.removeFromFav(jsonObject);
        }
        AppStorage.saveOwnProfile(ownprofile);
        // The event carries setUserFav and userId for subscribers on the default EventBus, and it
        // is posted before the server has answered.
        JsonObject event = new JsonObject();
        event.addProperty("setUserFav",isLike);
        event.addProperty("userId", profile.getUserId());
        EventBus.getDefault().post(event);
        subscriptions.add(subscription);
    }

    /**
     * The parameter hides the profiles field, so the shared list is not used here. A null or empty
     * selection still sends the request, just without a userList key, and the new group reaches
     * view.onGroupAdded through onResult.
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
        // nonFavourited is sent as 1; the reply arrives under /jammers/graph and replaces the
        // shared list.
        params.addProperty("nonFavourited", 1);
        Subscription subscription = profileListService.getSuggestedJammers(params);
        subscriptions.add(subscription);
    }

    public void clearSubscriptions() {
        // This cancels favourite changes as well as loads, so no later reply reaches the view.
        subscriptions.unsubscribe();
    }
}
