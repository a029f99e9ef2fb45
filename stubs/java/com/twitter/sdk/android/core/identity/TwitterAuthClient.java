// Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
// Twitter can't be reached here, so authorize() runs the app's own OAuth web step
// (com.jalnorio.haikujam.sharing.OAuthWebviewActivity: extra "URL" in, RESULT_OK with extra
// "oauth_verifier" out once the page reaches the app's R.string.twitter_callback) on a sign-in
// page made on this device instead of Twitter's authorize page: the user types the account's
// user name, which the page hands back to the callback as the verifier. onActivityResult (the
// app forwards request 140 to it) does the access-token step on this device: the verifier's
// account becomes the active TwitterSession and goes to the callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {
  static final String WEB_STEP = "com.jalnorio.haikujam.sharing.OAuthWebviewActivity";

  private Callback<TwitterSession> pendingCallback;
  private String requestToken;

  public TwitterAuthClient() {
  }

  public int getRequestCode() {
    return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
  }

  public void authorize(Activity activity, Callback<TwitterSession> callback) {
    if (activity == null) {
      throw new IllegalArgumentException("Activity must not be null.");
    }
    if (callback == null) {
      throw new IllegalArgumentException("Callback must not be null.");
    }
    if (activity.isFinishing()) {
      return;
    }
    if (pendingCallback != null) {
      callback.failure(new TwitterAuthException("Authorize already in progress"));
      return;
    }
    pendingCallback = callback;
    requestToken = UUID.randomUUID().toString().replace("-", "");
    String callbackUrl = activity.getString(
        activity.getResources().getIdentifier("twitter_callback", "string", activity.getPackageName()));
    activity.startActivityForResult(new Intent().setClassName(activity, WEB_STEP)
        .putExtra("URL", signInPage(callbackUrl)), getRequestCode());
  }

  /** The sign-in page: its form goes to the callback with the request token and the verifier. */
  private String signInPage(String callbackUrl) {
    return "data:text/html;charset=utf-8," + Uri.encode("<form method=\"get\" action=\"" + callbackUrl + "\">"
        + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + requestToken + "\">"
        + "<input name=\"oauth_verifier\" placeholder=\"Twitter user name\" required>"
        + "<button type=\"submit\">Authorize app</button></form>");
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != getRequestCode() || pendingCallback == null) {
      return;
    }
    Callback<TwitterSession> callback = pendingCallback;
    pendingCallback = null;
    String verifier = data == null ? null : data.getStringExtra("oauth_verifier");
    if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(verifier)) {
      // Twitter gives the account's numeric id at this step; none is known here.
      TwitterSession session = new TwitterSession(
          new TwitterAuthToken(requestToken + "-" + UUID.randomUUID().toString().replace("-", ""),
              UUID.randomUUID().toString().replace("-", "")),
          0L, verifier);
      TwitterCore.getInstance().getSessionManager().setActiveSession(session);
      callback.success(new Result<>(session));
    } else {
      callback.failure(new TwitterAuthException("Authorize failed."));
    }
  }
}
