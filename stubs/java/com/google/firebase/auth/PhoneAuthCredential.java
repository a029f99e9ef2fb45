// Stand-in for com.google.firebase.auth.PhoneAuthCredential (firebase-auth), not served by Maven
// Central: a verification id with the SMS code typed for it.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
  private final String verificationId;
  private final String smsCode;

  PhoneAuthCredential(String verificationId, String smsCode) {
    this.verificationId = verificationId;
    this.smsCode = smsCode;
  }

  public String getSmsCode() {
    return smsCode;
  }

  String getVerificationId() {
    return verificationId;
  }
}
