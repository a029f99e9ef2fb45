// Stand-in for com.uxcam.util.ViewReference, part of the UXCam SDK (com.uxcam:uxcam), which Maven Central does not serve:
// a view held weakly, so a recorded node never keeps a screen alive.
package com.uxcam.util;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewReference extends WeakReference<View> {
  public ViewReference(View view) {
    super(view);
  }
}
