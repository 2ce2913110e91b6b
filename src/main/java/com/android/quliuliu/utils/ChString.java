/*
 * Checks that a string, null allowed, is a mobile number in the stated format; matches needs the
 * whole string to fit.
 */
package com.android.quliuliu.utils;

public class ChString {

	// an 11-digit mobile number starting with 1
	public static boolean isPhoneNumberValid(String number) {
		return number != null && number.matches("1\\d{10}");
	}
}
