// Stand-in for com.twitter.sdk.android.core.TwitterAuthException (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve):
// a failed or canceled authorization.
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {
  public TwitterAuthException(String detailMessage) {
    super(detailMessage);
  }
}
