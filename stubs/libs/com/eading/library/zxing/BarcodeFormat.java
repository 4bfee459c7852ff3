// Stand-in for the UI library's (com.eading.library) zxing BarcodeFormat: mirrors com.google.zxing.BarcodeFormat
// (zxing core), value for value.
package com.eading.library.zxing;

public enum BarcodeFormat {
	AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417, QR_CODE,
	RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION;

	/** The format of the same name as zxing's, or null for null. */
	public static BarcodeFormat from(com.google.zxing.BarcodeFormat format) {
		return format == null ? null : valueOf(format.name());
	}
}
