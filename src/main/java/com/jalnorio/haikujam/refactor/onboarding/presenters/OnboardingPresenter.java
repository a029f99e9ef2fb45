/*
 * Runs the social sign-in and profile-setup steps of onboarding. loginWithFacebook and
 * loginWithGoogle record the social type, token and id in fields and then send a JSON body. The
 * "user/social" result writes the session, sets analytics identities, stores the social
 * credentials and hands the profile to the view. Handle-suggestion, handle-availability and
 * profile-update requests go through the same service model, and each Subscription is kept in one
 * composite. Every reply is routed back by tag, and pendingProfileSave ties a saveAvatar call to
 * the next profile-update reply.
 */
package com.jalnorio.haikujam.refactor.onboarding.presenters;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.model.AppStorage;
import com.jalnorio.haikujam.refactor.base.BasePresenter;
import com.jalnorio.haikujam.refactor.base.BasePresenterContract;
import com.jalnorio.haikujam.refactor.base.BaseViewContract;
import com.jalnorio.haikujam.refactor.modelresponse.HandleValidityResponse;
import com.jalnorio.haikujam.refactor.modelresponse.Profile;
import com.jalnorio.haikujam.refactor.modelresponse.ProfileResponse;
import com.jalnorio.haikujam.refactor.modelresponse.SocialLoginResponse;
import com.jalnorio.haikujam.refactor.modelresponse.UserHandleSuggestionsResponse;
import com.jalnorio.haikujam.refactor.onboarding.contracts.OnboardingViewContract;
import com.jalnorio.haikujam.refactor.onboarding.models.OnboardingServiceModel;

