/*
 * Fetches and updates the user's notification settings through ProfileServiceModel. Each request
 * shows the default progress dialog, and the reply or any error hides it again. A settings fetch
 * hands the push section of the response to the view, while an update reply only hides the dialog.
 */
package com.jalnorio.haikujam.refactor.profile.presenters;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.modelresponse.UserSettingsResponse;
import com.jalnorio.haikujam.refactor.profile.contracts.NotificationSettingsContract;
import com.jalnorio.haikujam.refactor.profile.service.ProfileServiceModel;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class NotificationSettingsPresenter extends BasePresenter {
    private NotificationSettingsContract view;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ProfileServiceModel serviceModel = new ProfileServiceModel(this);

    public NotificationSettingsPresenter(NotificationSettingsContract view) {
        super(view);
        this.view = view;
    }

    @Override
    public void onResult(Object response, String endpoint) {
        // The base handling runs first, and the endpoint-specific view updates follow.
        super.onResult(response, endpoint);
        switch (endpoint) {
            case "user/settings":
                view.hideProgressDialog();
                // The response is cast to UserSettingsResponse, and only its push section reaches
                // the view.
                UserSettingsResponse res = (UserSettingsResponse) response;
                view.showPushSettings(res.getData().getPush());
                break;
            case "user/settings/update":
                view.hideProgressDialog();
                break;
        }
    }

    @Override
    public void onResponseError(String error, String endpoint, int code) {
        // Every error, whatever its endpoint, only hides the dialog; no message is shown.
        view.hideProgressDialog();
    }

    public void fetchNotificationSettings() {
        view.showDefaultProgressDialog();
        Subscription subscription = serviceModel.callNotificationStateApi();
        subscriptions.add(subscription);
    }

    /**
     * The caller supplies the whole request body, which is passed to the service model as given.
     */
    public void updateNotificationSettings(JsonObject object) {
        view.showDefaultProgressDialog();
        Subscription subscription = serviceModel.updateNotificationSettings(object);
        subscriptions.add(subscription);
    }
}
