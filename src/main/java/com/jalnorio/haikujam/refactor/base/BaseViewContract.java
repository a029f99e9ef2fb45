package com.jalnorio.haikujam.refactor.base;

import com.jalnorio.haikujam.refactor.modelresponse.Profile;

/**
 * Operations a presenter asks of its screen. Methods ending in Res take string resource ids and
 * the others take literal text.
 */
public interface BaseViewContract {

    void showMessage(int messageResId);

    void showProgressDialogRes(int messageResId);

    void showProgressDialog(String message);

    void hideProgressDialog();

    void hideLoadingView();

    void onResult(Object response, String tag);

    void showCancelableProgressDialogRes(int messageResId);

    void showErrorRes(int errorMessageResId);

    void showAlert(String title, String message);

    void showCancelableProgressDialog(String message);

    void onProfileLoaded(Profile loadedProfile);

    void onUnauthenticated();

    void showDefaultProgressDialog();

    void showErrorMessage(String message);

    void showLoadingBar();

}
