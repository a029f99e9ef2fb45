// Stand-in for com.google.firebase.perf.internal.FirebasePerfClearcutLogger (firebase-perf), not
// served by Maven Central. Nothing is uploaded from here; it keeps the installations API that
// FirebasePerformance.java hands it.
package com.google.firebase.perf.internal;

import com.google.firebase.installations.FirebaseInstallationsApi;

public class FirebasePerfClearcutLogger {
  private static final FirebasePerfClearcutLogger INSTANCE = new FirebasePerfClearcutLogger();

  private FirebaseInstallationsApi firebaseInstallationsApi;

  private FirebasePerfClearcutLogger() {
  }

  public static FirebasePerfClearcutLogger getInstance() {
    return INSTANCE;
  }

  public void setFirebaseInstallationsApi(FirebaseInstallationsApi firebaseInstallationsApi) {
    this.firebaseInstallationsApi = firebaseInstallationsApi;
  }
}
