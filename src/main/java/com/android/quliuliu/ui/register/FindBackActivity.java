/*
 * Lets the user request a password reset by email. A click on the reset button checks the field
 * and the network, shows a modal progress dialog and queues an immediate HTTP request with this
 * activity as its callback. onResult then closes the dialog and reports the server's code in a
 * toast.
 */
package com.android.quliuliu.ui.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.user.reset.HttpReSetRequest;
import com.android.quliuliu.data.http.imp.user.reset.bean.ResetBean;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

public class FindBackActivity extends Activity implements View.OnClickListener,HttpCallback{

	private ImageView back;
	private Button findback;
	private ProgressDialog dialog;
	private EditText email;
	private HttpReq httpReq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findback_activity_layout);
		initView();
	}

	private void initView(){
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		findback=(Button) findViewById(R.id.findbak_button);
		findback.setOnClickListener(this);
		
		email=(EditText) findViewById(R.id.email);
		dialog=new ProgressDialog(this);
		// Touches outside the dialog do not close it, so it stays up until onResult dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在重置，请稍后...");
	}
	
	private void reset(){
		String em=email.getText().toString().trim();
		if(TextUtils.isEmpty(em)){
			ToastUtil.show(this, "邮箱为空");
			return;
		}
		// The connectivity check comes after the empty test, so a blank field gets its own message
		// even when offline.
		if(!NetWorkUtils.isNetworkConnected(this)){
			ToastUtil.show(this, "网络未连接 ，请检查网络");
			return;
		}
		
		if((dialog!=null)&&(!dialog.isShowing())){
			dialog.show();
		}
		ResetBean bean=new ResetBean(em);
		// This activity is passed as the callback, so the service reports back through onResult.
		httpReq=new HttpReSetRequest(bean, this);
		HttpService.getInstance().addImmediateReq(httpReq);
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
			return;
		}
		// Only back and the reset button register this listener, so any other click that reaches
		// this line starts a reset.
		reset();
	}
	@Override
	public void onResult(Object object) {
		//关闭重置对话框
		if((dialog!=null)&&(dialog.isShowing())){
			dialog.dismiss();
		}
		// A null response, or any code other than 0 or 1, closes the dialog without showing a
		// message.
		ResponseData data=(ResponseData) object;
		if(data!=null){
			switch(data.getCode()){
			case 0:
				ToastUtil.show(this, "重置成功");
				break;
			case 1:
				String message=data.getMessage();
				// If the server sends an empty message, the user sees a generic "server busy" text
				// instead.
				if(!TextUtils.isEmpty(message)){
					ToastUtil.show(this, message);
				}else{
					ToastUtil.show(this, "服务器忙，请稍后重试");
				}
				break;
			}
		}
	}
}
