// Stand-in for androidx.renderscript.Allocation, part of the RenderScript support library (androidx.renderscript), which ships with the Android build tools and is not a Maven artifact:
// a 2D grid of ARGB pixels, filled from and copied to bitmaps.
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
  public enum MipmapControl {
    MIPMAP_NONE
  }

  final int width;
  final int height;
  final int[] pixels;

  private Allocation(int width, int height) {
    this.width = width;
    this.height = height;
    this.pixels = new int[width * height];
  }

  public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
    Allocation allocation = new Allocation(b.getWidth(), b.getHeight());
    b.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
    return allocation;
  }

  public static Allocation createTyped(RenderScript rs, Type type) {
    return new Allocation(type.x, type.y);
  }

  // Holds no native memory here: its arrays are freed by the garbage collector.
  public void destroy() {
  }

  public void copyTo(Bitmap b) {
    if (b.getWidth() != width || b.getHeight() != height) {
      throw new RSIllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
    }
    b.setPixels(pixels, 0, width, 0, 0, width, height);
  }
}
