// Stand-in for com.twitter.sdk.android.core.TwitterAuthToken (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve):
// the OAuth 1.0a token and secret of a signed-in user.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
  public final String token;
  public final String secret;

  public TwitterAuthToken(String token, String secret) {
    this.token = token;
    this.secret = secret;
  }
}
