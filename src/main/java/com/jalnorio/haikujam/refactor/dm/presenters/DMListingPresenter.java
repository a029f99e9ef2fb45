/*
 * Loads the user's favourite profiles for a listing screen and routes server replies to the view
 * by endpoint path. loadFavouriteUsers sends an empty body through GroupServiceModel, and the list
 * comes back under user/favourite/list with the profiles and a count. The same onResult also
 * passes on a created group and the message of a favourite removal.
 */
package com.jalnorio.haikujam.refactor.dm.presenters;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.dm.contracts.DMListingViewContract;
import com.jalnorio.haikujam.refactor.dm.models.GroupServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DMListingPresenter extends BasePresenter implements BasePresenterContract{

    private final DMListingViewContract view;
    private final CompositeSubscription subscriptions;
    private final GroupServiceModel groupService;

    public DMListingPresenter(DMListingViewContract view) {
        super(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        groupService = new GroupServiceModel(this);
    }

    @Override
    public void onResult(Object response, String url) {
        super.onResult(response, url);
        switch (url){
            case "/circle/createAndAdd":
                SingleGroupResponse singleGroupReponse = (SingleGroupResponse) response;
                view.onGroupAdded(singleGroupReponse.getGroup());
                break;
            case "user/favourite/list":
                ProfileListResponse profileResponse = (ProfileListResponse) response;
                // The profiles and the count from the same reply go to the view together.
                view.showProfiles(profileResponse.getData().getProfiles(),profileResponse.getData().getCount());
                break;
            case "user/favourite/remove":
                // The removal's server message goes to the error-message display, the same channel
                // onResponseError uses.
                GenericResponse message = (GenericResponse) response;
                view.showErrorMessage(message.getMessage());
                break;
        }
    }

    @Override
    public void onResponseError(String msg, String url,int errorCode) {
        view.showErrorMessage(msg);
    }

    public void loadFavouriteUsers() {

        // The body is an empty object, so the favourite list is requested with no parameters at
        // all.
        JsonObject jsonObject = new JsonObject();

        Subscription subscription = groupService.getFavouritUserList(jsonObject);
        subscriptions.add(subscription);
    }
}
