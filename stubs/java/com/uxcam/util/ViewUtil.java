// Stand-in for com.uxcam.util.ViewUtil, part of the UXCam SDK (com.uxcam:uxcam), which Maven Central does not serve.
package com.uxcam.util;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

public final class ViewUtil {
  private static final long START = SystemClock.elapsedRealtime();

  private ViewUtil() {
  }

  /** The view's id name ("submit_button"), or its class's simple name when it has none. */
  public static String getViewName(View view) {
    int id = view.getId();
    if (id != View.NO_ID) {
      try {
        return view.getResources().getResourceEntryName(id);
      } catch (Resources.NotFoundException e) {
        // an id made in code has no name
      }
    }
    return view.getClass().getSimpleName();
  }

  /** Seconds since recording began in this process. */
  public static float getCurrentTime() {
    return (SystemClock.elapsedRealtime() - START) / 1000f;
  }
}
