/*
 * Feeds a suggested-jammers tab. It loads suggestions, a further list of Facebook jammers, and can
 * favourite a profile or create a group from a selection. Each call goes through
 * GroupServiceModel, which is built with this presenter, and each reply returns to onResult keyed
 * by endpoint path. Profile-list replies reach the view only when the reply, its data and its
 * profile list are all non-null. Any error just shows its message.
 */
package com.jalnorio.haikujam.refactor.dm.presenters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.dm.contracts.DirectMessageSuggestedTabViewContract;
import com.jalnorio.haikujam.refactor.dm.models.GroupServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DirectMessageSuggestedTabPresenter extends BasePresenter {

    private final DirectMessageSuggestedTabViewContract view;
    private final CompositeSubscription subscriptions;
    private final GroupServiceModel groupService;

    public DirectMessageSuggestedTabPresenter(DirectMessageSuggestedTabViewContract view) {
        super(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        groupService = new GroupServiceModel(this);
    }

    @Override
    public void onResult(Object response, String url) {
        switch (url){
            case  "/jammers/graph":
                ProfileListResponse resposne = (ProfileListResponse) response;
                // If the reply, its data block or its profile list is null, the view call is
                // skipped and the tab keeps what it already shows.
                if(resposne!=null&&resposne.getData()!=null&&resposne.getData().getProfiles()!=null)
                    view.showSuggestedProfiles(resposne.getData().getProfiles());
                break;
            case  "jammers/facebook":
                // The progress dialog is hidden before the null checks, so it closes even when
                // nothing is shown.
                view.hideProgressDialog();
                ProfileListResponse facebookJammersResponse = (ProfileListResponse) response;
                if(facebookJammersResponse!=null&&facebookJammersResponse.getData()!=null&&facebookJammersResponse.getData().getProfiles()!=null)
                    view.showMoreSuggestedProfiles(facebookJammersResponse.getData().getProfiles());
                break;

             case "/circle/createAndAdd":
                    SingleGroupResponse singleGroupReponse = (SingleGroupResponse) response;
                    view.onGroupAdded(singleGroupReponse.getGroup());
                    break;
        }
    }

    @Override
    public void onResponseError(String msg, String url,int errorCode) {
        view.showErrorMessage(msg);
    }

    /**
     * The view hears about the profile first; then the local favourite count goes up and is saved,
     * and only then is the add sent. onResponseError only shows the message, so the raised count
     * stays even if the request fails.
     */
    public void addFavourite(final Profile profile) {
        view.onProfileLoaded(profile);
        Profile ownProfile = AppStorage.getOwnProfile();
        ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount()+1);
        AppStorage.saveOwnProfile(ownProfile);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", profile.getUserId());

        Subscription subscription = groupService.addToFav(jsonObject);
        subscriptions.add(subscription);

    }

    /**
     * A null or empty selection still sends the request, just without a userList key; the created
     * group reaches view.onGroupAdded.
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
        Subscription subscription = groupService.callCreateNewGroupAndAdd(params);
        subscriptions.add(subscription);
    }

    public void loadFacebookJammers() {
        // The request goes out with an empty body, and the reply comes back under
        // jammers/facebook.
        JsonObject params = new JsonObject();

        subscriptions.add(groupService.loadFacebookJammers(params));

    }

    public void loadSuggestedJammers() {
        JsonObject params = new JsonObject();
        // nonFavourited is sent as 1, and the reply comes back under /jammers/graph.
        params.addProperty("nonFavourited", 1);
        Subscription subscription = groupService.getSuggestedJammers(params);
        subscriptions.add(subscription);
    }
}
