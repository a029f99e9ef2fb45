// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (firebase-auth),
// not served by Maven Central: a malformed phone number or a wrong or unknown verification code.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
  public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
    super(errorCode, detailMessage);
  }
}
