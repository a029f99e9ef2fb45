// Stand-in for com.google.firebase.remoteconfig.RemoteConfigComponent (firebase-config), not
// served by Maven Central. FirebasePerformance.java only names it as a Provider's type.
package com.google.firebase.remoteconfig;

public class RemoteConfigComponent {
}
