/*
 * Callbacks that LoginPresenter uses to hand e-mail login results back to the screen.
 */
package com.jalnorio.haikujam.refactor.onboarding.contracts;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.SocialLoginResponse;

/**
 * E-mail login and sign-up screen driven by LoginPresenter.
 */
public interface EmailViewContract extends BaseViewContract {

    void onSocialLoginResponse(SocialLoginResponse response);

    /**
     * resId is an Android string resource. The listener gets the dialog's button clicks.
     */
    void showMessageDialog(int resId, DialogInterface.OnClickListener listener);

    /**
     * Takes the server's data object and the nick for a banned account.
     */
    void onBannedUser(JsonObject dataObject, String nick);
}
