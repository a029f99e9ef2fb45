/*
 * Holds the process-wide performance-monitoring object. The constructor reads the app's manifest
 * meta-data and passes it and the application context to the shared config resolver, gauge
 * manager, remote config manager and Clearcut logger. It then caches the resolver's
 * collection-enabled flag. c() lazily obtains a single instance from the default app's component
 * container, and e() reports whether collection is on, falling back to the app-wide
 * data-collection default. Attributes live in a concurrent map that b() copies out.
 */
package com.google.firebase.perf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.internal.FirebasePerfClearcutLogger;
import com.google.firebase.perf.internal.GaugeManager;
import com.google.firebase.perf.internal.RemoteConfigManager;
import com.google.firebase.perf.logging.AndroidLogger;
import com.google.firebase.perf.util.ImmutableBundle;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebasePerformance {

  /**
   * Thread-safe store of string attributes, and only copies of it leave this class.
   */
  private final Map<String, String> a;
  private Boolean d;
  private final ConfigResolver b;
  private final ImmutableBundle c;

  /**
   * Volatile so that the double-checked locking in c() publishes a fully constructed instance to
   * other threads.
   */
  private static volatile FirebasePerformance e;


  FirebasePerformance(FirebaseApp firebaseApp, Provider<RemoteConfigComponent> firebaseRemoteConfig, FirebaseInstallationsApi firebaseInstallationsApi) {
    this(firebaseApp, firebaseRemoteConfig, firebaseInstallationsApi, RemoteConfigManager.getInstance(), FirebasePerfClearcutLogger.getInstance(), ConfigResolver.getInstance(), GaugeManager.getInstance());
  }

  FirebasePerformance(FirebaseApp firebaseApp, Provider<RemoteConfigComponent> provider, FirebaseInstallationsApi firebaseInstallationsApi, RemoteConfigManager remoteConfigManager, FirebasePerfClearcutLogger clearcutLogger, ConfigResolver configResolver, GaugeManager gaugeManager) {
    super();
    Context context;
    this.a = new ConcurrentHashMap();
    this.d = null;
    AndroidLogger.getInstance();
    // Without an app, collection is forced off and no shared collaborator is wired up, though the
    // resolver is still kept.
    if(firebaseApp == null) {
      this.d = Boolean.FALSE;
      this.b = configResolver;
      this.c = new ImmutableBundle(new Bundle());
      return;
    }

    context = firebaseApp.getApplicationContext();
    // Must be set before configResolver.setMetadataBundle receives it below.
    this.c = FirebasePerformance.a(context);
    remoteConfigManager.setFirebaseRemoteConfigProvider(provider);
    this.b = configResolver;
    configResolver.setMetadataBundle(this.c);
    configResolver.setApplicationContext(context);
    gaugeManager.setApplicationContext(context);
    clearcutLogger.setFirebaseInstallationsApi(firebaseInstallationsApi);
    // Stored as a Boolean, so a null result defers the decision to e().
    this.d = configResolver.getIsPerformanceCollectionEnabled();
  }

    /**
     * Never returns null: missing meta-data or a failed lookup yields an empty bundle, so callers
     * can read keys without checking for null.
     */
    private static ImmutableBundle a(Context applicationContext) {
    ImmutableBundle bundle = null;
    try {
      Bundle bundle0 = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
      if(bundle0 != null) {
        bundle = new ImmutableBundle(bundle0);
      }
    }catch(PackageManager.NameNotFoundException | NullPointerException exception) {
      Log.d("isEnabled", "No perf enable meta data found " + exception.getMessage());
    }

    if(bundle == null) {
      bundle = new ImmutableBundle();
    }

    return bundle;
  }

  /**
   * Returns the singleton instance, creating it from the default {@link FirebaseApp} on first use.
   */
  public static FirebasePerformance c() {
    if(FirebasePerformance.e == null) {
      synchronized(FirebasePerformance.class) {
        if(FirebasePerformance.e == null) {
          FirebasePerformance.e = FirebasePerformance.d(FirebaseApp.getInstance());
        }
      }
    }

    return FirebasePerformance.e;
  }

  /**
   * Obtains the instance through the app's component container and does not call a constructor
   * directly.
   */
  private static FirebasePerformance d(FirebaseApp firebaseApp) {
    return firebaseApp.get(FirebasePerformance.class);
  }

  /**
   * Returns a HashMap copy, so later attribute changes do not show up in it and callers cannot
   * alter the stored map.
   */
  public Map<String, String> b() {
    return new HashMap<>(this.a);
  }

  /**
   * A null flag means nothing was set at construction, so the app-wide default from
   * FirebaseApp.getInstance() is used.
   */
  public boolean e() {
    Boolean bool = this.d;
    if(bool == null) {
      bool = FirebaseApp.getInstance().isDataCollectionDefaultEnabled();
    }
    return bool;
  }
}
