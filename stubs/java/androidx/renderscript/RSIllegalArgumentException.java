// Stand-in for androidx.renderscript.RSIllegalArgumentException, part of the RenderScript support library (androidx.renderscript), which ships with the Android build tools and is not a Maven artifact.
package androidx.renderscript;

public class RSIllegalArgumentException extends RuntimeException {
  public RSIllegalArgumentException(String string) {
    super(string);
  }
}
