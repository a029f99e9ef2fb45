// Stand-in for com.twitter.sdk.android.core.Result (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
package com.twitter.sdk.android.core;

public class Result<T> {
  public final T data;

  public Result(T data) {
    this.data = data;
  }
}
