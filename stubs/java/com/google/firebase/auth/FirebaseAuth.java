// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth), which Maven Central does not
// serve. Phone sign-in only, as the app uses it: the credential must carry the code that
// PhoneAuthProvider sent (to the log) for its verification id, else the task fails with
// FirebaseAuthInvalidCredentialsException as the SDK's does. The user id is derived from the
// phone number, so the same number always signs in as the same user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
  private static final FirebaseAuth INSTANCE = new FirebaseAuth();

  private FirebaseAuth() {
  }

  public static FirebaseAuth getInstance() {
    return INSTANCE;
  }

  public Task<AuthResult> signInWithCredential(AuthCredential credential) {
    if (!(credential instanceof PhoneAuthCredential)) {
      return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
          "The supplied auth credential is malformed or has expired."));
    }
    PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
    PhoneAuthProvider.SentCode sent = PhoneAuthProvider.sentCode(phoneCredential.getVerificationId());
    if (sent == null) {
      return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
          "The verification ID used to create the phone auth credential is invalid."));
    }
    if (!sent.code.equals(phoneCredential.getSmsCode())) {
      return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
          "The sms verification code used to create the phone auth credential is invalid. Please resend "
              + "the verification code sms and be sure use the verification code provided by the user."));
    }
    String uid = UUID.nameUUIDFromBytes(sent.phoneNumber.getBytes(StandardCharsets.UTF_8))
        .toString().replace("-", "");
    final FirebaseUser user = new FirebaseUser(uid, sent.phoneNumber);
    return Tasks.<AuthResult>forResult(new AuthResult() {
      @Override
      public FirebaseUser getUser() {
        return user;
      }
    });
  }
}
