/*
 * Backs a screen that either adds chosen profiles to an existing group or creates a new group from
 * them, both through GroupServiceModel. The service is built with this presenter, whose onResult
 * matches the endpoint path of each reply to pick the view call. Errors from either request only
 * show their message. All requests are kept in one CompositeSubscription.
 */
package com.jalnorio.haikujam.refactor.dm.presenters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.dm.contracts.CreateGroupViewContract;
import com.jalnorio.haikujam.refactor.dm.models.GroupServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CreateGroupPresenter extends BasePresenter implements BasePresenterContract{

    private final CreateGroupViewContract view;
    private final CompositeSubscription subscriptions;
    private final GroupServiceModel groupService;

    public CreateGroupPresenter(CreateGroupViewContract view) {
        super(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        groupService = new GroupServiceModel(this);
    }


    @Override
    public void onResult(Object response, String url) {
        // The base class handles each reply before the path switch.
        super.onResult(response, url);
        switch (url){
            case "circle/addMember":
                // The add-member branch hides the progress dialog before showing the updated
                // group; the create branch does not hide it here.
                view.hideProgressDialog();
                SingleGroupResponse singleGroupReponse = (SingleGroupResponse) response;
                view.showSingleGroup(singleGroupReponse);
                break;
            case "/circle/createAndAdd":
                SingleGroupResponse createdGroupResponse = (SingleGroupResponse) response;
                view.onGroupAdded(createdGroupResponse.getGroup());
                break;
        }
    }

    @Override
    public void onResponseError(String msg, String url, int errorCode) {
        view.showErrorMessage(msg);
    }

    /**
     * The request carries circleId plus userList, which holds the given profiles' ids in order.
     * For example, profiles with ids a and b send {"circleId": groupId, "userList": ["a","b"]}. An
     * empty list sends an empty array, and a null list throws in the loop after the dialog is
     * already showing.
     */
    public void addMembers(final String groupId, final List<Profile> profiles) {
        view.showCancelableProgressDialog("Adding memebrs");
        JsonObject params = new JsonObject();
        params.addProperty("circleId", groupId);
        ArrayList<String> userIds = new ArrayList<>();
        for(Profile profile : profiles)
            userIds.add(profile.getUserId());

        // The ids are gathered first and then copied into the JSON array in a second pass, so
        // their order is kept.
        JsonArray userListJsonArray = new JsonArray();
        for (String id : userIds)
            userListJsonArray.add(id);
        params.add("userList", userListJsonArray);
        Subscription subscription = groupService.addMemberInGroup(params);
        subscriptions.add(subscription);
    }


    /**
     * Unlike addMembers, a null or empty selection is accepted here; the request still goes out,
     * just without userList.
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

}
