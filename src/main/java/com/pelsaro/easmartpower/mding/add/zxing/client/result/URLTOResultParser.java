/*
 * Turns text of the form "urlto:title:uri" (either case of the prefix) into a URIParsedResult, or
 * returns null when the prefix or the second colon is missing.
 */
package com.pelsaro.easmartpower.mding.add.zxing.client.result;

import com.eading.library.zxing.Result;
import com.google.zxing.client.result.URIParsedResult;

/**
 * Handles URLTO result types.
 */
final class URLTOResultParser {

  private URLTOResultParser() {
  }

  public static URIParsedResult parse(Result result) {
    String rawText = result.getText();
    if (rawText == null || (!rawText.startsWith("urlto:") && !rawText.startsWith("URLTO:"))) {
      return null;
    }
    int titleEnd = rawText.indexOf(':', 6);
    if (titleEnd < 0) {
      return null;
    }
    String title = titleEnd <= 6 ? null : rawText.substring(6, titleEnd);
    String uri = rawText.substring(titleEnd + 1);
    return new URIParsedResult(uri, title);
  }

}
