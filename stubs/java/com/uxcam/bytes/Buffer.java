// Stand-in for com.uxcam.bytes.Buffer, part of the UXCam SDK (com.uxcam:uxcam, not served by Maven Central), which bundles Okio under this package
// (okio.Buffer there). Only what the first commit's SegmentedByteString.java uses: the circular
// list of segments and the byte count.
package com.uxcam.bytes;

public final class Buffer {
  Segment head;
  long size;
}
