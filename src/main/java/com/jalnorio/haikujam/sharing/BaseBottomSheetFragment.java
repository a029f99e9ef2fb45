/*
 * Bottom sheet dialog that satisfies BaseViewContract with empty bodies: each callback below, from
 * errors and messages to progress dialogs, results and profile loading, does nothing unless a
 * subclass overrides it. Code that drives views through BaseViewContract can therefore work with a
 * bottom sheet, and a subclass overrides only the callbacks whose effect it needs to show.
 */
package com.jalnorio.haikujam.sharing;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment implements BaseViewContract {

    @Override
    public void onUnauthenticated() {
    }

    @Override
    public void showErrorRes(int errorTextRes) {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showMessage(int messageId) {
    }

    @Override
    public void hideProgressDialog() {
    }

    @Override
    public void showProgressDialogRes(int messageResId) {
    }

    @Override
    public void showProgressDialog(String message) {
    }

    @Override
    public void onResult(Object response, String tag) {
    }

    @Override
    public void showCancelableProgressDialogRes(int messageResId) {
    }

    @Override
    public void showAlert(String message, String description) {
    }

    @Override
    public void showCancelableProgressDialog(String message) {
    }

    @Override
    public void onProfileLoaded(Profile profile) {
    }

    @Override
    public void showDefaultProgressDialog() {
    }

    @Override
    public void showErrorMessage(String message) {
    }

    @Override
    public void showLoadingBar() {
    }
}
