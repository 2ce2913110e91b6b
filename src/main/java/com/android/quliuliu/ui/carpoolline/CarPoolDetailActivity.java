/*
 * Declares an Activity subclass with no members or behavior of its own.
 */
package com.android.quliuliu.ui.carpoolline;

import android.app.Activity;

public class CarPoolDetailActivity extends Activity {
}
