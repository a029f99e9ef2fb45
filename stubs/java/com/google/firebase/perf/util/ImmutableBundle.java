// Stand-in for com.google.firebase.perf.util.ImmutableBundle (firebase-perf), not served by Maven
// Central: a read-only copy of the app's manifest meta-data, as FirebasePerformance.java builds it.
package com.google.firebase.perf.util;

import android.os.Bundle;

public final class ImmutableBundle {
  private final Bundle bundle;

  public ImmutableBundle() {
    this(new Bundle());
  }

  public ImmutableBundle(Bundle bundle) {
    this.bundle = (Bundle) bundle.clone();
  }

  public boolean containsKey(String key) {
    return key != null && bundle.containsKey(key);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return bundle.getBoolean(key, defaultValue);
  }
}
