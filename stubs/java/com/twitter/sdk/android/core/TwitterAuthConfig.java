// Stand-in for com.twitter.sdk.android.core.TwitterAuthConfig (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve):
// the app's consumer key and secret, and the request code of the authorization flow.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
  public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

  private final String consumerKey;
  private final String consumerSecret;

  public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    if (consumerKey == null || consumerSecret == null) {
      throw new IllegalArgumentException("TwitterAuthConfig must not be created with null consumer key or secret.");
    }
    this.consumerKey = consumerKey.trim();
    this.consumerSecret = consumerSecret.trim();
  }
}
