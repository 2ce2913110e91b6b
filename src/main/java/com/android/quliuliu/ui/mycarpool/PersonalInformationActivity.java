/*
 * Profile screen whose mode is fixed in onCreate by userId. Own mode refreshes its text from the
 * application's Person on every resume and turns a gallery pick into a scaled JPEG that is saved
 * and uploaded. Other-user mode loads the profile from the server and decides between messaging
 * and adding a friend from the local database. The three possible server calls share one httpReq
 * field and one progress dialog, and onResult tells their answers apart by request name.
 */
package com.android.quliuliu.ui.mycarpool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.friend.getlists.bean.FriendListBean;
import com.android.quliuliu.data.http.imp.friend.save.HttpFriendSaveRequest;
import com.android.quliuliu.data.http.imp.image.ImageDown;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.data.http.imp.user.detail.HttpUserDetailRequest;
import com.android.quliuliu.data.http.imp.user.upload.HttpUploadPicRequest;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.mycarpool.message.SessionDetailActivity;
import com.android.quliuliu.ui.userAuthentication.UserAuthenticationHomeActivity;
import com.android.quliuliu.utils.BitmapUtils;
import com.android.quliuliu.utils.CacheBitmap;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Without an "id" extra it shows the signed-in user (picture change, verification entry).
 * With "id" it shows that user, with an add-friend or a message button.
 */
