// Stand-in for com.google.firebase.FirebaseApp (firebase-common), which Maven Central does not
// serve. Only the members that the app and com/google/firebase/perf/FirebasePerformance.java call.
// As in the SDK, the default app is set up by FirebaseInitProvider at process start, and
// components are looked up by class.
package com.google.firebase;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseApp {
  private static final Object LOCK = new Object();
  private static FirebaseApp defaultApp;

  private final Context applicationContext;
  private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();

  private FirebaseApp(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  /** Sets up the default app once; later calls return the existing one. */
  public static FirebaseApp initializeApp(Context context) {
    synchronized (LOCK) {
      if (defaultApp == null) {
        Context appContext = context.getApplicationContext();
        defaultApp = new FirebaseApp(appContext != null ? appContext : context);
      }
      return defaultApp;
    }
  }

  /**
   * On a device FirebaseInitProvider has always run by the time app code asks. Where no provider
   * ran (Robolectric creates no manifest providers) its work is done here, on first use, with the
   * process's Application.
   */
  public static FirebaseApp getInstance() {
    synchronized (LOCK) {
      if (defaultApp == null) {
        Context application = currentApplication();
        if (application == null) {
          throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
              + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        initializeApp(application);
      }
      return defaultApp;
    }
  }

  private static Context currentApplication() {
    try {
      return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  public Context getApplicationContext() {
    return applicationContext;
  }

  /** The component registered for the class, or null when none is. */
  @SuppressWarnings("unchecked")
  public <T> T get(Class<T> anInterface) {
    return (T) components.get(anInterface);
  }

  /**
   * Data collection is on unless the manifest's firebase_data_collection_default_enabled
   * meta-data turns it off, as in the SDK.
   */
  public boolean isDataCollectionDefaultEnabled() {
    try {
      android.os.Bundle metaData = applicationContext.getPackageManager()
          .getApplicationInfo(applicationContext.getPackageName(),
              android.content.pm.PackageManager.GET_META_DATA).metaData;
      if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
        return metaData.getBoolean("firebase_data_collection_default_enabled");
      }
    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
      // no meta-data: the default applies
    }
    return true;
  }
}
