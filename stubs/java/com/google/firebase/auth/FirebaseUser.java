// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth), which Maven Central does not
// serve. The user is the one who proved the phone number with the code sent for it. Its ID token
// has the layout of a Firebase ID token (a JWT: header.payload.signature, base64url) with the
// claims a backend reads ("sub", "user_id", "phone_number", "iat", "exp",
// "firebase.sign_in_provider"); there is no Google key here, so it is unsigned ("alg": "none").
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
  private final String uid;
  private final String phoneNumber;

  FirebaseUser(String uid, String phoneNumber) {
    this.uid = uid;
    this.phoneNumber = phoneNumber;
  }

  /** A fresh token is made on every call; forceRefresh changes nothing here. */
  public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
    long now = System.currentTimeMillis() / 1000;
    try {
      JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
      JSONObject payload = new JSONObject()
          .put("iss", "https://securetoken.google.com/local")
          .put("aud", "local")
          .put("sub", uid)
          .put("user_id", uid)
          .put("phone_number", phoneNumber)
          .put("auth_time", now)
          .put("iat", now)
          .put("exp", now + 3600)
          .put("firebase", new JSONObject().put("sign_in_provider", PhoneAuthProvider.PROVIDER_ID));
      String token = encode(header) + "." + encode(payload) + ".";
      return Tasks.forResult(new GetTokenResult(token));
    } catch (JSONException e) {
      return Tasks.forException(e);
    }
  }

  private static String encode(JSONObject json) {
    return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }
}
