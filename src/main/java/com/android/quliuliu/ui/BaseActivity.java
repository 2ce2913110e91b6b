/*
 * Empty FragmentActivity subclass, adding no behavior, that TestActivity extends.
 */
package com.android.quliuliu.ui;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
