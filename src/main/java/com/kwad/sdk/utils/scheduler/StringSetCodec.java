/*
 * Serializes a set of strings as a run of length-prefixed entries and reads them back into a set
 * that keeps insertion order; the single INSTANCE serves as the StringSet codec.
 */
package com.kwad.sdk.utils.scheduler;

import java.util.LinkedHashSet;
import java.util.Set;

final class StringSetCodec implements Codecs.Codec {
  static final StringSetCodec INSTANCE = new StringSetCodec();

  private StringSetCodec() {
  }

  /**
   * Sizes the buffer in a first pass, then writes each entry's length followed by its string
   * bytes; an empty set encodes to zero bytes.
   */
  private static byte[] encode(Set<String> strings) {
    if (strings.isEmpty()) {
      return new byte[0];
    }

    int byteLength = 0;
    int[] byteLengths = new int[strings.size()];
    String[] stringsArray = new String[strings.size()];
    int index = 0;
    for (String s : strings) {
      if (s == null) {
        // A null entry is recorded as length -1 with no string bytes, and 5 bytes are reserved for
        // that length.
        byteLength += 5;
        byteLengths[index] = -1;
      } else {
        int stringByteLength = ByteBuf.stringByteLength(s);
        stringsArray[index] = s;
        byteLengths[index] = stringByteLength;
        // A string of 2 bytes needs varIntSize(2) bytes for its length plus 2 bytes of data, and
        // that sum feeds the buffer size.
        int lenSize = ByteBuf.varIntSize(stringByteLength);
        byteLength += lenSize;
        byteLength += stringByteLength;
      }
      ++index;
    }

    ByteBuf byteBuf = new ByteBuf(byteLength);
    for (index = 0; index < stringsArray.length; ++index) {
      int stringByteLength = byteLengths[index];
      byteBuf.writeInt(stringByteLength);
      if (stringByteLength >= 0) {
        byteBuf.writeString(stringsArray[index]);
      }
    }
    return byteBuf.bytes;
  }

  private static Set<String> decode(byte[] bytes, int offset, int length) {
    Set<String> result = new LinkedHashSet<>();
    if (length > 0) {
      ByteBuf byteBuf = new ByteBuf(bytes, offset);
      int end = offset + length;
      // Reads length-then-string entries until the position reaches offset + length; duplicate
      // strings collapse into one set entry.
      while (byteBuf.position < end) {
        int size = byteBuf.readVarInt();
        result.add(byteBuf.getString(size));
      }
      // Ending past the range means an entry's length overran the given bytes, so the whole input
      // is rejected.
      if (byteBuf.position != end) {
        throw new IllegalArgumentException("Invalid String set");
      }
    }
    return result;
  }

  @Override
  public final String typeName() {
    return "StringSet";
  }

  @Override
  public final Object deserialize(final byte[] bytes, int offset, final int length) {
    return decode(bytes, offset, length);
  }

  @Override
  public final byte[] serialize(final Object value) {
    return encode((Set) value);
  }
}
