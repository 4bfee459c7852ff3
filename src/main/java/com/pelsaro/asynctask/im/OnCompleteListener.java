/*
 * Callback with onCompleted overloads taking nothing, a String, a String list or a Serializable.
 */
package com.pelsaro.asynctask.im;

import java.io.Serializable;
import java.util.List;

public interface OnCompleteListener {
	public void onCompleted();
	public void onCompleted(String result);
	public void onCompleted(List<String> result);
	public void onCompleted(Serializable result);
}
