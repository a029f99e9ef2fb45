// Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play Core), which Maven
// Central does not serve. There is no Play Store here: the app is always up to date, so the
// update info says "no update", no update flow starts and no install state ever changes.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppUpdateManager {
  private final Set<InstallStateUpdatedListener> listeners = new CopyOnWriteArraySet<>();

  AppUpdateManager() {
  }

  public Task<AppUpdateInfo> getAppUpdateInfo() {
    return Tasks.forResult(new AppUpdateInfo());
  }

  public void registerListener(InstallStateUpdatedListener listener) {
    listeners.add(listener);
  }

  public void unregisterListener(InstallStateUpdatedListener listener) {
    listeners.remove(listener);
  }

  /** Nothing was downloaded, so there is nothing to install. */
  public Task<Void> completeUpdate() {
    return Tasks.forResult(null);
  }

  /** False, as in Play Core, when the info allows no update of the given type. */
  public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
      int requestCode) throws IntentSender.SendIntentException {
    return appUpdateInfo.isUpdateTypeAllowed(appUpdateType);
  }
}