import io.branch.referral.Branch;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OnboardingPresenter
    extends BasePresenter
    implements BasePresenterContract {

  private OnboardingViewContract view;
  private CompositeSubscription subscriptions;
  private OnboardingServiceModel serviceModel;
  /**
   * These start empty and are set only when a social login sends. trackLoginAnalytics reads all
   * three, so they describe the most recent social request, not necessarily the one being
   * answered.
   */
  private String socialType = "";
  private String socialToken = "";
  private String socialId = "";
  /**
   * The last social body sent, read lazily by the banned dialog's listener.
   */
  private JsonObject requestBody = new JsonObject();
  /**
   * Set by saveAvatar so the next "user/update/profile" success is stored as the temp profile
   * without notifying the view. It is cleared when that save's response or error arrives.
   */
  private boolean pendingProfileSave = false;

  public OnboardingPresenter(OnboardingViewContract view) {
    super(view);
    this.view = view;
    this.subscriptions = new CompositeSubscription();
    serviceModel = new OnboardingServiceModel(this);
  }

  /**
   * No progress dialog is shown here; on success, only the Facebook and Google types hide one.
   */
  private void sendSocialLogin(JsonObject inputObject) {
    requestBody = inputObject;
    Subscription subscription = serviceModel.socialLogin(inputObject);
    subscriptions.add(subscription);
  }

  /**
   * Unlike the email flow, analytics, the view callback and the login timestamp happen only when
   * the token is non-empty. The own-profile copy is still saved whenever the jam count is above
   * zero.
   */
  private void saveSocialLogin(SocialLoginResponse.Data data, String apiName) {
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

      // Only an exact 1 from the server counts as true.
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
      }
      AppStorage.setIntPref("dialog_rejections_count",
          data.getFbDialogueRejections());

      trackLoginAnalytics(token, profile.getUserId(), data.getFirstFbLogin(),
          data.getLanguageChosen() == 1);
      view.onProfileReceived(data.getProfile());
      AppStorage.saveUserLoginTimestamp();
    }
  }

  /**
   * Facebook falls through to Google, so both hide the dialog; any other socialType leaves it
   * alone.
   */
  private void trackLoginAnalytics(String token, String userId, Boolean isFirstFbLogin,
      boolean isLanguageChosen) {
    //Hide loader
    switch (socialType) {
      case "Facebook":
      case "Google":
        BaseViewContract baseView = view;
        if (baseView != null) {
          baseView.hideProgressDialog();
        }
    }

    // String.valueOf turns a null id into the text "null" rather than throwing.
    Amplitude.getInstance().setUserId(String.valueOf(userId));

    // Social identity and credentials are stored only when an id exists. For example, a Google
    // login with a null account has an empty id and skips this whole block.
    if (!TextUtils.isEmpty(socialId)) {
      Branch.getInstance().setIdentity(String.valueOf(socialId));
      switch (socialType) {
        case "Facebook":
          AppStorage.setStringPref("fb_id", socialId);
          AppStorage.setStringPref("fb_token", socialToken);
          break;
        case "Google":
          AppStorage.setStringPref("GOOGLE_TOKEN", socialToken);
          AppStorage.setStringPref("google_id", socialId);
          break;
      }
    }
  }

  @Override
  public void onResult(Object result, String tag) {
    switch (tag) {
      case "user/social":
        SocialLoginResponse response = (SocialLoginResponse) result;
        saveSocialLogin(response.getData(), "user/social");
        break;
      case "user/hjHandle/suggestion":
        UserHandleSuggestionsResponse userHandleSuggestionsResponse =
            (UserHandleSuggestionsResponse) result;
        // Code 0 shows the suggestion list; any other code shows the server message instead.
        if (userHandleSuggestionsResponse.getCode() == 0) {
          view.showUserHandleSuggestions(userHandleSuggestionsResponse.getData().getList());
        } else {
          view.showErrorMessage(userHandleSuggestionsResponse.getMessage());
        }
        break;
      case "user/isHjHandleAvailable":
        HandleValidityResponse handleValidityResponse = (HandleValidityResponse) result;
        // There are three outcomes. Code 0 with a valid handle reports availability. Code 0 with
        // an invalid handle resets the handle state. A non-zero code reports unavailable and shows
        // the message.
        if (handleValidityResponse.getCode() == 0) {
          if (handleValidityResponse.getData().isValid()) {
            view.onHandleAvailabilityChecked(handleValidityResponse.getData().isAvailable());
          } else {
            view.resetHandleState();
          }
        } else {
          view.onHandleAvailabilityChecked(false);
          view.showErrorMessage(handleValidityResponse.getMessage());
        }
        break;
      case "user/update/profile":
        ProfileResponse profileResponse = (ProfileResponse) result;
        // With a null view the reply is dropped and pendingProfileSave is not cleared, so the flag
        // still applies to the next update reply.
        if (view != null) {
          if (profileResponse.getCode() == 0) {
            view.hideProgressDialog();

            if(pendingProfileSave){
              AppStorage.setTempProfile(profileResponse.getData());
              pendingProfileSave = false;
            }else {
              // A plain saveProfile reply becomes the own profile and triggers onSignUpSuccess.
              AppStorage.saveOwnProfile(profileResponse.getData());
              view.onSignUpSuccess(profileResponse.getData());
            }

          } else {
            view.hideProgressDialog();
            // A failed avatar save stays silent apart from hiding the dialog.
            if(!pendingProfileSave) {
              view.showErrorMessage(profileResponse.getMessage());
            }
            pendingProfileSave = false;
          }
        }
        break;
    }
  }

  @Override
  public void onResponseError(String errorMessage, String apiMethodName, int errorCode) {
    switch (apiMethodName) {
      case "user/social":
        view.hideProgressDialog();
        view.showErrorMessage(errorMessage);
        break;
      // This path does not check pendingProfileSave, but clears it.
      case "user/update/profile":
        pendingProfileSave = false;
        if (view != null) {
          view.hideProgressDialog();
          view.showErrorMessage(errorMessage);
        }
        break;
    }
  }

  @Override
  public void onBanned(String apiMethodName) {
    view.showMessageDialog(R.string.banned, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        view.onBannedUser(requestBody, apiMethodName);
      }
    });
  }

  /**
   * An empty token shows a literal message and sends nothing. The social fields keep their earlier
   * values.
   */
  public void loginWithFacebook(String token, String id, boolean loginClick, String fcmToken) {
    if (!TextUtils.isEmpty(token)) {
      socialType = "Facebook";
      socialToken = token;
      socialId = id;

      JsonObject inputObject = new JsonObject();
      inputObject.addProperty("smToken",
          token);
      inputObject.addProperty("smId", id);
      // The type is sent lowercased, while socialType keeps the capitalised form that
      // trackLoginAnalytics switches on.
      inputObject.addProperty("smType", "Facebook".toLowerCase());
      inputObject.addProperty("hwId", fcmToken);
      sendSocialLogin(inputObject);
    } else {
      //show error
      view.showErrorMessage("Token empty");
    }
  }

  /**
   * A null account leaves id and authCode empty, but the request is still sent when the token is
   * present.
   */
  public void loginWithGoogle(String token, GoogleSignInAccount account, boolean loginClick, String fcmToken) {
    String id = "";
    String authCode = "";
    if (account != null) {
      id = account.getId();
      authCode = account.getServerAuthCode();
    }

    if (!TextUtils.isEmpty(token)) {
      socialType = "Google";
      socialToken = token;
      socialId = id;

      JsonObject inputObject = new JsonObject();
      inputObject.addProperty("smToken", token);
      inputObject.addProperty("code", authCode);
      inputObject.addProperty("smId", id);
      inputObject.addProperty("smType", "Google".toLowerCase());
      inputObject.addProperty("hwId", fcmToken);
      sendSocialLogin(inputObject);
    } else {
      //show error
      view.showErrorMessage("Token empty");
    }
  }

  /**
   * Asks for handle suggestions built from the name; the reply arrives under
   * "user/hjHandle/suggestion".
   */
  public void validateName(String userName) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("name", userName);

    Subscription subscription = serviceModel.requestHandleSuggestions(jsonObject);
    subscriptions.add(subscription);
  }

  // Saves only the user handle; the response is stored without notifying the view
  public void saveAvatar(String userName) {
    pendingProfileSave = true;
    // Empty strings and zeros fail every guard in saveProfile. The body therefore carries only
    // hjHandle, plus any stored habit reasons; an empty userName leaves only the habit reasons.
    saveProfile("","",userName, Long.parseLong("0"),0,"");
  }

  /**
   * Each field is added only when set: strings when non-empty, dob and gender when above zero. For
   * example, dob 0 and gender 2 send gender but no birthday. Stored daily habit reasons are
   * attached whenever present.
   */
  public void saveProfile(String avatar, String name, String userName, Long dob, int gender,
      String location) {
    JsonObject params = new JsonObject();
    if (!TextUtils.isEmpty(name)) {
      params.addProperty("name", name);
    }

    if (!TextUtils.isEmpty(userName)) {
      params.addProperty("hjHandle", userName);
    }

    if (dob > 0) {
      params.addProperty("birthday", dob);
    }

    if (gender > 0) {
      params.addProperty("gender", gender);
    }

    if (!TextUtils.isEmpty(avatar)) {
      params.addProperty("avatar", avatar);
    }

    if (!TextUtils.isEmpty(location)) {
      params.addProperty("location",
          location);
    }

    JsonArray habitList = AppStorage.getDailyHabitReasons();
    if (habitList != null) {
      params.add("dailyHabitReasons", habitList);
    }

    // No progress dialog is shown here, though the reply handler hides one.
    Subscription subscription = serviceModel.saveProfile(params);
    subscriptions.add(subscription);
  }

  /**
   * The reply comes back under "user/isHjHandleAvailable" and is handled in onResult.
   */
  public void validateHandle(String userName) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("hjHandle", userName);

    Subscription subscription = serviceModel.validateUserHandle(jsonObject);
    subscriptions.add(subscription);
  }
}
