// Stand-in for com.twitter.sdk.android.core.Twitter (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve):
// keeps the configuration that the app initializes it with.
package com.twitter.sdk.android.core;

public class Twitter {
  private static volatile Twitter instance;

  final TwitterConfig config;

  private Twitter(TwitterConfig config) {
    this.config = config;
  }

  public static void initialize(TwitterConfig config) {
    synchronized (Twitter.class) {
      if (instance == null) {
        instance = new Twitter(config);
      }
    }
  }
}
