// Stand-in for com.google.firebase.perf.config.ConfigResolver (firebase-perf), not served by Maven
// Central. It answers whether performance collection is switched on from the manifest meta-data
// that FirebasePerformance.java hands it, as the SDK does; there is no remote config for it here.
package com.google.firebase.perf.config;

import android.content.Context;

import com.google.firebase.perf.util.ImmutableBundle;

public class ConfigResolver {
  private static final String DEACTIVATED_KEY = "firebase_performance_collection_deactivated";
  private static final String ENABLED_KEY = "firebase_performance_collection_enabled";
  private static volatile ConfigResolver instance;

  private ImmutableBundle metadataBundle = new ImmutableBundle();
  private Context applicationContext;

  public static ConfigResolver getInstance() {
    if (instance == null) {
      synchronized (ConfigResolver.class) {
        if (instance == null) {
          instance = new ConfigResolver();
        }
      }
    }
    return instance;
  }

  public void setMetadataBundle(ImmutableBundle bundle) {
    this.metadataBundle = bundle;
  }

  public void setApplicationContext(Context context) {
    this.applicationContext = context.getApplicationContext();
  }

  /**
   * False when the manifest deactivates collection, else the manifest's enabled flag, else null
   * (no choice made: the app-wide data collection default applies).
   */
  public Boolean getIsPerformanceCollectionEnabled() {
    if (metadataBundle.containsKey(DEACTIVATED_KEY) && metadataBundle.getBoolean(DEACTIVATED_KEY, false)) {
      return Boolean.FALSE;
    }
    if (metadataBundle.containsKey(ENABLED_KEY)) {
      return metadataBundle.getBoolean(ENABLED_KEY, true);
    }
    return null;
  }
}
