package com.pelsaro.easmartpower.mding.add.zxing.client.result;

/**
 * Base of the scan result parsers in this package. Each parser reads a
 * {@link com.eading.library.zxing.Result} through its own static parse method.
 */
public abstract class ResultParser {
}
