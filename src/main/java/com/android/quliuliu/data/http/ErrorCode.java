/*
 * Names the HTTP status codes 200, 403 and 500 as integer constants.
 */
package com.android.quliuliu.data.http;

public class ErrorCode {
	public static final int CODE_200 = 200;//正常
	public static final int CODE_403 = 403;
	public static final int CODE_500 = 500;
}
