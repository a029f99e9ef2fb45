// Stand-in for com.google.firebase.FirebaseTooManyRequestsException (firebase-common), not served
// by Maven Central. The app only tests for it with instanceof.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
  public FirebaseTooManyRequestsException(String detailMessage) {
    super(detailMessage);
  }
}
