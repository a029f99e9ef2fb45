// Stand-in for com.google.android.play.core.appupdate.AppUpdateInfo (Play Core), not served by
// Maven Central: an update is available when the stand-in store allows some update type for it.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.Set;

public class AppUpdateInfo {
  private final Set<Integer> allowedUpdateTypes;

  AppUpdateInfo(Set<Integer> allowedUpdateTypes) {
    this.allowedUpdateTypes = allowedUpdateTypes;
  }

  public int updateAvailability() {
    return allowedUpdateTypes.isEmpty() ? UpdateAvailability.UPDATE_NOT_AVAILABLE : UpdateAvailability.UPDATE_AVAILABLE;
  }

  public boolean isUpdateTypeAllowed(int appUpdateType) {
    return allowedUpdateTypes.contains(appUpdateType);
  }
}
