/*
 * Hosts a ReleaseNewsFragment for one entry. It reads the entry id from the intent and passes it
 * with a fixed first argument of 0.
 */
package com.android.quliuliu.ui.mycarpool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.quliuliu.R;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.releasenews.ReleaseNewsFragment;

/**
 * Shows one of the user's published or joined entries, opened from ReleasedNewsActivity with the
 * list "type" and the entry "id".
 */
public class CarPoolInfoActivity extends BaseActivity {

	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpoollineinfo_activity_layout);
		// Stays 0 when there is no intent or no id extra.
		int id = 0;
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			id = intent.getIntExtra("id", 0);
		}
		// Only on a fresh start. After recreation the fragment manager restores the existing
		// fragment, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			ReleaseNewsFragment fragment = ReleaseNewsFragment.newInstance(0, id);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.content, fragment).commit();
		}
	}
}
