package com.jalnorio.haikujam.refactor.onboarding.contracts;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

import java.util.List;

/**
 * Screen driven by OnboardingPresenter: social login, handle suggestions and checks, and the
 * profile save at the end of onboarding.
 */
public interface OnboardingViewContract extends BaseViewContract {

    void onProfileReceived(Profile profile);

    void showUserHandleSuggestions(List<String> list);

    void onHandleAvailabilityChecked(boolean available);

    void resetHandleState();

    void onSignUpSuccess(Profile data);

    void showMessageDialog(int resId, DialogInterface.OnClickListener listener);

    void onBannedUser(JsonObject params, String hjHandle);
}
