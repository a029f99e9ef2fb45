/*
 * Runs the direct-message group list. It pages group lists from the server, loads group info,
 * activity counts and single haikus, and sends favourite, delete and leave requests. All of these
 * go through one GroupServiceModel, which reports back to onResult by endpoint path. Paging is
 * driven by currentPage: each circle/list reply resets it from the page marker the server returns,
 * and loadNextPage reuses that value for its next request.
 */
package com.jalnorio.haikujam.refactor.dm.presenters;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.dm.contracts.DMMainListViewContract;
import com.jalnorio.haikujam.refactor.dm.models.GroupServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.CircleActivityCountResponse;
import com.jalnorio.haikujam.refactor.modelresponse.GenericResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.GroupListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.HaikuListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DMMainListPresenter extends BasePresenter implements BasePresenterContract {

    private final DMMainListViewContract view;
    private final CompositeSubscription subscriptions;
    // The loads, whose replies go to the view; see clearSubscriptions.
    private final CompositeSubscription loadSubscriptions = new CompositeSubscription();
    private final GroupServiceModel groupService;
    /**
     * Holds the page number parsed from the latest circle/list reply. It starts at 1 and decides
     * which view call a reply gets and whether loadNextPage sends anything.
     */
    private int currentPage = 1;

    public DMMainListPresenter(DMMainListViewContract view) {
        super(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        groupService = new GroupServiceModel(this);
    }

    @Override
    public void onResult(Object response, String url) {
        switch (url) {
            case "circle/list":
                GroupListResponse groupListResponse = (GroupListResponse) response;

                final GroupListResponse.GroupList groupList = groupListResponse.getData();
                final ArrayList<Group> groups = groupList.getGroups();

                // the page number sits between ':' and '|'
                String pageValue = groupList.getPageValue();
                // For example, "p:3|x" gives "3" and currentPage 3; a marker with no '|' makes
                // substring throw.
                pageValue = pageValue.substring(pageValue.indexOf(":") + 1, pageValue.indexOf("|"));
                currentPage = Integer.parseInt(pageValue);

                // Markers above 2 are later pages: a non-empty page goes whole to showGroupList,
                // while an empty one only hides the progress.
                if (currentPage > 2) {
                    if (groups.size() > 0) {
                        view.showGroupList(groupList);
                    } else {
                        view.hideProgress();
                    }

                } else {
                    // Markers of 1 or 2 hand the groups and the unread DM count to showGroups.
                    view.showGroups(groupList.getGroups(), groupListResponse.getData().getUnreadDMCount());
                    // A marker of 2 with more than one group triggers a request for page 2 of the
                    // user's own list.
                    if (currentPage == 2) {
                        if (groups.size() > 1) {
                            loadDirectMessagePage(AppStorage.getUserId(), 2);
                        }
                    }
                }

                break;
            case "/haiku/details/":
                HaikuListResponse haikuListResponse = (HaikuListResponse) response;
                // Only the first haiku is shown; an empty list shows nothing.
                if (!haikuListResponse.getData().getHaikuList().isEmpty())
                    view.showHaiku(haikuListResponse.getData().getHaikuList().get(0));
                break;
            case "circle/leave":
                // Leave replies go back to the view's own onResult unchanged, under the same path.
                view.onResult(response, "circle/leave");
                break;
            case "circle/lastCircleUser":
                CircleActivityCountResponse circleActivityCountResponse = (CircleActivityCountResponse) response;
                view.showActivityCount(circleActivityCountResponse);
                break;
            case "circle/getInfo":
                SingleGroupResponse singleGroupResponse = (SingleGroupResponse) response;
                view.onResult(singleGroupResponse, "circle/getInfo");
                break;
            case "jam/delete":
                // The delete reply hides the progress dialog before it is passed on.
                view.hideProgressDialog();
                GenericResponse genericResponse = (GenericResponse) response;
                view.onResult(genericResponse, "jam/delete");
                break;
        }
    }

    @Override
    public void onResponseError(String msg, String url, int errorCode) {
        switch (url) {
            case "circle/list":
                break;
        }
        // Whatever the path, every failure ends in the same error message on the view.
        view.showErrorMessage(msg);
    }


    /**
     * The view hears about the profile first; then the local favourite count goes up by one and is
     * saved before the request. The add goes into subscriptions, so clearSubscriptions leaves it
     * running.
     */
    public void addFavourite(final Profile profile) {
        view.onProfileLoaded(profile);
        Profile ownProfile = AppStorage.getOwnProfile();
        ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() + 1);
        AppStorage.saveOwnProfile(ownProfile);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", profile.getUserId());

        Subscription subscription = groupService.addToFav(jsonObject);
        subscriptions.add(subscription);
    }

    public void loadGroups() {
        // This sends only the activity-count request, whose reply reaches showActivityCount under
        // circle/lastCircleUser.
        Subscription subscription = groupService.loadCircleActivityCount();
        loadSubscriptions.add(subscription);
    }

    /**
     * selectedItemList goes out as userList and deletableList as circleList, each copied in order;
     * empty lists send empty arrays.
     */
    public void deleteGroups(ArrayList<String> deletableList, ArrayList<String> selectedItemList) {
        view.showDefaultProgressDialog();
        JsonObject params = new JsonObject();
        JsonArray userListArray = new JsonArray();
        JsonArray circleListArray = new JsonArray();

        for (String groupId : selectedItemList)
            userListArray.add(groupId);

        for (String groupId : deletableList)
            circleListArray.add(groupId);

        params.add("userList", userListArray);
        params.add("circleList", circleListArray);
        Subscription subscription = groupService.deleteGroup(params);
        subscriptions.add(subscription);
    }

    public void loadGroupInfo(String circleId) {
        JsonObject params = new JsonObject();
        params.addProperty("circleId", circleId);
        params.addProperty("new", 1);
        // The reply comes back under circle/getInfo and is handed to the view's onResult.
        Subscription subscription = groupService.getGroupInfo(params);
        loadSubscriptions.add(subscription);
    }


    /**
     * The own user's id is left out of the body, so a userId appears only for another user; filter
     * 0 and directJam 1 go with every page. For example, loadFirstPage passes
     * AppStorage.getUserId(), which gives {"filter":0,"directJam":1,"page":2}.
     */
    public void loadDirectMessagePage(String userId, int page) {
        Log.d("DMFetch", "trying page " + page);
        Log.d("DMFetch", "loading page " + page);
        JsonObject params = new JsonObject();
        if (!userId.equals(AppStorage.getUserId()))
            params.addProperty("userId", userId);
        params.addProperty("filter", 0);
        params.addProperty("directJam", 1);
        params.addProperty("page", page);

        fetchGroupPage(params);
    }

    private void fetchGroupPage(JsonObject params) {
        // Every page request counts as a load, so clearSubscriptions can cancel it.
        Subscription subscription = groupService.loadGroupList(params);
        loadSubscriptions.add(subscription);
    }


    public void loadHaikuById(String haikuId) {
        Subscription subscription = groupService.getHaikuById(haikuId);
        loadSubscriptions.add(subscription);
    }

    public void leaveGroup(final String groupId) {

        JsonObject params = new JsonObject();
        // Only circleId is sent, and the reply reaches the view's onResult under circle/leave.
        params.addProperty("circleId", groupId);
        Subscription subscription = groupService.leaveGroup(params);
        subscriptions.add(subscription);
    }

    public void loadNextPage() {
        // Nothing is sent until a reply has set currentPage above 2; after that, the request asks
        // for the same page number the last marker held.
        if (currentPage > 2) {
            loadDirectMessagePage(AppStorage.getOwnProfile().getUserId(), currentPage);
        }
    }

    public void loadFirstPage() {
        // Paging starts at page 2 of the user's own list, not at page 1.
        loadDirectMessagePage(AppStorage.getUserId(), 2);
    }

    public void removeFavourite(final String userId) {
        // The local count drops by one and is saved before the request, with no view callback.
        Profile profile = AppStorage.getOwnProfile();
        profile.setFavouritedJammersCount(profile.getFavouritedJammersCount() - 1);
        AppStorage.saveOwnProfile(profile);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);

        Subscription subscription = groupService.removeFromFav(jsonObject);
        subscriptions.add(subscription);
    }

    /**
     * Cancels the loads still running, so their replies do not reach a closed list. The view calls
     * this as its view is destroyed. Favourites, deletes and leaves are left to finish.
     */
    public void clearSubscriptions() {
        loadSubscriptions.unsubscribe();
    }
}
