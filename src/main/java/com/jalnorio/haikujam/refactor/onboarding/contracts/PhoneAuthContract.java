/*
 * Callbacks that VerifyNumberPresenter uses to steer phone verification: starting it, reporting a
 * validated number, a created or verified profile, a ban, or sending the user to login.
 */
package com.jalnorio.haikujam.refactor.onboarding.contracts;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;

/**
 * Phone verification screen driven by VerifyNumberPresenter.
 */
public interface PhoneAuthContract extends BaseViewContract {

    void startPhoneVerification();

    void goToLogin();

    void onProfileCreated(Profile profile);

    void onNumberVerified(Profile profile);

    /**
     * The reply arrives as a raw string, not a parsed response.
     */
    void onPhoneValidated(String response);

    void showMessageDialog(int resId, DialogInterface.OnClickListener listener);

    void onUserBanned(JsonObject errorObject, String senderName);
}
