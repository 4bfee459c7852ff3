/*
 * Reads the text from a barcode whose raw bytes hold exactly one NFC Forum Text record. parse
 * reads a record at offset 0 and requires it to be both message begin and message end with type
 * "T". It then passes the payload to decodeTextPayload, which splits it into a language code and
 * the text. In every other case, including missing raw bytes, it returns null.
 */
package com.pelsaro.easmartpower.mding.add.zxing.client.result.optional;

import com.eading.library.zxing.Result;
import com.pelsaro.easmartpower.mding.add.zxing.client.result.TextParsedResult;

/**
 * Parses an NFC Forum "Text" data record.
 */
final class NDEFTextResultParser extends AbstractNDEFResultParser {

  public static TextParsedResult parse(Result result) {
    TextParsedResult parsed = null;
    byte[] rawBytes = result.getRawBytes();
    if(rawBytes != null) {
      NDEFRecord ndefRecord = NDEFRecord.readRecord(rawBytes, 0);
      if (ndefRecord != null && ndefRecord.isMessageBegin() && ndefRecord.isMessageEnd()) {
        if (ndefRecord.getType().equals("T")) {
          byte[] payload = ndefRecord.getPayload();
          String[] languageTextPair = decodeTextPayload(payload);
          parsed = new TextParsedResult(languageTextPair[0], languageTextPair[1]);
        }
      }
    }
    return parsed;
  }

  // Status byte: high bit selects UTF-16, low five bits hold the language code length
  static String[] decodeTextPayload(byte[] payload) {
    boolean isUTF16 = (payload[0] & 0x80) != 0;
    int langCodeLength = payload[0] & 0x1F;
    String language = bytesToString(payload, 1, langCodeLength, "US-ASCII");
    String encoding = isUTF16 ? "UTF-16" : "UTF8";
    // The text spans the bytes after the status byte and the language code. For example, with
    // status 0x02, "en" and "hi", langCodeLength is 2, the language is bytes 1–2, and the text is
    // 2 bytes from offset 3, decoded as UTF-8.
    String text = bytesToString(payload, 1 + langCodeLength, payload.length - langCodeLength - 1, encoding);
    return new String[] {language, text};
  }

}
