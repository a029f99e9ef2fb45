// Stand-in for com.google.firebase.auth.PhoneAuthProvider (firebase-auth), which Maven Central
// does not serve. No SMS can be sent here: verifyPhoneNumber makes a 6-digit code for the number,
// "sends" it to the log (tag PhoneAuthProvider, e.g. "SMS to +919876543210: verification code
// 123456") and reports onCodeSent with a new verification id; only that code signs in
// (FirebaseAuth.signInWithCredential). A number not in E.164 form fails with
// FirebaseAuthInvalidCredentialsException, as in the SDK. Callbacks arrive on the main thread.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
  public static final String PROVIDER_ID = "phone";
  private static final String TAG = "PhoneAuthProvider";
  private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
  private static final Map<String, SentCode> SENT_CODES = new ConcurrentHashMap<>();
  private static final SecureRandom RANDOM = new SecureRandom();

  /** The code sent for one verification id. */
  static final class SentCode {
    final String phoneNumber;
    final String code;

    SentCode(String phoneNumber, String code) {
      this.phoneNumber = phoneNumber;
      this.code = code;
    }
  }

  private PhoneAuthProvider() {
  }

  public static PhoneAuthProvider getInstance() {
    return INSTANCE;
  }

  public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
    return new PhoneAuthCredential(verificationId, smsCode);
  }

  static SentCode sentCode(String verificationId) {
    return verificationId == null ? null : SENT_CODES.get(verificationId);
  }

  public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
      OnVerificationStateChangedCallbacks callbacks) {
    verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
  }

  /** With or without a resending token, every call sends a new code under a new id. */
  public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
      final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken forceResendingToken) {
    Handler main = new Handler(Looper.getMainLooper());
    if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
      final FirebaseException error = new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
          "The format of the phone number provided is incorrect. Please enter the phone number in a format "
              + "that can be parsed into E.164 format. E.164 phone numbers are written in the format "
              + "[+][country code][subscriber number including area code].");
      main.post(new Runnable() {
        @Override
        public void run() {
          callbacks.onVerificationFailed(error);
        }
      });
      return;
    }
    final String verificationId = UUID.randomUUID().toString();
    String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    SENT_CODES.put(verificationId, new SentCode(phoneNumber, code));
    Log.i(TAG, "SMS to " + phoneNumber + ": verification code " + code);
    main.post(new Runnable() {
      @Override
      public void run() {
        callbacks.onCodeSent(verificationId, new ForceResendingToken());
      }
    });
  }

  public static class ForceResendingToken {
    ForceResendingToken() {
    }
  }

  public abstract static class OnVerificationStateChangedCallbacks {
    public void onCodeSent(String verificationId, ForceResendingToken forceResendingToken) {
    }

    public abstract void onVerificationCompleted(PhoneAuthCredential credential);

    public abstract void onVerificationFailed(FirebaseException exception);
  }
}
