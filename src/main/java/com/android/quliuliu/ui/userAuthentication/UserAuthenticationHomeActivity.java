/*
 * Menu screen with three entries, each starting UserAuthenticationActivity with a different
 * "authentication_flag" value; back closes the screen. The HttpCallback result handler does
 * nothing.
 */
package com.android.quliuliu.ui.userAuthentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.ui.BaseActivity;

public class UserAuthenticationHomeActivity extends BaseActivity implements
		android.view.View.OnClickListener, HttpCallback {

	private ImageView back;
	private LinearLayout user_authentication;
	private LinearLayout car_authentication;
	private LinearLayout car_owner_authentication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_authentication_home);

		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		user_authentication = (LinearLayout) findViewById(R.id.user_authentication);
		user_authentication.setOnClickListener(this);
		car_authentication = (LinearLayout) findViewById(R.id.car_authentication);
		car_authentication.setOnClickListener(this);
		car_owner_authentication = (LinearLayout) findViewById(R.id.car_owner_authentication);
		car_owner_authentication.setOnClickListener(this);

	}

	@Override
	public void onResult(Object object) {

	}

	/**
	 * Three intents are built on every click, but at most one is used. "car_owner_authentication"
	 * matches neither of the other two flags, so the target screen handles it in its car-owner
	 * else branch.
	 */
	@Override
	public void onClick(View v) {
		Intent intent_user = new Intent();
		Intent intent_car = new Intent();
		Intent intent_car_owner = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.user_authentication:
			intent_user.putExtra("authentication_flag", "user_authentication");
			intent_user.setClass(this, UserAuthenticationActivity.class);
			startActivity(intent_user);
			break;
		case R.id.car_authentication:
			intent_car.putExtra("authentication_flag", "car_authentication");
			intent_car.setClass(this, UserAuthenticationActivity.class);
			startActivity(intent_car);
			break;
		case R.id.car_owner_authentication:
			intent_car_owner.putExtra("authentication_flag",
					"car_owner_authentication");
			intent_car_owner.setClass(this, UserAuthenticationActivity.class);
			startActivity(intent_car_owner);
			break;
		default:
			break;
		}

	}

}
