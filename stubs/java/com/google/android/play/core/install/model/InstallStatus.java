// Stand-in for com.google.android.play.core.install.model.InstallStatus (Play Core), not served by
// Maven Central; values as in Play Core.
package com.google.android.play.core.install.model;

public final class InstallStatus {
  public static final int DOWNLOADING = 2;
  public static final int FAILED = 5;
  public static final int CANCELED = 6;
  public static final int DOWNLOADED = 11;

  private InstallStatus() {
  }
}
