// Stand-in for com.google.firebase.perf.internal.RemoteConfigManager (firebase-perf), not served
// by Maven Central. It keeps the remote config provider that FirebasePerformance.java hands it.
package com.google.firebase.perf.internal;

import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.RemoteConfigComponent;

public class RemoteConfigManager {
  private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

  private Provider<RemoteConfigComponent> firebaseRemoteConfigProvider;

  private RemoteConfigManager() {
  }

  public static RemoteConfigManager getInstance() {
    return INSTANCE;
  }

  public void setFirebaseRemoteConfigProvider(Provider<RemoteConfigComponent> provider) {
    this.firebaseRemoteConfigProvider = provider;
  }
}
