// Stand-in for the UI library's (com.eading.library) zxing Result: wraps a com.google.zxing.Result (zxing core) and
// hands its text, raw bytes and format on.
package com.eading.library.zxing;

public class Result {

	private final com.google.zxing.Result result;

	public Result(com.google.zxing.Result result) {
		this.result = result;
	}

	public String getText() {
		return result.getText();
	}

	public byte[] getRawBytes() {
		return result.getRawBytes();
	}

	public BarcodeFormat getBarcodeFormat() {
		return BarcodeFormat.from(result.getBarcodeFormat());
	}
}
