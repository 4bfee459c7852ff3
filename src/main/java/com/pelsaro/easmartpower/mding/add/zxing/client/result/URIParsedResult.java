package com.pelsaro.easmartpower.mding.add.zxing.client.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * A link with an optional title (see URLTOResultParser); hands on to zxing's URIParsedResult.
 */
public final class URIParsedResult extends ParsedResult {

  private final com.google.zxing.client.result.URIParsedResult uri;

  public URIParsedResult(String uri, String title) {
    super(ParsedResultType.URI);
    this.uri = new com.google.zxing.client.result.URIParsedResult(uri, title);
  }

  public String getURI() {
    return uri.getURI();
  }

  public String getTitle() {
    return uri.getTitle();
  }

  @Override
  public String getDisplayResult() {
    return uri.getDisplayResult();
  }

}
