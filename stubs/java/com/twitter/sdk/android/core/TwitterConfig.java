// Stand-in for com.twitter.sdk.android.core.TwitterConfig (Twitter Kit (com.twitter.sdk.android:twitter-core 3.x), which Maven Central does not serve).
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
  final Context context;
  final Logger logger;
  final TwitterAuthConfig twitterAuthConfig;
  final boolean debug;

  private TwitterConfig(Builder builder) {
    this.context = builder.context;
    this.logger = builder.logger;
    this.twitterAuthConfig = builder.twitterAuthConfig;
    this.debug = builder.debug;
  }

  public static class Builder {
    private final Context context;
    private Logger logger;
    private TwitterAuthConfig twitterAuthConfig;
    private boolean debug;

    public Builder(Context context) {
      if (context == null) {
        throw new IllegalArgumentException("Context must not be null.");
      }
      this.context = context.getApplicationContext();
    }

    public Builder logger(Logger logger) {
      if (logger == null) {
        throw new IllegalArgumentException("Logger must not be null.");
      }
      this.logger = logger;
      return this;
    }

    public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
      if (authConfig == null) {
        throw new IllegalArgumentException("TwitterAuthConfig must not be null.");
      }
      this.twitterAuthConfig = authConfig;
      return this;
    }

    public Builder debug(boolean debug) {
      this.debug = debug;
      return this;
    }

    public TwitterConfig build() {
      return new TwitterConfig(this);
    }
  }
}
