/*
 * Start-up screen that tries to log in with stored credentials each time it resumes. On success it
 * stores the returned Person in the application and opens MainActivity. When the credentials are
 * missing, there is no network, or the login fails, it posts a delayed message. The handler for
 * that message opens WelcomeActivity or LoginActivity depending on Utils.isFirst. isResumed gates
 * the handler, so a screen left in the background does not navigate.
 */
package com.android.quliuliu.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.login.HttpLoginRequest;
import com.android.quliuliu.data.http.imp.user.login.bean.LoginBean;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.login.LoginActivity;
import com.android.quliuliu.ui.startup.WelcomeActivity;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;
import com.android.quliuliu.utils.Utils;

public class PagerActivity extends Activity implements HttpCallback{
    
    /**
     * Set in onResume and cleared in onPause. The handler navigates only while it is true, and
     * because onResume calls login again, each later resume posts its own message.
     */
    private boolean isResumed = false;
    private HttpLoginRequest loginRequest;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_layout);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        login();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }
    
    /**
     * The message's what value is never read, so any message triggers the routing. When
     * Utils.isFirst returns false the intent goes to WelcomeActivity; otherwise it goes to
     * LoginActivity with CLEAR_TOP.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) { 
            if(isResumed){
                Intent intent = new Intent();
                if(!Utils.isFirst(PagerActivity.this)){
                    intent.setClass(PagerActivity.this, WelcomeActivity.class);
                }else{
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(PagerActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        };
    };
    
    private void login(){
        String name = Utils.getUserNamePreference(this);
        // An empty value and the literal "unknow" both mean nothing is stored, and the screen
        // routes after 3000 ms; the same wait applies to a missing password or no network.
        if(TextUtils.isEmpty(name) || "unknow".equals(name)){
           handler.sendEmptyMessageDelayed(0, 3000);
           return;
        }
        String password = Utils.getPassWordPreference(this);

        if(TextUtils.isEmpty(password) || "unknow".equals(password)){
            handler.sendEmptyMessageDelayed(0, 3000);
            return;
        }
        //如果没有网络
        if(!NetWorkUtils.isNetworkConnected(this)){
            handler.sendEmptyMessageDelayed(0, 3000);
            return;
        }
        LoginBean bean = new LoginBean(name,password);
        loginRequest = new HttpLoginRequest(bean,this);
        HttpService.getInstance().addImmediateReq(loginRequest);
    }

    @Override
    public void onResult(Object result) {
        ResponseData res = (ResponseData)result;
        if(res==null){
            // After a request has been sent, failures route after only 100 ms, against 3000 ms
            // when no request was sent.
            handler.sendEmptyMessageDelayed(0, 100);
            return;
        }
        switch (res.getCode()) {
        case 0:
            Person person = (Person)res.getObject();
            ((CarApplication) getApplication()).setPerson(person);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
            break;
        case 1:
        	// Code 1 clears the stored credentials so the next start does not retry them, then
        	// shows the server message or a fixed text.
        	Utils.setUserPreferences(this, "", "");
            String message = res.getMessage();
            if(!TextUtils.isEmpty(message)){
                ToastUtil.show(this, message);
            }else{
                ToastUtil.show(this, "服务器忙，请稍后重试");
            }
            handler.sendEmptyMessageDelayed(0, 100);
            break;
        default:
            handler.sendEmptyMessageDelayed(0, 100);
            break;
        }
    }
}
