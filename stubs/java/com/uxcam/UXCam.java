// Stand-in for com.uxcam.UXCam (UXCam SDK, com.uxcam:uxcam), which Maven Central does not serve.
// Nothing is recorded on screen or uploaded: sessions, the app key and the user and session
// properties the app gives are kept in memory. A session runs from startNewSession (or, after
// startWithKey, at once) until stopSessionAndUploadData; verification listeners hear success when
// a session starts with a key set, and failure when there is none. Session and user links point
// at the stand-in's own ids.
package com.uxcam;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UXCam {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  private static final List<OnVerificationListener> verificationListeners = new CopyOnWriteArrayList<>();
  private static final Map<String, String> userProperties = new ConcurrentHashMap<>();
  private static final Map<String, String> sessionProperties = new ConcurrentHashMap<>();
  private static final String userId = UUID.randomUUID().toString();
  private static volatile String appKey;
  private static volatile String sessionId;
  private static volatile boolean multiSessionRecord = true;

  private UXCam() {
  }

  public static void startWithKey(String key) {
    appKey = key;
    startNewSession();
  }

  public static void setMultiSessionRecord(boolean recordMultipleSessions) {
    multiSessionRecord = recordMultipleSessions;
  }

  public static synchronized void startNewSession() {
    if (sessionId != null) {
      return;
    }
    final boolean verified = appKey != null && !appKey.isEmpty();
    sessionId = verified ? UUID.randomUUID().toString() : null;
    sessionProperties.clear();
    // Verification answers later, as the SDK's server check does, so listeners added right after
    // this call hear it too.
    MAIN.post(new Runnable() {
      @Override
      public void run() {
        for (OnVerificationListener listener : verificationListeners) {
          if (verified) {
            listener.onVerificationSuccess();
          } else {
            listener.onVerificationFailed("UXCam app key is not set");
          }
        }
      }
    });
  }

  public static boolean isRecording() {
    return sessionId != null;
  }

  public static synchronized void stopSessionAndUploadData() {
    sessionId = null;
  }

  public static void setUserProperty(String key, String value) {
    userProperties.put(key, value == null ? "" : value);
  }

  public static void setSessionProperty(String key, String value) {
    sessionProperties.put(key, value == null ? "" : value);
  }

  public static void addVerificationListener(OnVerificationListener listener) {
    verificationListeners.add(listener);
  }

  public static String urlForCurrentSession() {
    String current = sessionId;
    return current == null ? null : "uxcam://session/" + current;
  }

  public static String urlForCurrentUser() {
    return "uxcam://user/" + userId;
  }
}
