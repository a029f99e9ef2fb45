// Stand-in for com.uxcam.bytes.Util2, part of the UXCam SDK (com.uxcam:uxcam, not served by Maven Central), which bundles Okio under this package
// (okio.Util there). The first commit's SegmentedByteString.java calls these checks.
package com.uxcam.bytes;

final class Util2 {
  private Util2() {
  }

  static void checkOffsetAndCount(long size, long offset, long byteCount) {
    if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
    }
  }

  static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) {
        return false;
      }
    }
    return true;
  }
}
