// Stand-in for com.twitter.sdk.android.core.TwitterException (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
  public TwitterException(String detailMessage) {
    super(detailMessage);
  }
}
