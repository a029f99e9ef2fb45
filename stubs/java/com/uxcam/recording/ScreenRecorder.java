// Stand-in for com.uxcam.recording.ScreenRecorder, part of the UXCam SDK (com.uxcam:uxcam), which Maven Central does not serve.
// The first commit's com/uxcam/accessibility/AccessibilityTracker.java adds the touched views'
// nodes to its list.
package com.uxcam.recording;

import java.util.ArrayList;

public class ScreenRecorder {
  private final ArrayList nodes = new ArrayList();

  public ArrayList getNodes() {
    return nodes;
  }
}
