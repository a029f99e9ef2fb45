// Stand-in for androidx.renderscript.RenderScript, part of the RenderScript support library (androidx.renderscript), which ships with the Android build tools and is not a Maven artifact.
// The stand-in runs the intrinsics it offers in plain Java on the calling thread.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
  private RenderScript() {
  }

  public static RenderScript create(Context ctx) {
    return new RenderScript();
  }
}
