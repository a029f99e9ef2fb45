/*
 * Handles email sign-up and log-in. The public entry points validate the address and password and
 * build a JSON body. The private logIn or signIn then tag that body with the Email type, keep it
 * as requestBody, show a progress dialog and add the returned Subscription to a composite. Results
 * come back by tag, and both success tags write the token, profile and prompt flags to AppStorage
 * before telling the view. The banned dialog hands the last body sent back to the view.
 */
package com.jalnorio.haikujam.refactor.onboarding.presenters;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.SocialLoginResponse;
import com.jalnorio.haikujam.refactor.onboarding.contracts.EmailViewContract;
import com.jalnorio.haikujam.refactor.onboarding.models.LoginServiceModel;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter
    extends BasePresenter
  implements BasePresenterContract {

  private LoginServiceModel serviceModel;
  private CompositeSubscription subscriptions;
  private EmailViewContract view;

  /**
   * Starts as an empty object, so a ban reported before any request passes an empty body to the
   * view.
   */
  private JsonObject requestBody = new JsonObject();

  public LoginPresenter(EmailViewContract view) {
    super(view);
    this.view = view;
    subscriptions = new CompositeSubscription();
    serviceModel = new LoginServiceModel(this);
  }

  private void logIn(JsonObject body) {
    // Stored before smType is added, but it is the same object, so the stored body carries smType
    // too.
    requestBody = body;
    body.addProperty("smType", "Email");
    BaseViewContract baseView = view;
    if (baseView != null) {
      baseView.showProgressDialogRes(R.string.logging_in);
    }
    Subscription subscription = serviceModel.logIn(body);
    subscriptions.add(subscription);
  }

  private void signIn(JsonObject body) {
    requestBody = body;
    body.addProperty("smType", "Email");
    BaseViewContract baseView = view;
    if (baseView != null) {
      baseView.showProgressDialogRes(R.string.signing_in);
    }
    Subscription subscription = serviceModel.signIn(body);
    subscriptions.add(subscription);
  }

  /**
   * Writes the session from a login or register response. The own-profile copy is saved only when
   * the profile has at least one jam. The token, ids and flags are written only when the token is
   * non-empty. For register, first_fb_login is forced true; for any other name the server value is
   * used and the listed onboarding flags are all set true.
   */
  private void saveLoginData(SocialLoginResponse.Data data, String apiName) {
    String token = data.getToken();
    Profile profile = data.getProfile();
    if (data.getProfile().getCountJams() > 0) {
      AppStorage.saveOwnProfile(profile);
    }
    if (!TextUtils.isEmpty(token)) {

      AppStorage.setStringPref("user_id", profile.getUserId());
      AppStorage.setStringPref("name", profile.getUserName());

      AppStorage.setStringPref("uid", token);
      AppStorage.setTempToken(token);
      Log.d("UserIdTest", "saving token");

      // The server sends these as ints, and only exactly 1 maps to true, so 0 and 2 both store
      // false.
      AppStorage.setBooleanPref("is_rating_shown",
          data.getRated() == 1);
      AppStorage.setBooleanPref("follow_insta_page_prompt",
          data.getInstagramDialogShown() == 1);
      AppStorage.setBooleanPref("languageChosen",
          data.getLanguageChosen() == 1);

      AppStorage.setUsername(profile.getUserHandle());
      AppStorage.setEmail(profile.getEmail());
      if (apiName.equalsIgnoreCase("user/register")) {
        AppStorage.setBooleanPref("first_fb_login", true);
      } else {
        AppStorage.setBooleanPref("first_fb_login",
            data.getFirstFbLogin());
        AppStorage.setBooleanPref("first_swipe_right_card_shown", true);

        AppStorage.setBooleanPref("first_line_written", true);
        AppStorage.setBooleanPref("first_second_line_added", true);
        AppStorage.setBooleanPref("first_third_line_added", true);

        AppStorage.setBooleanPref("line_3_variant_onboarding_complete", true);
        AppStorage.setBooleanPref("line_2_variant_onboarding_complete", true);

      }
      AppStorage.setIntPref("dialog_rejections_count",
          data.getFbDialogueRejections());
    }
    // Runs even when the token is empty and nothing else was written.
    AppStorage.saveUserLoginTimestamp();
  }

  private boolean isValidEmail(CharSequence target) {
    return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  /**
   * A bad or empty address shows the email error and the password is never checked. With a good
   * address, the password must be non-empty and at least 4 characters; for example "abc" fails
   * with the password error.
   */
  private boolean validateCredentials(String emailPhone, String password) {

    if (!TextUtils.isEmpty(emailPhone) && isValidEmail(emailPhone)) {

      if (TextUtils.isEmpty(password) || password.length() < 4) {
        view.showErrorRes(R.string.error_invalid_password);
        return false;
      }
    } else {
      view.showErrorRes(R.string.error_invalid_email);
      return false;
    }

    return true;
  }

  /**
   * Any other tag is ignored.
   */
  @Override
  public void onResult(Object result, String tag) {
    switch (tag) {
      case "user/login":
        SocialLoginResponse response = (SocialLoginResponse) result;
        saveLoginData(response.getData(), "user/login");
        view.onSocialLoginResponse(response);
        break;
      case "user/register":
        SocialLoginResponse registerResponse = (SocialLoginResponse) result;
        saveLoginData(registerResponse.getData(), "user/register");
        view.onSocialLoginResponse(registerResponse);
        break;
    }
  }

  @Override
  public void onResponseError(String errorMessage, String apiMethodName, int errorCode) {

    // Only the login failure also raises an alert. For any method name other than the two listed,
    // the progress dialog is not hidden.
    switch (apiMethodName) {
      case "user/login":
        view.hideProgressDialog();
        view.showErrorMessage(errorMessage);
        view.showAlert(errorMessage, "");
        break;
      case "user/register":
        view.hideProgressDialog();
        view.showErrorMessage(errorMessage);
        break;
    }
  }

  @Override
  public void onBanned(String apiMethodName) {
    // The listener reads requestBody when tapped, not when the dialog is built, so a request sent
    // in between changes what the view receives.
    view.showMessageDialog(R.string.banned, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        view.onBannedUser(requestBody, apiMethodName);
      }
    });
  }

  /**
   * Builds the same body as logInWithEmail. The two differ only in the service call and progress
   * text that signIn and logIn choose.
   */
  public void signInWithEmail(String email, String password, String fcmToken) {
    boolean isValid = validateCredentials(email, password);
    if (isValid) {
      JsonObject inputObject = new JsonObject();
      inputObject.addProperty("login", email);
      inputObject.addProperty("password", LogicalUtils.convertUtf8ToLatin1(password));
      inputObject.addProperty("hwId", fcmToken);
      signIn(inputObject);
    }
  }

  public void logInWithEmail(String email, String password, String fcmToken) {
    boolean isValid = validateCredentials(email, password);
    if (isValid) {
      JsonObject inputObject = new JsonObject();
      inputObject.addProperty("login", email);
      inputObject.addProperty("password", LogicalUtils.convertUtf8ToLatin1(password));
      inputObject.addProperty("hwId", fcmToken);
      logIn(inputObject);
    }
  }
}
