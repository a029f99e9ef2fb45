// Stand-in for com.google.firebase.perf.logging.AndroidLogger (firebase-perf), not served by Maven
// Central. FirebasePerformance.java only makes sure the logger exists.
package com.google.firebase.perf.logging;

public class AndroidLogger {
  private static final AndroidLogger INSTANCE = new AndroidLogger();

  private AndroidLogger() {
  }

  public static AndroidLogger getInstance() {
    return INSTANCE;
  }
}
