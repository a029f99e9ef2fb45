// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core), not
// served by Maven Central.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
  private AppUpdateManagerFactory() {
  }

  /** The device's one store, so a test's call reaches the manager the app asks. */
  private static final AppUpdateManager STORE = new AppUpdateManager();

  public static AppUpdateManager create(Context context) {
    return STORE;
  }
}
