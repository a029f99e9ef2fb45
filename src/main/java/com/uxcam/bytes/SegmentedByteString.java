/*
 * Presents bytes held across a chain of buffer segments as one immutable byte string without
 * copying their arrays. The constructor walks the buffer twice, first to count segments and then
 * to keep each data array and fill directory. Reads then use directory to map a logical position
 * to a segment and an index inside it. Text, hashing and substring operations first flatten into a
 * single-array ByteString, while writing back to a buffer hands out new segments over the same
 * arrays.
 */
package com.uxcam.bytes;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  final transient byte[][] segments;
  /**
   * First half holds each segment's cumulative end position, capped at the byte count; second half
   * holds where its bytes start in its array. For segments with 5 and 8 readable bytes and
   * byteCount 10, it is [5, 10, pos0, pos1].
   */
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    // No single backing array is passed; content lives in segments and directory.
    super(null);
    Util2.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int pos = 0;
    int segmentCount = 0;
    for (Segment s = buffer.head; pos < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      pos += (s.limit - s.pos);
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];
    pos = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; pos < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      pos += (s.limit - s.pos);
      // Despite sharing more bytes, only report having up to byteCount.
      directory[segmentCount] = Math.min(pos, byteCount);
      directory[segments.length + segmentCount] = s.pos;
      // Marks the source segment as shared, since its array is now also referenced here.
      s.shared = true;
      segmentCount++;
    }
  }

  /**
   * Each delegating method like this builds a full copy on every call.
   */
  @Override public String utf8() {
    return this.toByteString().utf8();
  }

  @Override public String base64() {
    return this.toByteString().base64();
  }

  /**
   * Returns an equal byte string backed by a single array holding a copy of all segments.
   */
  private ByteString toByteString() {
    return new ByteString(this.toByteArray());
  }

  @Override public String hex() {
    return this.toByteString().hex();
  }

  @Override public ByteString md5() {
    return this.toByteString().md5();
  }

  @Override public ByteString toAsciiLowercase() {
    return this.toByteString().toAsciiLowercase();
  }

  @Override public ByteString toAsciiUppercase() {
    return this.toByteString().toAsciiUppercase();
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    int start = 0; // Index into result.
    for (int i = 0, count = segments.length; i < count; i++) {
      int pos = directory[count + i];
      int limit = directory[i];
      // Converts the cumulative end into this segment's length, then keeps the end for the next
      // pass: with [5, 10] it copies 5 bytes, then 5.
      segmentOffset = limit - segmentOffset;
      System.arraycopy(segments[i], pos, result, start, segmentOffset);
      start += segmentOffset;
      segmentOffset = limit;
    }
    return result;
  }

  @Override public byte getByte(int pos) {
    Util2.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    // With ends [5, 10], position 7 falls in segment 1, at its start offset plus 2.
    int segment = segmentIndex(pos);
    int segmentPos = segment == 0 ? 0 : directory[segment - 1];
    int segmentOffset = directory[segments.length + segment];

    return segments[segment][pos - segmentPos + segmentOffset];
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public boolean rangeEquals(
      int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    int segment = segmentIndex(offset);
    for (int pos = offset, otherPos = otherOffset, segmentOffset;
         byteCount > 0;
         segment++) {
      segmentOffset = (segment == 0 ? 0 : directory[segment - 1]);
      // The two segmentOffset terms cancel, leaving the bytes between pos and this segment's end,
      // capped by what is still to compare.
      int nextByteCount = Math.min(byteCount, directory[segment] - segmentOffset + segmentOffset - pos);

      if (!Util2.arrayRangeEquals(segments[segment], directory[segments.length + segment] + pos - segmentOffset,
          other, otherPos, nextByteCount)) {
        return false;
      }

      pos += nextByteCount;
      otherPos += nextByteCount;
      byteCount -= nextByteCount;
    }
    return true;
  }

  @Override public boolean rangeEquals(
      int offset, ByteString other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount) {
      return false;
    }

    int segment = segmentIndex(offset);
    for (int pos = offset, otherPos = otherOffset, segmentPos; byteCount > 0; segment++) {
     segmentPos = (segment == 0 ? 0 : directory[segment - 1]);
      int nextByteCount = Math.min(byteCount, directory[segment] - segmentPos + segmentPos - pos);
      if (!other.rangeEquals(otherPos, segments[segment],
          directory[segments.length + segment] + pos - segmentPos, nextByteCount)) {
        return false;
      }
      pos += nextByteCount;
      otherPos += nextByteCount;
      byteCount -= nextByteCount;
    }
    return true;
  }

  @Override public int hashCode() {
    int result = this.hashCode;
    // Zero marks an uncomputed hash, so a content hash of exactly zero is recomputed on each call.
    if (result != 0) return result;

    result = 1;
    int segmentPos = 0;
    for (int i = 0, count = segments.length; i < count; i++) {
      byte[] segment = segments[i];
      int segmentOffset = directory[count + i];
      int nextSegemntOffset = directory[i];
      // End index inside the array: the segment's length plus its start, so the inner loop covers
      // exactly its bytes.
      int segmentLength = nextSegemntOffset - segmentPos + segmentOffset;
      for (int j = segmentOffset; j < segmentLength; j++) {
        result = 31 * result + segment[j];
      }
      segmentPos = nextSegemntOffset;
    }
    this.hashCode = result;
    return result;
  }

  @Override public String toString() {
    return this.toByteString().toString();
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return this.toByteString().substring(beginIndex, endIndex);
  }

  @Override public boolean equals(Object object) {

    if (object == this) {
      return true;
    } else if (object instanceof ByteString) {
      ByteString other = (ByteString) object;
      // Sizes are compared first, so rangeEquals only runs over equal lengths.
      if (other.size() == size() && rangeEquals(0, other, 0, size())) {
        return true;
      }

      return false;
    }

    return false;
  }

  @Override void nonNullWriteTo(Buffer buffer) {
    int segmentOffset = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      Segment segment = new Segment(
          segments[s], segmentPos, segmentPos + (nextSegmentOffset - segmentOffset));
      // An empty buffer gets a one-element ring; otherwise the segment is pushed after the tail,
      // head.prev.
      if (buffer.head == null) {
        segment.prev = segment.next = segment;
        buffer.head = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      segmentOffset = nextSegmentOffset;
    }
    // After the loop, segmentOffset equals the total size.
    buffer.size += segmentOffset;
  }

  /**
   * Returns the index of the segment that contains the byte at {@code pos}.
   */
  private int segmentIndex(int pos) {
    // Searching for pos + 1 among cumulative ends finds the first segment ending after pos: with
    // [5, 10], pos 4 finds 5 at index 0, and pos 5 misses with insertion point 1, decoded by ~i.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }
}
