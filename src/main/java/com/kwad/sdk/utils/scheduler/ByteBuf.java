/*
 * Reads and writes at a moving position in a fixed byte array that never grows. varIntSize and
 * stringByteLength give the number of bytes a value will take, for sizing the array.
 */
package com.kwad.sdk.utils.scheduler;

import java.nio.charset.StandardCharsets;

/**
 * A byte array with a position. Ints are written as unsigned varints (7 bits a byte, low first),
 * strings as UTF-8 bytes.
 */
final class ByteBuf {
  final byte[] bytes;
  int position;

  ByteBuf(int capacity) {
    this(new byte[capacity], 0);
  }

  ByteBuf(byte[] bytes, int offset) {
    this.bytes = bytes;
    this.position = offset;
  }

  static int varIntSize(int value) {
    int size = 1;
    // 300 takes two bytes, 0xAC then 0x02; a negative int, shifted unsigned, takes five.
    while ((value & ~0x7F) != 0) {
      value >>>= 7;
      size++;
    }
    return size;
  }

  static int stringByteLength(String s) {
    return s.getBytes(StandardCharsets.UTF_8).length;
  }

  void writeInt(int value) {
    while ((value & ~0x7F) != 0) {
      bytes[position++] = (byte) ((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    bytes[position++] = (byte) value;
  }

  int readVarInt() {
    int result = 0;
    // At most five bytes are read, enough for 32 bits; a longer run of continuation bits is
    // rejected.
    for (int shift = 0; shift < 35; shift += 7) {
      byte b = bytes[position++];
      result |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
    }
    throw new IllegalArgumentException("Malformed varint");
  }

  void writeString(String s) {
    byte[] b = s.getBytes(StandardCharsets.UTF_8);
    // Writes raw bytes with no length prefix, so a reader must learn the size from elsewhere.
    System.arraycopy(b, 0, bytes, position, b.length);
    position += b.length;
  }

  /** Reads size bytes as UTF-8; a size of -1 stands for a null string. */
  String getString(int size) {
    if (size == -1) {
      return null;
    }
    String s = new String(bytes, position, size, StandardCharsets.UTF_8);
    position += size;
    return s;
  }
}
