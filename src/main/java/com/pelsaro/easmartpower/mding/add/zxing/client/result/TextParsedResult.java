/*
 * Wraps zxing's own text result under the TEXT type and forwards the text, language and display
 * string to it.
 */
package com.pelsaro.easmartpower.mding.add.zxing.client.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * A text with its language code (see optional.NDEFTextResultParser, which passes the language
 * first); hands on to zxing's TextParsedResult.
 */
public final class TextParsedResult extends ParsedResult {

  private final com.google.zxing.client.result.TextParsedResult text;

  public TextParsedResult(String language, String text) {
    super(ParsedResultType.TEXT);
    // zxing's constructor takes the text first and the language second, the reverse of this one,
    // so the arguments are swapped here.
    this.text = new com.google.zxing.client.result.TextParsedResult(text, language);
  }

  public String getText() {
    return text.getText();
  }

  public String getLanguage() {
    return text.getLanguage();
  }

  @Override
  public String getDisplayResult() {
    return text.getDisplayResult();
  }

}
