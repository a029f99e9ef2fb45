// Stand-in for com.uxcam.OnVerificationListener (UXCam SDK, com.uxcam:uxcam), which Maven Central
// does not serve: told whether the app key was accepted when a session starts.
package com.uxcam;

public interface OnVerificationListener {
  void onVerificationSuccess();

  void onVerificationFailed(String errorMessage);
}
