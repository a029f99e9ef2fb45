// Stand-in for androidx.renderscript.Element, part of the RenderScript support library (androidx.renderscript), which ships with the Android build tools and is not a Maven artifact:
// the kind of one cell of an Allocation. Both kinds the app asks for are 4 bytes of RGBA.
package androidx.renderscript;

public class Element {
  private Element() {
  }

  public static Element RGBA_8888(RenderScript rs) {
    return new Element();
  }

  public static Element U8_4(RenderScript rs) {
    return new Element();
  }
}
