// Stand-in for com.google.firebase.installations.FirebaseInstallationsApi
// (firebase-installations-interop), not served by Maven Central. FirebasePerformance.java only
// passes it on, so no member is called.
package com.google.firebase.installations;

public interface FirebaseInstallationsApi {
}
