/*
 * Checks the first registration step on the device and passes the entered phone number and
 * password to CompleteRegisterActivity; no request is sent from here. The username must be
 * non-empty and pass the phone-number check. Both password fields must be non-empty and equal
 * after trimming. On success this activity also stores a reference to itself on the application
 * object.
 */
package com.android.quliuliu.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.utils.ChString;
import com.android.quliuliu.utils.ToastUtil;

public class RegisterActivity extends BaseActivity implements HttpCallback,
		View.OnClickListener {

	private EditText username, password, repassword;
	private Button submitBtn;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_layout);
		initView();
	}

	private void initView() {
		submitBtn = (Button) findViewById(R.id.register_btn);
		submitBtn.setOnClickListener(this);
		username = (EditText) findViewById(R.id.username_et);
		password = (EditText) findViewById(R.id.password_et);
		repassword = (EditText) findViewById(R.id.password_again_et);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	private void register() {
		String name = username.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, "用户名为空");
			return;
		} else if (!ChString.isPhoneNumberValid(name)) {
			ToastUtil.show(this, "用户名为非手机号码");
			return;
		}
		String word = password.getText().toString().trim();
		String reword = repassword.getText().toString().trim();
		// One message covers both empty fields and a mismatch. For example, "abc" and "abc " both
		// trim to "abc" and pass, while two empty fields fail.
		if (TextUtils.isEmpty(word) || TextUtils.isEmpty(reword)
				|| !word.equals(reword)) {
			ToastUtil.show(this, "两次输入密码不一致，请重新输入");
			return;
		}

		Intent intent = new Intent();
		intent.setClass(this, CompleteRegisterActivity.class);
		// The extras use the keys "name" and "word", and the receiving screen must read them with
		// the same keys.
		intent.putExtra("name", name);
		intent.putExtra("word", word);
		startActivity(intent);
		// The cast only works if the application class is CarApplication; otherwise it throws
		// ClassCastException.
		CarApplication application = (CarApplication) getApplication();
		// This activity is not finished here; it stays open under the next screen, and its
		// reference is kept on the application object.
		application.setmActivity(RegisterActivity.this);

	}

	@Override
	public void onResult(Object object) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register_btn:
			register();
			break;
		}
	}
}
