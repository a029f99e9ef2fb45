package com.jalnorio.haikujam.refactor.contacts.presenters;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.contacts.contracts.ContactListViewContract;
import com.jalnorio.haikujam.refactor.dm.models.ContactsServiceModel;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileListResponse;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SingleGroupResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the contact screens. Results and errors from ContactsServiceModel come back tagged
 * with an action string, and that string decides the response cast and the view callback.
 */
public class MyContactsPresenter extends BasePresenter {
    private final ContactsServiceModel contactsModel;
    private final ContactListViewContract view;
    private final CompositeSubscription subscriptions;
    private boolean isFavCalled = false;

    public MyContactsPresenter(ContactListViewContract view) {
        super(view);
        this.view = view;
        subscriptions = new CompositeSubscription();
        contactsModel = new ContactsServiceModel(this);

    }

    @Override
    public void onResult(Object data, String action) {
        // There is no default case. An action string that differs from these labels, even by a
        // leading slash, is dropped without any view update.
        switch (action) {
            case "jammers/social":
                view.hideProgressDialog();
                ProfileListResponse socialjammers = (ProfileListResponse) data;
                view.showSuggestions(socialjammers);
                break;
            case "/circle/createAndAdd":
                SingleGroupResponse groupResponse = (SingleGroupResponse) data;
                view.showGroup(groupResponse.getGroup());
                break;
            case "/jammers/contact":
                view.hideProgressDialog();
                ProfileListResponse profileListResponse = (ProfileListResponse) data;
                view.showFriends(profileListResponse);
                break;
            case "user/smLink":
                ProfileResponse profileResponse = (ProfileResponse) data;
                // Only code 0 counts as success. The own profile is saved first, then an event is
                // posted so other listeners can reload it.
                if (profileResponse.getCode() == 0) {
                    AppStorage.saveOwnProfile(profileResponse.getData());
                    JsonObject updateOwnProfileData = new JsonObject();
                    updateOwnProfileData.addProperty("updateOwnProfileData", true);
                    EventBus.getDefault().post(updateOwnProfileData);
                    // The Facebook id is checked before the Google id. When both are set, only
                    // showEmpty runs.
                    if (profileResponse.getData().getFbUserId() != null && !profileResponse.getData().getFbUserId().isEmpty()) {
                        view.showEmpty();
                    } else if (profileResponse.getData().getGoogleUserId() != null && !profileResponse.getData().getGoogleUserId().isEmpty()) {
                        view.hideEmpty();
                    } else {
                        view.hideProgress();
                    }
                } else {
                    view.showErrorMessage(profileResponse.getMessage());
                }
                break;
            case "/jammers/emailContact":
                view.hideProgressDialog();
                ProfileListResponse emailContacts = (ProfileListResponse) data;
                view.showFriends(emailContacts);
                break;
            case "jammers/facebook":
                view.hideProgressDialog();
                ProfileListResponse friendlist = (ProfileListResponse) data;
                view.showSuggestions(friendlist);
                break;
            case "user/favourite/add":
                // Only a bulk add through addFavourites sets this flag. A single add through
                // addFavourite clears it, so its result changes nothing on the view.
                if (isFavCalled) {
                    view.hideProgressDialog();
                    view.showProgress();
                }
                break;
        }
    }

    @Override
    public void onResponseError(String message, String action, int code) {
        // The error message is shown for every action, but progress is hidden only for the listed
        // actions.
        view.showErrorMessage(message);
        switch (action) {
            case "jammers/social":
            case "jammers/facebook":
            case "/jammers/emailContact":
            case "user/smLink":
            case "/jammers/contact":
                view.hideProgress();
                break;
            case "/circle/createAndAdd":
                view.hideProgressDialog();
                break;
            case "user/favourite/add":
                if (isFavCalled) {
                    view.hideProgressDialog();
                }
                break;
        }
    }

    public void loadSocialJammers() {
        subscriptions.add(contactsModel.getJammersSocial(new JsonObject()));
    }

    public void createGroup(final List<Profile> users) {
        view.showProgressDialogRes(R.string.creating_group);
        JsonObject params = new JsonObject();
        // A null or empty list still sends the request, just without a "userList" field.
        if (users != null && users.size() > 0) {
            JsonArray usersArray = new JsonArray();

            for (Profile profile : users) {
                usersArray.add(profile.getUserId());
            }
            params.add("userList", usersArray);
        }
        subscriptions.add(contactsModel.callCreateNewGroupAndAdd(params));
    }


    public void loadMyContacts() {
        JsonObject myContacts = new JsonObject();
        subscriptions.add(contactsModel.callGetMyContactsJammers(myContacts,false));
    }

    public void loadGoogleContacts() {
        JsonObject googleContacts = new JsonObject();
        subscriptions.add(contactsModel.getMyGoogleContactsOnHJ(googleContacts,false));
    }

    public void linkSocialMedia(String smToken, String smId, String smType) {
        JsonObject params = new JsonObject();
        params.addProperty("smToken", smToken);
        params.addProperty("smId", smId);
        params.addProperty("smType", smType);
        subscriptions.add(contactsModel.linkSocialMedia(params));
    }

    public void addFavourite(Profile profile) {
        // The stored favourite count is raised by one before the request is sent, not when the
        // result arrives.
        isFavCalled = false;
        view.onProfileLoaded(profile);
        Profile ownProfile = AppStorage.getOwnProfile();
        ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() + 1);
        AppStorage.saveOwnProfile(ownProfile);
        JsonObject params = new JsonObject();
        params.addProperty("userId", profile.getUserId());
        subscriptions.add(contactsModel.addToFav(params));
    }

    public void addFavourites(ArrayList<Profile> favList) {
        isFavCalled = true;
        // An empty list sends no request and shows no dialog, but the flag above has already been
        // set to true.
        if (favList.size() > 0) {
            view.showProgressDialog("Favourating your friends");
            JsonArray usersArray = new JsonArray();

            for (Profile profile : favList) {
                usersArray.add(new JsonPrimitive(profile.getUserId()));
            }
            Profile ownProfile = AppStorage.getOwnProfile();
            // The count grows by the list size, so favouriting 3 friends from a count of 5 stores
            // 8.
            ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() + favList.size());
            AppStorage.saveOwnProfile(ownProfile);
            JsonObject params = new JsonObject();
            params.add("userIds", usersArray);
            subscriptions.add(contactsModel.addToFav(params));
        }
    }

    public void removeFavourite(String userId) {
        Profile ownProfile = AppStorage.getOwnProfile();
        // The stored count is lowered by one before the request is sent.
        ownProfile.setFavouritedJammersCount(ownProfile.getFavouritedJammersCount() - 1);
        AppStorage.saveOwnProfile(ownProfile);
        JsonObject params = new JsonObject();
        params.addProperty("userId", userId);
        subscriptions.add(contactsModel.removeFromFav(params));
    }
}
