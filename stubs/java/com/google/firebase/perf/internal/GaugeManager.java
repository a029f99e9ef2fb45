// Stand-in for com.google.firebase.perf.internal.GaugeManager (firebase-perf), not served by Maven
// Central. It keeps the application context that FirebasePerformance.java hands it.
package com.google.firebase.perf.internal;

import android.content.Context;

public class GaugeManager {
  private static final GaugeManager INSTANCE = new GaugeManager();

  private Context applicationContext;

  private GaugeManager() {
  }

  public static GaugeManager getInstance() {
    return INSTANCE;
  }

  public void setApplicationContext(Context appContext) {
    this.applicationContext = appContext;
  }
}
