/*
 * Declares an empty class with no fields or methods.
 */
package com.android.quliuliu.data.http;

public class Config {
}
