// Stand-in for com.google.firebase.inject.Provider (firebase-components), not served by Maven
// Central; FirebasePerformance.java takes one for the remote config component.
package com.google.firebase.inject;

public interface Provider<T> {
  T get();
}
