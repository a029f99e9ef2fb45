// Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play Core), which Maven
// Central does not serve. There is no Play Store here: the app is up to date ("no update") unless a
// test's own call makes an update available (setUpdateAvailable, as Play Core's own
// FakeAppUpdateManager has it). A started update flow is noted, not shown; a flexible update's
// download reports DOWNLOADED to the listeners when the test's call says it completed.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppUpdateManager {
  private final Set<InstallStateUpdatedListener> listeners = new CopyOnWriteArraySet<>();
  private final Set<Integer> allowedUpdateTypes = new HashSet<>();
  private int startedFlow = -1;
  private boolean unreachable;

  AppUpdateManager() {
  }

  public Task<AppUpdateInfo> getAppUpdateInfo() {
    if (unreachable) {
      return Tasks.forException(new IOException("the store can't be reached"));
    }
    return Tasks.forResult(new AppUpdateInfo(new HashSet<>(allowedUpdateTypes)));
  }

  public void registerListener(InstallStateUpdatedListener listener) {
    listeners.add(listener);
  }

  public void unregisterListener(InstallStateUpdatedListener listener) {
    listeners.remove(listener);
  }

  /** Installs the downloaded update: the app is up to date again. */
  public Task<Void> completeUpdate() {
    setUpdateNotAvailable();
    return Tasks.forResult(null);
  }

  /** False, as in Play Core, when the info allows no update of the given type. */
  public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
      int requestCode) throws IntentSender.SendIntentException {
    if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
      return false;
    }
    startedFlow = appUpdateType;
    return true;
  }

  /** A test's call: the store has a newer version, to be had by the given update types. */
  public void setUpdateAvailable(int... appUpdateTypes) {
    for (int type : appUpdateTypes) {
      allowedUpdateTypes.add(type);
    }
  }

  /** A test's call: the store has no newer version. */
  public void setUpdateNotAvailable() {
    allowedUpdateTypes.clear();
    startedFlow = -1;
  }

  /** A test's call: the store can't be reached (no network), so info queries fail. */
  public void setUnreachable(boolean unreachable) {
    this.unreachable = unreachable;
  }

  public boolean isImmediateFlowVisible() {
    return startedFlow == AppUpdateType.IMMEDIATE;
  }

  /** Whether the flexible update's confirmation (the start of its flow) was asked for. */
  public boolean isConfirmationDialogVisible() {
    return startedFlow == AppUpdateType.FLEXIBLE;
  }

  /** A test's call: the flexible update's download finished. */
  public void downloadCompletes() {
    for (InstallStateUpdatedListener listener : listeners) {
      listener.onStateUpdate(new InstallState(InstallStatus.DOWNLOADED));
    }
  }
}
