/*
 * Collects nickname, e-mail and sex, then sends them with the mobile and password from the
 * previous step as a RegisterBean through HttpService. On a code 0 reply onResult stores the
 * returned Person in CarApplication, saves the credentials with Utils.setUserPreferences, closes
 * the sign-up screens and opens MainActivity. On code 1 it shows the server's message or a
 * fallback. The request is cancelled if the screen is destroyed first.
 */
package com.android.quliuliu.ui.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.register.HttpRegisterRequest;
import com.android.quliuliu.data.http.imp.user.register.bean.RegisterBean;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.main.MainActivity;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;
import com.android.quliuliu.utils.Utils;

/**
 * Second registration step: nickname, sex and e-mail. The mobile ("name") and the plain password
 * ("word") come from RegisterActivity.
 */
public class CompleteRegisterActivity extends BaseActivity implements
		HttpCallback, View.OnClickListener {

	private EditText nickname_et;
	private EditText email_et;
	private RadioButton female_rb;
	private Button submit;
	private ImageView back;
	private ProgressDialog dialog;
	private HttpReq httpReq;

	/**
	 * Both are null when the extras are missing; they are passed on as received into the
	 * RegisterBean and the saved preferences.
	 */
	private String name;
	private String word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_register_activity_layout);
		Intent intent = getIntent();
		if (intent != null) {
			name = intent.getStringExtra("name");
			word = intent.getStringExtra("word");
		}
		initView();
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
		nickname_et = (EditText) findViewById(R.id.nickname_et);
		email_et = (EditText) findViewById(R.id.email_et);
		female_rb = (RadioButton) findViewById(R.id.sex_female_rb);
		submit = (Button) findViewById(R.id.complete_register_btn);
		submit.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * Checks run in the order nickname, e-mail, network; the first failure shows a toast and
	 * stops, so only one problem is reported per tap.
	 */
	private void register() {
		String nickname = nickname_et.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.show(this, "昵称不能为空");
			return;
		}
		String email = email_et.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			ToastUtil.show(this, "邮箱不能为空");
			return;
		}
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接 ，请检查网络");
			return;
		}
		// 0 male, 1 female
		String sexual = female_rb.isChecked() ? "1" : "0";
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// Only nickname and e-mail are checked here; name and word go in as received from the
		// intent.
		RegisterBean bean = new RegisterBean(name, word, nickname, sexual, email);
		httpReq = new HttpRegisterRequest(bean, this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	@Override
	public void onResult(Object object) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ResponseData data = (ResponseData) object;
		if (data == null) {
			return;
		}
		// Codes other than 0 and 1 only dismiss the dialog.
		switch (data.getCode()) {
		case 0:
			Person person = (Person) data.getObject();
			CarApplication application = (CarApplication) getApplication();
			application.setPerson(person);
			// Runs only after the server accepts the account, so a failed sign-up leaves the
			// stored credentials unchanged.
			Utils.setUserPreferences(this, name, word);
			// Closes the sign-up path: the login screen and the first registration step.
			application.clearActivity();
			// Finished on its own after clearActivity, with a null check because it may not be
			// set.
			Activity registerActivity = application.getmActivity();
			if (registerActivity != null) {
				registerActivity.finish();
			}
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			// CLEAR_TOP reuses a MainActivity already in the task and closes the screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case 1:
			String message = data.getMessage();
			if (!TextUtils.isEmpty(message)) {
				ToastUtil.show(this, message);
			} else {
				// An empty server message falls back to a generic busy text.
				ToastUtil.show(this, "服务器忙，请稍后重试");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.complete_register_btn:
			register();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it does not outlive its window when the screen closes while
		// it is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (httpReq != null && !httpReq.isCancelled()) {
			HttpService.getInstance().cancelReq(httpReq);
		}
	}
}
