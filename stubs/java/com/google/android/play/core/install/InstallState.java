// Stand-in for com.google.android.play.core.install.InstallState (Play Core), not served by Maven
// Central. Only the member the app calls.
package com.google.android.play.core.install;

public class InstallState {
  private final int installStatus;

  public InstallState(int installStatus) {
    this.installStatus = installStatus;
  }

  public int installStatus() {
    return installStatus;
  }
}
