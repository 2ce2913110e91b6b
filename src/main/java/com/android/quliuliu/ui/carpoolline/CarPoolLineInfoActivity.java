package com.android.quliuliu.ui.carpoolline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.releasenews.ReleaseNewsFragment;

public class CarPoolLineInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpoollineinfo_activity_layout);
		ResponseGetListsBean item = null;
		Intent intent = getIntent();
		if (intent != null) {
			item = (ResponseGetListsBean) intent.getSerializableExtra("info");
		}
		int id = 0;
		if(item != null){
			// Without a serialized "info" extra, the id stays 0.
			id = item.getId();
		}
		ReleaseNewsFragment fragment = ReleaseNewsFragment.newInstance(0, id);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// commitAllowingStateLoss still commits when the activity state has already been saved.
		// This avoids IllegalStateException, but the transaction can be lost if the state is
		// restored. A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			transaction.add(R.id.content, fragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void initView() {

	}

}
