/*
 * Signs a user in with a phone-number username and password, then loads the friend list and the
 * car list before opening MainActivity. login checks the input and sends the first request.
 * onResult reads the request name on each response and starts the next step, so the requests
 * always run in the order login, friend list, car list. One progress dialog stays up across the
 * whole chain. httpReq always points at the newest request, so the back key or onDestroy can
 * cancel whichever one is in flight.
 */
package com.android.quliuliu.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.auto.getlists.HttpGetListsRequest;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.login.HttpLoginRequest;
import com.android.quliuliu.data.http.imp.user.login.bean.LoginBean;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.main.MainActivity;
import com.android.quliuliu.ui.register.FindBackActivity;
import com.android.quliuliu.ui.register.RegisterActivity;
import com.android.quliuliu.utils.ChString;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;
import com.android.quliuliu.utils.Utils;

public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpCallback{
	
	private EditText userName;
	private EditText passWord;
	private Button loginBtn;
	private ProgressDialog dialog;
	private ImageView icon;
	private TextView register_text;
	private TextView find_password_tv;
	/**
	 * Newest request handed to HttpService; each step overwrites it, so only the current request
	 * is cancelled on back or destroy.
	 */
	private HttpReq httpReq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_layout);
		initView();
	}

	private void initView() {
		loginBtn = (Button) findViewById(R.id.login_login_btn);
		loginBtn.setOnClickListener(this);
		userName = (EditText) findViewById(R.id.username_et);
		passWord = (EditText) findViewById(R.id.password_et);
		icon = (ImageView) findViewById(R.id.icon); 
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setOnClickListener(this);
		find_password_tv = (TextView) findViewById(R.id.find_password_tv);
		find_password_tv.setOnClickListener(this);
		// Created once and reused by every step; touching outside does not close it, so only the
		// back key in onKeyDown or a result can dismiss it.
		dialog=new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在登录，请稍后...");
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.login_login_btn:
			login();
			break;
		case R.id.register_text:
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			((CarApplication) getApplication()).addActivity(this);
			break;
		case R.id.find_password_tv:
			intent.setClass(this, FindBackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	private void login() {
			
		// Checks run in the order empty name, phone-number format, empty password, network; the
		// first failure shows a toast and returns before any request is sent.
		String username = userName.getText().toString().trim();
		if (TextUtils.isEmpty(username)){ 
			ToastUtil.show(this, "用户名不能 为空");
			return;
		}
		if(!ChString.isPhoneNumberValid(username)){
			ToastUtil.show(this, "用户名为非手机号码");
			return;
		}
		String password = passWord.getText().toString().trim();

		if (TextUtils.isEmpty(password)){  
			ToastUtil.show(this, "密码不能为空  ");
			return;
		}
		if(!NetWorkUtils.isNetworkConnected(this)){
			ToastUtil.show(this, "网络未连接 ，请检查网络");
			return;
	  }
		// The isShowing guard avoids calling show twice when login is tapped again while a request
		// is pending.
		if(dialog!=null&&!dialog.isShowing()){
		dialog.show();}
		LoginBean bean = new LoginBean(username,password);
		httpReq = new HttpLoginRequest(bean,this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}
	
	private void getcarlists(){
		// A missing Person and an id of 0 both count as not logged in, so no request is sent; the
		// id goes to the request as a decimal string, e.g. 42 becomes "42".
		int userid = 0;
		Person person = ((CarApplication) getApplication()).getPerson();
		if(person != null){
			userid = person.getId();
		}
		if(userid == 0){
			ToastUtil.show(this, "用户未登录");
			return;
		}
		if(dialog!=null&&!dialog.isShowing()){
			dialog.show();}
		httpReq = new HttpGetListsRequest(this,userid+"", this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	private void getfriendlists(){
	       int userid = 0;
	       Person person = ((CarApplication) getApplication()).getPerson();
	       if(person != null){
	           userid = person.getId();
	       }
	       if(userid == 0){
	           ToastUtil.show(this, "用户未登录");
	           return;
	       }
	       if(dialog!=null&&!dialog.isShowing()){
	           dialog.show();}
	       // Fully qualified because the imported HttpGetListsRequest is the car-list request with
	       // the same simple name.
	       httpReq = new com.android.quliuliu.data.http.imp.friend.getlists.HttpGetListsRequest(this,userid+"", this);
	       HttpService.getInstance().addImmediateReq(httpReq);
	    }

	@Override
	public void onResult(Object result) {
		ResponseData res = (ResponseData)result;
		if(res==null)
			return;
		switch (res.getCode()) {
		// Code 0 is success; the request name tells which step of the chain answered.
		case 0:
			if("login".equals(res.getRequestName())){
				if(dialog!=null){
					dialog.setMessage("正在初始化数据");
				}
				Person person = (Person)res.getObject();
				// Credentials are read from the edit fields again, not from login's locals, so
				// what is stored is whatever the fields hold when the response arrives.
				Utils.setUserPreferences(this, userName.getText().toString().trim(), passWord.getText().toString().trim());
				((CarApplication) getApplication()).setPerson(person);
				getfriendlists();
			}else if("getfriendlist".equals(res.getRequestName())){
			    getcarlists();
			}else if("getcarlist".equals(res.getRequestName())){
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();}
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				// CLEAR_TOP together with finish keeps the login screen off the back stack once
				// MainActivity opens.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();}
				// Stored credentials are blanked so a later automatic login does not reuse them.
				Utils.setUserPreferences(this, "", "");
				ToastUtil.show(this, "登录失败，请稍后重试");
			}
			break;
		case 1:
			// Code 1 ends the chain at whatever step returned it: credentials are cleared, the
			// dialog is closed, and the server message is shown, or a fixed text if that message
			// is empty.
			Utils.setUserPreferences(this, "", "");
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();}
			String message = res.getMessage();
			if(!TextUtils.isEmpty(message)){
				ToastUtil.show(this, message);
			}else{
				ToastUtil.show(this, "服务器忙，请稍后重试");
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back while the dialog is showing cancels the pending request and consumes the key, so
		// the activity stays open; any other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN&&dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
			if(httpReq!=null&&!httpReq.isCancelled()){
				HttpService.getInstance().cancelReq(httpReq);}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Cancels any request still pending when the activity is destroyed.
		if(httpReq!=null&&!httpReq.isCancelled()){
			HttpService.getInstance().cancelReq(httpReq);}
	}

}
