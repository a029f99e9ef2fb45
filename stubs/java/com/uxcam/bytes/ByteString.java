// Stand-in for com.uxcam.bytes.ByteString, part of the UXCam SDK (com.uxcam:uxcam, not served by Maven Central), which bundles Okio under this package
// (okio.ByteString there): an immutable run of bytes. The first commit's SegmentedByteString.java
// is its segmented form and overrides these members.
package com.uxcam.bytes;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class ByteString {
  private static final char[] HEX_DIGITS =
      {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  final byte[] data;
  /** 0 until computed. */
  transient int hashCode;

  ByteString(byte[] data) {
    this.data = data;
  }

  /**
   * Each call decodes the bytes again; Okio's ByteString keeps the first decoded string and
   * returns it on later calls.
   */
  public String utf8() {
    return new String(data, Charset.forName("UTF-8"));
  }

  public String base64() {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public String hex() {
    char[] result = new char[data.length * 2];
    int c = 0;
    for (byte b : data) {
      result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
      result[c++] = HEX_DIGITS[b & 0xf];
    }
    return new String(result);
  }

  public ByteString md5() {
    try {
      return new ByteString(MessageDigest.getInstance("MD5").digest(data));
    } catch (NoSuchAlgorithmException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Always returns a new copy, even when no byte is an uppercase letter; Okio returns this same
   * byte string in that case.
   */
  public ByteString toAsciiLowercase() {
    byte[] lowercase = data.clone();
    for (int i = 0; i < lowercase.length; i++) {
      if (lowercase[i] >= 'A' && lowercase[i] <= 'Z') {
        lowercase[i] = (byte) (lowercase[i] - ('A' - 'a'));
      }
    }
    return new ByteString(lowercase);
  }

  /**
   * As with lowercase, a new copy comes back even when nothing changes, where Okio returns this.
   */
  public ByteString toAsciiUppercase() {
    byte[] uppercase = data.clone();
    for (int i = 0; i < uppercase.length; i++) {
      if (uppercase[i] >= 'a' && uppercase[i] <= 'z') {
        uppercase[i] = (byte) (uppercase[i] - ('a' - 'A'));
      }
    }
    return new ByteString(uppercase);
  }

  public ByteString substring(int beginIndex, int endIndex) {
    if (beginIndex < 0) {
      throw new IllegalArgumentException("beginIndex < 0");
    }
    if (endIndex > data.length) {
      throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
    }
    if (endIndex - beginIndex < 0) {
      throw new IllegalArgumentException("endIndex < beginIndex");
    }
    if (beginIndex == 0 && endIndex == data.length) {
      return this;
    }
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  /** Appends these bytes to buffer as one new segment that shares this string's array. */
  void nonNullWriteTo(Buffer buffer) {
    Segment segment = new Segment(data, 0, data.length);
    if (buffer.head == null) {
      segment.prev = segment.next = segment;
      buffer.head = segment;
    } else {
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    return other.rangeEquals(otherOffset, this.data, offset, byteCount);
  }

  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util2.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    return o instanceof ByteString
        && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    return result != 0 ? result : (hashCode = Arrays.hashCode(data));
  }

  @Override
  public String toString() {
    return data.length == 0 ? "[size=0]" : "[hex=" + hex() + "]";
  }
}
