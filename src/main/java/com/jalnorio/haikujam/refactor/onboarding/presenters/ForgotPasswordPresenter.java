/*
 * Drives the password-reset screen. resetPassword checks the address against the platform's email
 * pattern. When the email flag is set, it shows a progress dialog and gives the service model a
 * JSON body holding a login field. The service model answers through onResult or onResponseError,
 * and both hide the dialog. A reset success shows a confirmation string and leaves the screen.
 */
package com.jalnorio.haikujam.refactor.onboarding.presenters;

import android.util.Patterns;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.onboarding.contracts.ForgotPasswordViewContract;
import com.jalnorio.haikujam.refactor.onboarding.models.ForgotPasswordServiceModel;

public class ForgotPasswordPresenter
    extends BasePresenter
    implements BasePresenterContract {

  private ForgotPasswordViewContract view;
  private ForgotPasswordServiceModel serviceModel;

  public ForgotPasswordPresenter(ForgotPasswordViewContract view) {
    super(view);
    this.view = view;
    this.serviceModel = new ForgotPasswordServiceModel(this);
  }

  /**
   * A null target returns false before the matcher runs.
   */
  private boolean isValidEmail(CharSequence target) {
    return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  @Override
  public void onResult(Object response, String tag) {
    switch (tag) {
      case "user/resetPassword":
        view.hideProgressDialog();
        view.showErrorRes(R.string.forget_confirm);
        view.onBackPressed();
        break;
      default:
        break;
    }
  }

  @Override
  public void onResponseError(String errorMessage, String apiMethodName, int errorCode) {
    view.hideProgressDialog();
    view.showErrorMessage(errorMessage);
  }

  public void resetPassword(boolean mIsEmailPassword, String email) {
    if (isValidEmail(email)) {
      JsonObject inputObject = new JsonObject();

      // A valid address with the flag false does nothing: no dialog, no request and no error.
      if (mIsEmailPassword) {
        view.showDefaultProgressDialog();
        inputObject.addProperty("login", email);
        serviceModel.resetPassword(inputObject);
      }
    } else {
      view.showErrorRes(R.string.error_invalid_email);
    }
  }
}
