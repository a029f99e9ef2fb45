// Stand-in for com.twitter.sdk.android.core.DefaultLogger (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {
  private final int logLevel;

  public DefaultLogger(int logLevel) {
    this.logLevel = logLevel;
  }
}
