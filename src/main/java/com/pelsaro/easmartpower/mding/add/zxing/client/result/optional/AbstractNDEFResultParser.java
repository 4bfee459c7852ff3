/*
 * Gives the NDEF parsers one shared helper that decodes a byte range in a named charset.
 */
package com.pelsaro.easmartpower.mding.add.zxing.client.result.optional;

import java.io.UnsupportedEncodingException;

import com.pelsaro.easmartpower.mding.add.zxing.client.result.ResultParser;

/**
 * Base of the parsers that read NFC Forum NDEF records.
 */
abstract class AbstractNDEFResultParser extends ResultParser {

  /**
   * Decodes length bytes starting at offset. An unknown charset name comes out as an unchecked
   * IllegalStateException, so callers need no try block.
   */
  static String bytesToString(byte[] bytes, int offset, int length, String encoding) {
    try {
      return new String(bytes, offset, length, encoding);
    } catch (UnsupportedEncodingException uee) {
      // US-ASCII, UTF-8 and UTF-16 are present on every Java platform
      throw new IllegalStateException("Platform does not support " + encoding, uee);
    }
  }

}
