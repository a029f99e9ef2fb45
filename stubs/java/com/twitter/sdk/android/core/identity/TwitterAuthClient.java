// Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
// Twitter can't be reached here, so authorize() starts this stand-in's OAuthActivity, where the
// user gives the account to sign in with; its result (the SDK's OAuth extras "tk", "ts",
// "screen_name", "user_id", which a test may also hand to the app's onActivityResult) becomes
// the active TwitterSession and goes to the callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
  private Callback<TwitterSession> pendingCallback;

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
    activity.startActivityForResult(new Intent(activity, OAuthActivity.class), getRequestCode());
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != getRequestCode() || pendingCallback == null) {
      return;
    }
    Callback<TwitterSession> callback = pendingCallback;
    pendingCallback = null;
    if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(OAuthActivity.EXTRA_TOKEN) != null) {
      TwitterSession session = new TwitterSession(
          new TwitterAuthToken(data.getStringExtra(OAuthActivity.EXTRA_TOKEN),
              data.getStringExtra(OAuthActivity.EXTRA_TOKEN_SECRET)),
          data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0L),
          data.getStringExtra(OAuthActivity.EXTRA_SCREEN_NAME));
      TwitterCore.getInstance().getSessionManager().setActiveSession(session);
      callback.success(new Result<>(session));
    } else {
      callback.failure(new TwitterAuthException("Authorize failed."));
    }
  }
}
