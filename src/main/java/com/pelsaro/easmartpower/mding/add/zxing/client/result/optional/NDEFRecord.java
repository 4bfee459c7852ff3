/*
 * Parses one NDEF record out of a raw byte array into its header flags, an ASCII type and a copied
 * payload. Callers walk a message by reading records and checking the begin and end flags. The ID
 * bytes are skipped and not kept.
 */
package com.pelsaro.easmartpower.mding.add.zxing.client.result.optional;

/**
 * One NFC Forum NDEF record: a header byte (flags MB 0x80, ME 0x40, CF 0x20, SR 0x10, IL 0x08),
 * the type length, the payload length (one byte for a short record, else four, big-endian), the
 * ID length when IL is set, then the type, ID and payload.
 */
final class NDEFRecord {

  private static final int MB = 0x80;
  private static final int ME = 0x40;
  private static final int CF = 0x20;
  private static final int SR = 0x10;
  private static final int IL = 0x08;

  private final int header;
  private final String type;
  private final byte[] payload;

  private NDEFRecord(int header, String type, byte[] payload) {
    this.header = header;
    this.type = type;
    this.payload = payload;
  }

  /**
   * Reads the record that starts at offset; null for a chunked record or one longer than the
   * bytes given.
   */
  static NDEFRecord readRecord(byte[] bytes, int offset) {
    // The header, the type length and at least one payload-length byte must be present. Shorter
    // input yields null rather than an index exception.
    if (bytes.length < offset + 3) {
      return null;
    }
    int header = bytes[offset] & 0xFF;
    if ((header & CF) != 0) {
      return null;
    }
    int typeLength = bytes[offset + 1] & 0xFF;
    int pos = offset + 2;
    long payloadLength;
    if ((header & SR) != 0) {
      // In a short record the payload length is one unsigned byte, so it runs from 0 to 255.
      payloadLength = bytes[pos++] & 0xFF;
    } else {
      if (bytes.length < pos + 4) {
        return null;
      }
      payloadLength = 0;
      for (int i = 0; i < 4; i++) {
        // Assembles the length big-endian into a long, so bytes 00 00 01 02 give 258. A long keeps
        // lengths above Integer.MAX_VALUE positive for the bounds check below.
        payloadLength = (payloadLength << 8) | (bytes[pos++] & 0xFF);
      }
    }
    int idLength = 0;
    if ((header & IL) != 0) {
      if (bytes.length <= pos) {
        return null;
      }
      idLength = bytes[pos++] & 0xFF;
    }
    // The sum is computed in long arithmetic, so a huge payload length cannot wrap around and pass
    // this check.
    if (bytes.length < pos + typeLength + idLength + payloadLength) {
      return null;
    }
    String type = AbstractNDEFResultParser.bytesToString(bytes, pos, typeLength, "US-ASCII");
    // Steps over the type and the unused ID to reach the start of the payload.
    pos += typeLength + idLength;
    // The cast is in range because the check above bounded payloadLength by bytes.length.
    byte[] payload = new byte[(int) payloadLength];
    System.arraycopy(bytes, pos, payload, 0, payload.length);
    return new NDEFRecord(header, type, payload);
  }

  boolean isMessageBegin() {
    return (header & MB) != 0;
  }

  boolean isMessageEnd() {
    return (header & ME) != 0;
  }

  String getType() {
    return type;
  }

  byte[] getPayload() {
    return payload;
  }

}
