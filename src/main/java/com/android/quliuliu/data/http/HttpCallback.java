/*
 * Declares a one-method callback whose onResult accepts any Object.
 */
package com.android.quliuliu.data.http;

public interface HttpCallback {
	public void onResult(Object result);
}
