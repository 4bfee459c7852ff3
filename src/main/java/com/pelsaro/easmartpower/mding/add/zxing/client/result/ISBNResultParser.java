/*
 * Recognizes ISBN-13 barcodes. Only EAN-13 results whose text is exactly 13 characters and starts
 * with 978 or 979 become an ISBNParsedResult; any other result gives null.
 */
package com.pelsaro.easmartpower.mding.add.zxing.client.result;

import com.eading.library.zxing.BarcodeFormat;
import com.eading.library.zxing.Result;

/**
 * 扫描的原始结果的解析类：ISBN结果解析
 */
public class ISBNResultParser extends ResultParser {

  private ISBNResultParser() {
  }

  /**
   * 解析条码的ISBN
   */
  public static ISBNParsedResult parse(Result result) {
    BarcodeFormat format = result.getBarcodeFormat();
    if (BarcodeFormat.EAN_13.equals(format)) {
      // No prefix, EAN_13 only. Let's see if it matches an ISBN-13
      String rawText = result.getText();
      if (rawText == null || rawText.length() != 13) {
        return null;
      }
      // For example, "9780306406157" passes this check, but a 13-digit EAN starting with "400"
      // returns null.
      if (!rawText.startsWith("978") && !rawText.startsWith("979")) {
        return null;
      }
      return new ISBNParsedResult(rawText);
    }
    return null;
  }

}
