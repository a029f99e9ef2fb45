// Stand-in for com.twitter.sdk.android.core.Logger (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
// The app only hands one to TwitterConfig.
package com.twitter.sdk.android.core;

public interface Logger {
}
