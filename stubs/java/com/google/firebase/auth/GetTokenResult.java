// Stand-in for com.google.firebase.auth.GetTokenResult (firebase-auth), not served by Maven
// Central. Only the member the app calls.
package com.google.firebase.auth;

public class GetTokenResult {
  private final String token;

  GetTokenResult(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }
}
