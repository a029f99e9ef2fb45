/*
 * Base class for presenters. It keeps the screen as a BaseViewContract, a ServiceModel built with
 * this presenter so that the model can call the contract methods back, and a CompositeSubscription
 * that collects the requests started here. Service callbacks for errors, bans and lost
 * authentication become calls on the view, and sendPlayerId both posts a player id and logs it for
 * analytics.
 */
package com.jalnorio.haikujam.refactor.base;

import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter implements BasePresenterContract {

    /**
     * Static and so shared by every presenter: the unauthenticated error is shown once for the
     * whole process, since nothing here sets it back.
     */
    static boolean unauthenticatedShown = false;
    private final BaseViewContract view;
    private ServiceModel serviceModel;


    private final CompositeSubscription subscriptions;

    public BasePresenter(BaseViewContract view) {
        this.view = view;
        serviceModel = new ServiceModel(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public final void showMessage(int messageResId) {
        if (view != null) {
            view.showMessage(messageResId);
        }
    }

    /**
     * Show message if unauthenticated
     */
    @Override
    public final void onUnauthenticated() {
        if (!unauthenticatedShown) {
            unauthenticatedShown = true;
            view.showErrorRes(R.string.unauthenticated_user);
        }
        // The view's onUnauthenticated runs on every call, even when the message was skipped.
        view.onUnauthenticated();
    }

    @Override
    public void onResult(Object response, String tag) {

    }

    @Override
    public final void onError(Throwable error, int responseErrorCode, String endpoint) {
        if (view != null) {
            view.hideProgressDialog();
            view.hideLoadingView();
        }
    }

    @Override
    public void onBanned(String errorMessage) {
        view.showMessage(R.string.banned);
    }

    public void logServerError(String error) {
        Log.i("ServerResponseError", error);
    }

    public void logout() {
        serviceModel.logout();
    }

    public void sendPlayerId(String playerId) {
        // An empty id sends nothing.
        if (!playerId.isEmpty()) {
            JsonObject params = new JsonObject();
            params.addProperty("playerId", playerId);
            Subscription subscription = serviceModel.sendOneSignalPlayerId(params);
            subscriptions.add(subscription);
            // The analytics log runs 1 second later, whatever the request's outcome.
            new Handler().postDelayed(() -> AnalyticsUtils.logOneSignalWriteKey(playerId), 1000);
        }
    }
}
