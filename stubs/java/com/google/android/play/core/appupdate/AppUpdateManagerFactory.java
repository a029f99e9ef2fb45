// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core), not
// served by Maven Central.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
  private AppUpdateManagerFactory() {
  }

  public static AppUpdateManager create(Context context) {
    return new AppUpdateManager();
  }
}
