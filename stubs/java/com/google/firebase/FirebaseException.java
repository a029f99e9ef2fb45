// Stand-in for com.google.firebase.FirebaseException (firebase-common), not served by Maven
// Central: the base of the errors that the Firebase stand-ins report.
package com.google.firebase;

public class FirebaseException extends Exception {
  public FirebaseException(String detailMessage) {
    super(detailMessage);
  }
}
