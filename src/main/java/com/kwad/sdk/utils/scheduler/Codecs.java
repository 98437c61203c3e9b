/*
 * Holds only the Codec interface; the private constructor keeps the class from being instantiated.
 */
package com.kwad.sdk.utils.scheduler;

/**
 * Codecs turn stored values to bytes and back.
 */
final class Codecs {
  private Codecs() {
  }

  interface Codec {
    String typeName();

    byte[] serialize(Object value);

    Object deserialize(byte[] bytes, int offset, int length);
  }
}
