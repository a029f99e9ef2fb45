// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth), not served by Maven Central.
// Only the member the app calls.
package com.google.firebase.auth;

public interface AuthResult {
  FirebaseUser getUser();
}
