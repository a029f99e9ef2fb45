// Stand-in for com.twitter.sdk.android.core.TwitterSession (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve):
// a signed-in user.
package com.twitter.sdk.android.core;

public class TwitterSession {
  private final TwitterAuthToken authToken;
  private final long userId;
  private final String userName;

  public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
    this.authToken = authToken;
    this.userId = userId;
    this.userName = userName;
  }

  public TwitterAuthToken getAuthToken() {
    return authToken;
  }

  public String getUserName() {
    return userName;
  }
}
