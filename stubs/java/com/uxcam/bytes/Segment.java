// Stand-in for com.uxcam.bytes.Segment, part of the UXCam SDK (com.uxcam:uxcam, not served by Maven Central), which bundles Okio under this package
// (okio.Segment there): a slice of a byte array, linked into a buffer's circular list.
package com.uxcam.bytes;

final class Segment {
  final byte[] data;
  int pos;
  int limit;
  /** True when other segments or byte strings use the same byte array. */
  boolean shared;
  Segment next;
  Segment prev;

  Segment(byte[] data, int pos, int limit) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = true;
  }

  /** Links segment after this one in the circular list and returns it. */
  Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}
