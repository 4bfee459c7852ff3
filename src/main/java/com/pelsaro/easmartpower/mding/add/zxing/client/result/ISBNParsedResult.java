/*
 * Holds one ISBN string under the ISBN result type and shows it unchanged as its display text.
 */
package com.pelsaro.easmartpower.mding.add.zxing.client.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * An ISBN-13 read from an EAN-13 barcode (see ISBNResultParser).
 */
public final class ISBNParsedResult extends ParsedResult {

  private final String isbn;

  /**
   * The constructor is package-private, so only code in this package can create the result.
   */
  ISBNParsedResult(String isbn) {
    super(ParsedResultType.ISBN);
    this.isbn = isbn;
  }

  @Override
  public String getDisplayResult() {
    return isbn;
  }

}
