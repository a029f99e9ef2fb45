// Stand-in for com.google.android.play.core.install.InstallStateUpdatedListener (Play Core), not
// served by Maven Central.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
  void onStateUpdate(InstallState state);
}
