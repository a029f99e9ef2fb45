/*
 * Turns the results of RxJava API calls into calls on a presenter, with one subscriber tied to one
 * presenter and one endpoint string. onNext serializes each response with Gson, reads its "code"
 * field and routes to success, unauthenticated, banned or response-error callbacks. onError sorts
 * failures by exception type and, for HTTP errors, by the "code" in the error body. Most callbacks
 * also receive the endpoint so the presenter can tell which request they concern. onCompleted does
 * nothing.
 */
package com.jalnorio.haikujam.refactor.network;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.utils.AnalyticsUtils;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class APICallSubscriber<T> extends Subscriber<T> {
    /**
     * onError compares this without regard to case, but onNext compares it exactly.
     */
    private String endpoint;
    private BasePresenterContract presenter;

    public APICallSubscriber(BasePresenterContract mPresenter, String endPoint) {
        this.presenter = mPresenter;
        this.endpoint = endPoint;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Only the 500 case below sets this before it is passed on.
        String msg = "";
        Log.e("onError", endpoint + ": " + e.getLocalizedMessage());
        for (StackTraceElement element : e.getStackTrace())
            Log.e("onError", element.toString());

        if (e instanceof NoConnectivityException) {
            // these endpoints are polled in the background, so no connectivity message is shown for them
            if (endpoint.equalsIgnoreCase("circle/lastCircleUser") || endpoint.equalsIgnoreCase("jammers/active"))
                return;
            presenter.showMessage(R.string.error_internet_advice);
        } else if (e instanceof NullPointerException) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().setCustomKey("This is a NPE crash in ", endpoint);
            // Instead of reaching the presenter, a null pointer is tagged in Crashlytics with the
            // endpoint and rethrown, so it ends as a crash.
            throw new RuntimeException("This is a NPE crash");
        } else if (e instanceof TimeoutException && endpoint.equalsIgnoreCase("/campaign/onBoardingCampaigns")) {
            presenter.onResponseError("", endpoint, 500);
            e.printStackTrace();
        } else if (e instanceof HttpException) {
            try {
                // If reading the body fails or it is not a JSON object, the catches below report
                // the original exception with -1.
                JSONObject jsonObject = new JSONObject(((HttpException) e).response().errorBody().string());
                // A body without "code" is treated as a server failure; codes other than 500, 420
                // and 421 are reported as response errors.
                int errorCode = jsonObject.optInt("code", 500);
                // 420: unauthenticated, 421: banned, 500: server failure
                switch (errorCode) {
                    case 500:
                        msg = "Something went wrong on server";
                        presenter.onResponseError(msg, endpoint, 500);
                        break;
                    case 420:
                        presenter.onUnauthenticated();
                        break;
                    case 421:
                        presenter.onBanned("");
                        break;
                    default:
                        presenter.onResponseError(jsonObject.optString("message"), endpoint, errorCode);
                        break;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                presenter.onError(e, -1, endpoint);
            } catch (JSONException exc) {
                exc.printStackTrace();
                presenter.onError(e, -1, endpoint);
            }
            e.printStackTrace();
        } else {
            presenter.onError(e, -1, endpoint);
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(Object t) {
        // Starting at 500 means a failure before the code is read is reported as 500.
        int code = 500;
        String msg = "";
        try {
            GsonBuilder builder = new GsonBuilder();
            // With nulls serialized, a response whose code is null yields "code":null, so has() is
            // true and getInt throws; the catch then reports 500.
            builder.serializeNulls();
            Gson gson = builder.create();
            JSONObject jsonObject = new JSONObject(gson.toJson(t));
            code = jsonObject.has("code") ? jsonObject.getInt("code") : 0;
            msg = jsonObject.has("message") ? jsonObject.getString("message") : "";
        } catch (JSONException e) {
            // The error is reported once here and no further branch runs for this response.
            presenter.onResponseError("", endpoint, code);
            e.printStackTrace();
            return;
        }
        endpoint.equals("haiku/list");
        // A missing code is read as 0, so a response with no code field counts as a success.
        if (code == 0) {
            presenter.onResult(t, endpoint);
        } else if (code == 420) {
            presenter.onUnauthenticated();
        } else if (code == 1010) {
            // banned account: the response data may carry the user's handle
            String banInfo = "";
            try {
                // If this parse fails, onResponseError runs and then onBanned is still called with
                // an empty handle.
                Gson gson = new GsonBuilder().create();
                JSONObject jsonObject = new JSONObject(gson.toJson(t));
                if (jsonObject.has("data")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data.has("hjHandle")) {
                        banInfo = data.getString("hjHandle");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                presenter.onResponseError(msg, endpoint, code);
            }
            presenter.onBanned(banInfo);
        } else {
            // Only codes that are not 0, 420 or 1010 are logged to analytics before being
            // reported.
            AnalyticsUtils.logApiError(msg, endpoint);
            presenter.onResponseError(msg, endpoint, code);
        }
    }
}
