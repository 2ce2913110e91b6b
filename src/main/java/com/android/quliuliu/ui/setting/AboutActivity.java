/*
 * Shows a static about screen with no title bar; its back view closes the activity.
 */
package com.android.quliuliu.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.quliuliu.R;
import com.android.quliuliu.ui.BaseActivity;

/**
 * About page: app name, version and what it is.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_activity_layout);
		// This is the only view given this listener, so onClick needs no id check.
		findViewById(R.id.about_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
