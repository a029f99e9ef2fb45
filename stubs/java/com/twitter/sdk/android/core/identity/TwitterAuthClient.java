// Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
// Twitter can't be reached here, so authorize() issues a request token on this device and runs the
// SDK's sign-in step (OAuthActivity, beside this file) with it. onActivityResult (the app forwards
// request 140 to it) does the access-token step on this device: only when the step hands back the
// request token issued does the verifier's account become the active TwitterSession and go to the
// callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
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
    activity.startActivityForResult(new Intent(activity, OAuthActivity.class)
        .putExtra(OAuthActivity.EXTRA_REQUEST_TOKEN, requestToken), getRequestCode());
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != getRequestCode() || pendingCallback == null) {
      return;
    }
    Callback<TwitterSession> callback = pendingCallback;
    pendingCallback = null;
    String verifier = data == null ? null : data.getStringExtra("oauth_verifier");
    if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(verifier)
        && requestToken.equals(data.getStringExtra("oauth_token"))) {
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
