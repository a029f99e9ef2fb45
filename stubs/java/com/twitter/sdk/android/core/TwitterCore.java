// Stand-in for com.twitter.sdk.android.core.TwitterCore (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
package com.twitter.sdk.android.core;

public class TwitterCore {
  private static final TwitterCore INSTANCE = new TwitterCore();

  private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

  private TwitterCore() {
  }

  public static TwitterCore getInstance() {
    return INSTANCE;
  }

  public SessionManager<TwitterSession> getSessionManager() {
    return sessionManager;
  }
}
