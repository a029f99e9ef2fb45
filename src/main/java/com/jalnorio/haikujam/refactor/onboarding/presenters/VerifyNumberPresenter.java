/*
 * Drives phone-number verification. submitPhone checks the number locally, and checkPhoneAvailable
 * asks the server whether it is free. After the view has verified the number, the presenter logs
 * in, registers, or adds the number to the current profile. Each request's Subscription goes into
 * one composite that clearSubscriptions ends. Login and register replies both write the session to
 * AppStorage and then call onProfileCreated, while a profile update saves the profile and calls
 * onNumberVerified. Every error reply hides the progress dialog before any message.
 */
package com.jalnorio.haikujam.refactor.onboarding.presenters;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.PhoneAvailableResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SocialLoginResponse;
import com.jalnorio.haikujam.refactor.onboarding.contracts.PhoneAuthContract;
import com.jalnorio.haikujam.refactor.onboarding.models.VerifyNumberServiceModel;
import com.jalnorio.haikujam.refactor.utils.LogicalUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VerifyNumberPresenter
    extends BasePresenter
    implements BasePresenterContract {

  private VerifyNumberServiceModel serviceModel;
  private PhoneAuthContract view;
  private CompositeSubscription subscriptions;

  /**
   * The last login or register body, read lazily by the banned dialog's listener; it starts empty.
   */
  private JsonObject requestBody = new JsonObject();

  public VerifyNumberPresenter(PhoneAuthContract viewObj) {
    super(viewObj);
    this.view = viewObj;
    this.subscriptions = new CompositeSubscription();
    this.serviceModel = new VerifyNumberServiceModel(this);
  }

  private void logIn(JsonObject body) {
    // Stored before smType is added, but it is the same object, so the stored body carries smType
    // too.
    requestBody = body;
    body.addProperty("smType", "Phone");
    BaseViewContract baseView = view;
    if (baseView != null) {
      baseView.showProgressDialogRes(R.string.logging_in);
    }
    Subscription subscription = serviceModel.logIn(body);
    subscriptions.add(subscription);
  }

  private void signIn(JsonObject body) {
    requestBody = body;
    body.addProperty("smType", "Phone");
    BaseViewContract baseView = view;
    if (baseView != null) {
      baseView.showProgressDialogRes(R.string.signing_in);
    }
    Subscription subscription = serviceModel.signIn(body);
    subscriptions.add(subscription);
  }

  /**
   * Empty input shows the enter-number error. Otherwise spaces, hyphens and parentheses are
   * stripped before LogicalUtils checks the number with the country code; for example "(555)
   * 123-4567" is checked as "5551234567".
   */
  private boolean validatePhone(String countryCode, String phoneNumber) {
    if (TextUtils.isEmpty(phoneNumber)) {
      if (view != null) {
        view.showErrorRes(R.string.enter_phone_nu);
      }
      return false;
    }

    //Removing extra characters from phone number
    phoneNumber = phoneNumber.replaceAll("[-() ]", "");
    boolean isValid = LogicalUtils.isValidPhoneNumber(countryCode, phoneNumber);
    if (!isValid) {

      if (view != null) {
        view.showErrorRes(R.string.enter_10_digit);
      }

      return false;
    }

    return true;
  }

  @Override
  public void onResult(Object result, String tag) {
    switch (tag) {
      case "user/isPhoneAvailable":
        PhoneAvailableResponse availableResponse = (PhoneAvailableResponse) result;
        if (view != null) {
          view.hideProgressDialog();
          // A free number starts verification. A taken number offers a jump to login only when no
          // user id is stored; a stored user id just shows the already-used error.
          if (availableResponse.getData().getAvailable()) {
            //Here you can start your verification
            view.startPhoneVerification();
          } else {
            if (TextUtils.isEmpty(AppStorage.getUserId())) {
              view.showMessageDialog(R.string.mobile_no_allready_used_do_you_want_to_login,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      view.goToLogin();
                    }
                  });
            } else {
              view.showErrorRes(R.string.phone_already_used);
            }
          }
        }
        break;
      case "user/register":
        // Register and login write the same preferences, and first_fb_login always takes the
        // server value here. onProfileCreated is called even when the token is empty.
        SocialLoginResponse registerResponse = (SocialLoginResponse) result;
        SocialLoginResponse.Data registerData = registerResponse.getData();
        String token = registerData.getToken();
        Profile registerProfile = registerData.getProfile();
        // The own-profile copy is saved only for a profile with at least one jam.
        if (registerData.getProfile().getCountJams() > 0) {
          AppStorage.saveOwnProfile(registerProfile);
        }
        if (!TextUtils.isEmpty(token)) {

          AppStorage.setStringPref("user_id", registerProfile.getUserId());
          AppStorage.setStringPref("name", registerProfile.getUserName());

          AppStorage.setStringPref("uid", token);
          AppStorage.setTempToken(token);
          Log.d("UserIdTest", "saving token");

          AppStorage.setBooleanPref("is_rating_shown",
              registerData.getRated() == 1);
          AppStorage.setBooleanPref("follow_insta_page_prompt",
              registerData.getInstagramDialogShown() == 1);
          AppStorage.setBooleanPref("languageChosen",
              registerData.getLanguageChosen() == 1);

          AppStorage.setUsername(registerProfile.getUserHandle());
          AppStorage.setEmail(registerProfile.getEmail());
          AppStorage.setBooleanPref("first_fb_login",
              registerData.getFirstFbLogin());
          AppStorage.setIntPref("dialog_rejections_count",
              registerData.getFbDialogueRejections());
        }
        view.onProfileCreated(registerResponse.getData().getProfile());
        break;
      // Same steps as register, so a change to one branch usually belongs in both.
      case "user/login":
        SocialLoginResponse response = (SocialLoginResponse) result;
        SocialLoginResponse.Data data = response.getData();
        String loginToken = data.getToken();
        Profile profile = data.getProfile();
        if (data.getProfile().getCountJams() > 0) {
          AppStorage.saveOwnProfile(profile);
        }
        if (!TextUtils.isEmpty(loginToken)) {

          AppStorage.setStringPref("user_id", profile.getUserId());
          AppStorage.setStringPref("name", profile.getUserName());

          AppStorage.setStringPref("uid", loginToken);
          AppStorage.setTempToken(loginToken);
          Log.d("UserIdTest", "saving token");

          AppStorage.setBooleanPref("is_rating_shown",
              data.getRated() == 1);
          AppStorage.setBooleanPref("follow_insta_page_prompt",
              data.getInstagramDialogShown() == 1);
          AppStorage.setBooleanPref("languageChosen",
              data.getLanguageChosen() == 1);

          AppStorage.setUsername(profile.getUserHandle());
          AppStorage.setEmail(profile.getEmail());
          AppStorage.setBooleanPref("first_fb_login",
              data.getFirstFbLogin());
          AppStorage.setIntPref("dialog_rejections_count",
              data.getFbDialogueRejections());
        }
        view.onProfileCreated(response.getData().getProfile());
        break;
      case "user/update/profile":
        // "user/update/profile" answers with a ProfileResponse, as in OnboardingPresenter.
        Profile updatedProfile = ((ProfileResponse) result).getData();
        // The response code is not checked; the returned profile is saved as the own profile and
        // passed to the view.
        AppStorage.saveOwnProfile(updatedProfile);
        view.onNumberVerified(updatedProfile);
        break;
    }
  }

  @Override
  public void onResponseError(String errorMessage, String apiMethodName, int errorCode) {
    // The dialog is hidden for every method name, and only the three listed tags also show the
    // message, so an update failure closes the dialog without text.
    view.hideProgressDialog();
    switch (apiMethodName) {
      case "user/isPhoneAvailable":
        view.showErrorMessage(errorMessage);
        break;
      case "user/register":
        view.showErrorMessage(errorMessage);
        break;
      case "user/login":
        view.showErrorMessage(errorMessage);
        break;
    }
  }

  @Override
  public void onBanned(String apiMethodName) {
    view.showMessageDialog(R.string.banned, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        view.onUserBanned(requestBody, apiMethodName);
      }
    });
  }

  /**
   * The number is sent as given; nothing is stripped as it is in validatePhone.
   */
  public void checkPhoneAvailable(String phoneNumber, String countryCode, boolean isFacebookLogin) {
    JsonObject inputObject = new JsonObject();
    inputObject.addProperty("phoneNumber", phoneNumber);
    inputObject.addProperty("countryCode", countryCode);

    Subscription subscription = serviceModel.checkPhoneAvailable(inputObject);
    subscriptions.add(subscription);
  }

  /**
   * logInWithPhone and signUpWithPhone build the same body with the verification idToken, and no
   * local validation is repeated.
   */
  public void logInWithPhone(String phoneNumber, String countryCode, String idToken, String fcmToken) {
    JsonObject inputObject = new JsonObject();
    inputObject.addProperty("phoneNumber", phoneNumber);
    inputObject.addProperty("countryCode", countryCode);
    inputObject.addProperty("idToken", idToken);
    inputObject.addProperty("hwId", fcmToken);
    logIn(inputObject);
  }

  public void signUpWithPhone(String phoneNumber, String countryCode, String idToken, String fcmToken) {
    JsonObject inputObject = new JsonObject();
    inputObject.addProperty("phoneNumber", phoneNumber);
    inputObject.addProperty("countryCode", countryCode);
    inputObject.addProperty("idToken", idToken);
    inputObject.addProperty("hwId", fcmToken);
    signIn(inputObject);
  }

  /**
   * The dialog is shown before the body is built. The name is added only when non-empty, and no
   * hwId is sent.
   */
  public void updateProfile(String phoneNumber, String countryCode, String idToken, String name) {
    BaseViewContract baseView = view;
    if (baseView != null) {
      baseView.showProgressDialogRes(R.string.updating_profile);
    }

    JsonObject inputObject = new JsonObject();
    inputObject.addProperty("phoneNumber",
        phoneNumber);
    inputObject.addProperty("countryCode",
        countryCode);
    if (!TextUtils.isEmpty(name)) {
      inputObject.addProperty("name", name);
    }

    inputObject.addProperty("idToken", idToken);

    Subscription subscription = serviceModel.saveProfile(inputObject);
    subscriptions.add(subscription);
  }

  /**
   * Called from the view's onDestroy. Once unsubscribed, the composite cancels anything added
   * later at once.
   */
  public void clearSubscriptions() {
    subscriptions.unsubscribe();
  }

  /**
   * The view receives the number as typed, not the stripped form that validation checked.
   */
  public void submitPhone(String countryCode, String phoneNumber) {
    if (validatePhone(countryCode, phoneNumber)) {
      if (view != null) {
        view.onPhoneValidated(phoneNumber);
      }
    }
  }
}
