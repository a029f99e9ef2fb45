package com.jalnorio.haikujam.refactor.base;

import com.jalnorio.haikujam.refactor.modelresponse.Profile;

/**
 * Operations a presenter asks of its screen. Methods ending in Res take string resource ids and
 * the others take literal text, whatever the parameter names say.
 */
public interface BaseViewContract {

    void showMessage(int popupMessage);

    void showProgressDialogRes(int progress_dialog_preparation_game);

    void showProgressDialog(String loadingListPlayers);

    void hideProgressDialog();

    void hideLoadingView();

    void onResult(Object response, String tag);

    void showCancelableProgressDialogRes(int sending_gift);

    void showErrorRes(int errorMessageResId);

    void showAlert(String friendInvited, String messageAfterSuccess);

    void showCancelableProgressDialog(String playingRandom);

    void onProfileLoaded(Profile loadedProfile);

    void onUnauthenticated();

    void showDefaultProgressDialog();

    void showErrorMessage(String success_response_body);

    void showLoadingBar();

}
