// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid), not served by Maven
// Central. Only the member the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
  String getToken();
}
