// Stand-in for com.google.android.play.core.appupdate.AppUpdateInfo (Play Core), not served by
// Maven Central. The stand-in store never has a newer version: no update is available and no
// update type is allowed.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
  AppUpdateInfo() {
  }

  public int updateAvailability() {
    return UpdateAvailability.UPDATE_NOT_AVAILABLE;
  }

  public boolean isUpdateTypeAllowed(int appUpdateType) {
    return false;
  }
}