public class PersonalInformationActivity extends BaseActivity implements
		HttpCallback, View.OnClickListener {

	/**
	 * Request code matched in onActivityResult to recognise the gallery pick.
	 */
	private static final int REQUEST_PHOTO = 1;
	/**
	 * Fixed directory inside the app's data area. Every upload writes the same file, overwriting
	 * the previous picture.
	 */
	private static final String path = "/data/data/com.android.quliuliu/pic/";
	private static final String fileName = "head.jpg";

	private ImageView back;
	private ImageView head;
	private TextView nickname;
	private TextView sexual;
	private TextView mobile;
	private TextView email;
	private TextView userAuth;
	private TextView carOwerAuth;
	private TextView carAuth;
	private LinearLayout mobileLayout;
	private LinearLayout emailLayout;
	private LinearLayout authenticationLayout;
	private Button messageBtn;
	private Button addFriendBtn;

	/**
	 * Shown before any request is sent and dismissed at the start of onResult, so it spans exactly
	 * one request.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the latest request only; each new request replaces it, and onDestroy cancels whatever
	 * it holds at that time.
	 */
	private HttpReq httpReq;

	/**
	 * Left at 0 when nobody is signed in; adding a friend and uploading both stop with a toast
	 * while it is 0.
	 */
	private int myId;
	/**
	 * The shown user's id; 0 means the signed-in user's own page.
	 */
	private int userId;
	/**
	 * The scaled picture awaiting upload; it is shown and cached only after the server answers
	 * with code 0.
	 */
	private Bitmap newBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_information_activity_layout);
		Person person = ((CarApplication) getApplication()).getPerson();
		if (person != null) {
			myId = person.getId();
		}
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, which selects own mode.
			userId = intent.getIntExtra("id", 0);
		}
		// initView must run after userId is read, because it hides rows and wires clicks according
		// to the mode.
		initView();
		if (userId > 0) {
			// intent cannot be null here, since userId can only exceed 0 if an intent was read.
			String name = intent.getStringExtra("nickname");
			if (!TextUtils.isEmpty(name)) {
				nickname.setText(name);
			}
			showPicture(userId);
			setFriendButton();
			getUserDetail();
		} else if (myId > 0) {
			showPicture(myId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the verification states may have changed on the verification screens
		if (userId <= 0) {
			showPerson(((CarApplication) getApplication()).getPerson());
		}
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		head = (ImageView) findViewById(R.id.head_iv);
		nickname = (TextView) findViewById(R.id.nickname_tv);
		sexual = (TextView) findViewById(R.id.sex_tv);
		mobile = (TextView) findViewById(R.id.mobile_tv);
		email = (TextView) findViewById(R.id.email_tv);
		userAuth = (TextView) findViewById(R.id.user_auth_tv);
		carOwerAuth = (TextView) findViewById(R.id.car_ower_auth_tv);
		carAuth = (TextView) findViewById(R.id.car_auth_tv);
		mobileLayout = (LinearLayout) findViewById(R.id.mobile_layout);
		emailLayout = (LinearLayout) findViewById(R.id.email_layout);
		authenticationLayout = (LinearLayout) findViewById(R.id.authentication_layout);
		messageBtn = (Button) findViewById(R.id.message_btn);
		messageBtn.setOnClickListener(this);
		addFriendBtn = (Button) findViewById(R.id.add_friend_btn);
		addFriendBtn.setOnClickListener(this);
		if (userId > 0) {
			mobileLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			authenticationLayout.setVisibility(View.GONE);
		} else {
			// Only in own mode do the picture and the verification row react to taps.
			head.setOnClickListener(this);
			authenticationLayout.setOnClickListener(this);
			messageBtn.setVisibility(View.GONE);
			addFriendBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the cached bitmap for that id when there is one; otherwise it hands the view and the id
	 * to ImageDown.
	 */
	private void showPicture(int id) {
		Bitmap bitmap = CacheBitmap.getInstance().getBitmap(id + "");
		if (bitmap != null) {
			head.setImageBitmap(bitmap);
		} else {
			new ImageDown(head, id + "").execute();
		}
	}

	private void setFriendButton() {
		// Decided from the local database: a friend gets the message button, and anyone else gets
		// the add-friend button.
		if (DBManager.getInstance(this).isFriend(myId, userId)) {
			messageBtn.setVisibility(View.VISIBLE);
			addFriendBtn.setVisibility(View.GONE);
		} else {
			messageBtn.setVisibility(View.GONE);
			addFriendBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps a verification state to its label: 1 is pending, 2 is verified, and anything else,
	 * including 0, is not verified.
	 */
	private String getAuthText(int state) {
		if (state == 1) {
			return "审核中";
		} else if (state == 2) {
			return "已认证";
		}
		return "未认证";
	}

	/**
	 * Returns quietly on null, leaving the views as the layout defines them.
	 */
	private void showPerson(Person person) {
		if (person == null) {
			return;
		}
		nickname.setText(person.getNickname());
		// 0 shows as male and every other value as female.
		sexual.setText(person.getSexual() == 0 ? "男" : "女");
		mobile.setText(person.getMobile());
		email.setText(person.getEmail());
		userAuth.setText(getAuthText(person.getUserAuthentication()));
		carOwerAuth.setText(getAuthText(person.getCarOwerAuthentication()));
		carAuth.setText(getAuthText(person.getCarAuthentication()));
	}

	private void getUserDetail() {
		// Without a network, the user only gets a toast, and neither the dialog nor the request
		// starts.
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接 ，请检查网络");
			return;
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		httpReq = new HttpUserDetailRequest(userId + "", this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	private void addFriend() {
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接 ，请检查网络");
			return;
		}
		// Checked after the network test, so a user who is offline and signed out sees only the
		// network toast.
		if (myId == 0) {
			ToastUtil.show(this, "用户未登录");
			return;
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		httpReq = new HttpFriendSaveRequest(myId + "", userId + "", this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	/**
	 * Writes the picked picture, scaled down, to path + fileName and uploads that file.
	 */
	private void uploadPicture(Uri uri) {
		// Here the sign-in check comes before the network check, the reverse of addFriend.
		if (myId == 0) {
			ToastUtil.show(this, "用户未登录");
			return;
		}
		if (!NetWorkUtils.isNetworkConnected(this)) {
			ToastUtil.show(this, "网络未连接 ，请检查网络");
			return;
		}
		Bitmap bitmap = null;
		try {
			// A read failure is only logged and leaves bitmap null; the null check after scaling
			// then ends the upload with a toast.
			InputStream in = getContentResolver().openInputStream(uri);
			if (in != null) {
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap = BitmapUtils.scaleBitmap(bitmap);
		if (bitmap == null) {
			ToastUtil.show(this, "图片读取失败");
			return;
		}
		File dir = new File(path);
		// If the directory still cannot be made, opening the file below fails and the save-failure
		// toast is shown.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String filePath = path + fileName;
		try {
			FileOutputStream out = new FileOutputStream(filePath);
			// JPEG at quality 90. The stream is flushed and closed before the request is built, so
			// the whole file is on disk when the upload reads it.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show(this, "图片保存失败");
			return;
		}
		// Kept until the upload answer arrives, so the new picture appears only after success.
		newBitmap = bitmap;
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		httpReq = new HttpUploadPicRequest(myId + "", filePath, this);
		HttpService.getInstance().addImmediateReq(httpReq);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful gallery pick that carries a content Uri starts the upload; a cancelled
		// pick does nothing.
		if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK
				&& data != null && data.getData() != null) {
			uploadPicture(data.getData());
		}
	}

	@Override
	public void onResult(Object object) {
		// Dismissed for every answer, before the null check, so even a null answer never leaves
		// the dialog showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ResponseData data = (ResponseData) object;
		if (data == null) {
			return;
		}
		switch (data.getCode()) {
		case 0:
			// Branches are chosen by comparing the answer's request name with these class-name
			// strings; an answer matching none of them is ignored.
			if ("HttpUserDetailRequest".equals(data.getRequestName())) {
				// Unlike showPerson, this skips mobile and email, whose rows are hidden in
				// other-user mode.
				Person person = (Person) data.getObject();
				if (person != null) {
					nickname.setText(person.getNickname());
					sexual.setText(person.getSexual() == 0 ? "男" : "女");
					userAuth.setText(getAuthText(person.getUserAuthentication()));
					carOwerAuth.setText(getAuthText(person
							.getCarOwerAuthentication()));
					carAuth.setText(getAuthText(person.getCarAuthentication()));
				}
			} else if ("HttpFriendSaveRequest".equals(data.getRequestName())) {
				FriendListBean bean = (FriendListBean) data.getObject();
				// Stored in the local database before the buttons switch to messaging.
				DBManager.getInstance(this).inserterFriend(bean);
				ToastUtil.show(this, "添加成功");
				messageBtn.setVisibility(View.VISIBLE);
				addFriendBtn.setVisibility(View.GONE);
			} else if ("HttpUploadPicRequest".equals(data.getRequestName())) {
				if (newBitmap != null) {
					// Saved under the same id string that showPicture reads from CacheBitmap, then
					// announced with the update-picture broadcast.
					CacheBitmap.getInstance().saveBmpToSd(myId + "", newBitmap);
					head.setImageBitmap(newBitmap);
				}
				sendBroadcast(new Intent("com.android.updatepic"));
			}
			break;
		// Code 1 shows the server's message, or a generic busy text when it is empty; any other
		// code shows nothing.
		case 1:
			String message = data.getMessage();
			if (!TextUtils.isEmpty(message)) {
				ToastUtil.show(this, message);
			} else {
				ToastUtil.show(this, "服务器忙，请稍后重试");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Created for every click but used only by the two navigation cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.head_iv:
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, REQUEST_PHOTO);
			break;
		case R.id.authentication_layout:
			intent.setClass(this, UserAuthenticationHomeActivity.class);
			startActivity(intent);
			break;
		case R.id.message_btn:
			intent.setClass(this, SessionDetailActivity.class);
			intent.putExtra("friendId", userId);
			startActivity(intent);
			break;
		case R.id.add_friend_btn:
			addFriend();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the window, and only the request still
		// held in httpReq is cancelled.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (httpReq != null && !httpReq.isCancelled()) {
			HttpService.getInstance().cancelReq(httpReq);
		}
	}
}
