/*
 * Callbacks a presenter handles for results, errors, bans and sign-outs; BasePresenter leaves
 * onResponseError to its subclasses.
 */
package com.jalnorio.haikujam.refactor.base;

public interface BasePresenterContract {

    void showMessage(int messageResId);

    void onUnauthenticated();

    void onResult(Object response, String tag);

    void onError(Throwable error, int responseErrorCode, String endpoint);

    void onResponseError(String errorTitle, String endpoint, int responseCode);

    void onBanned(String errorMessage);
}
