/*
 * Lists the user's chat sessions from the local database and lets the user open one or delete one.
 * getMessageFromDB refills the shared keys list and sessions map that SessionAdapter reads, then
 * notifies the adapter. It runs when the view is created, on resume, after each delete response,
 * and on each "com.android.newmessage" broadcast received between onStart and onStop. A long press
 * stores the chosen session in info and shows a confirm dialog. Its OK button sends a delete
 * request, and onResult removes the session's messages locally on code 0 before reloading. Row i
 * shows sessions.get(keys.get(i)).
 */
package com.android.quliuliu.ui.mycarpool.message;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.message.delete.HttpDeleteRequest;
import com.android.quliuliu.data.http.imp.notice.getlists.HttpGetListsRequest;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.mycarpool.adapter.SessionAdapter;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;
import com.android.quliuliu.utils.LogUtil;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends Fragment implements View.OnClickListener,HttpCallback{
	
	private Activity mActivity;
	private SessionAdapter adapter;
	
	private ListView listView;
	private LinearLayout errorLayout;
	private TextView errortext;
	
	private HttpReq httpReq;
	private ProgressDialog dialog;
	private Dialog deleteDialog;
	
	private int userId;
	private int friendId;
	
	/**
	 * keys holds session keys in display order, and sessions maps each key to its MessageInfo.
	 * Both are only cleared and refilled in place, because the adapter was given these same
	 * instances.
	 */
	private List<String> keys = new ArrayList<String>();
	private Map<String ,MessageInfo> sessions = new LinkedHashMap<String, MessageInfo>();
	
	/**
	 * The session picked by the last long press; deleteSession reads it, and onResult reads it
	 * again after the server answers.
	 */
	private MessageInfo info;
	
	public static MessageFragment newInstance(){
		MessageFragment fragment = new MessageFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.debug("onReceive " + intent.getAction());
			if(intent != null && "com.android.newmessage".equals(intent.getAction())){
				getMessageFromDB();
			}
		}
		
	};
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.newmessage");
		// Registered here and unregistered in onStop, so broadcasts refresh the list only while
		// the fragment is started. The two calls must stay paired, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		mActivity.registerReceiver(receiver,intentFilter);
	}
	@Override
	public void onStop() {
		super.onStop();
		mActivity.unregisterReceiver(receiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, e.g. after returning from a session detail screen, so messages
		// stored in the meantime appear.
		getMessageFromDB();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_layout, null);
		initView(view);
		// The adapter already exists at this point, so this load is shown as soon as the view is
		// attached.
		getMessageFromDB();
		return view;
	}
	
	private void initView(View view){
		listView = (ListView) view.findViewById(R.id.list);
		errorLayout = (LinearLayout) view.findViewById(R.id.err_layout);
		errorLayout.setOnClickListener(this);
		errortext = (TextView) view.findViewById(R.id.err_text);
		adapter = new SessionAdapter(mActivity,keys,sessions,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		 
		dialog = new ProgressDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
		
		View deleteView = View.inflate(mActivity, R.layout.session_delete_layout, null);
		deleteView.findViewById(R.id.ok).setOnClickListener(this);
		deleteView.findViewById(R.id.cancel).setOnClickListener(this);
		// Both dialogs are built once per view creation and then reused; the delete dialog's OK
		// and cancel buttons route to onClick.
		deleteDialog = new Dialog(mActivity,R.style.dialog);
        deleteDialog.setContentView(deleteView);
	}
	
	private void getData() {
		if(!NetWorkUtils.isNetworkConnected(mActivity)){
			listView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errortext.setText("网络未连接，请检查网络并点击重试");
		}else{
			int id = 0;
			Person person = ((CarApplication)mActivity.getApplication()).getPerson();
			if(person != null)
				id = person.getId();
			if(id == 0){
				ToastUtil.show(mActivity, "用户未登录");
			}else{
				if(dialog != null && !dialog.isShowing()){
					dialog.show();
				}
			}
		}
	}
	public void showDelete(MessageInfo info){
		if(info != null){
			this.info = info;
			if(deleteDialog != null && !deleteDialog.isShowing()){
				deleteDialog.show();
			}
		}
	}
	private void getMessageFromDB(){
		// The user id comes from the application's Person. An id of 0, whether from no Person or a
		// stored 0, counts as logged out: a toast is shown and the lists are left untouched.
		int id = 0;
		Person person = ((CarApplication)mActivity.getApplication()).getPerson();
		if(person != null)
			id = person.getId();
		if(id == 0){
			ToastUtil.show(mActivity, "用户未登录");
		}else{
			keys.clear();
			sessions.clear();
			// Fills the just-cleared collections with this user's sessions. If adapter is still
			// null, only the data is refreshed.
			DBManager.getInstance(mActivity).getSessionList(id,keys,sessions);
			LogUtil.debug("getMessageFromDB");
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	
	private void getNotice(){
		if(!NetWorkUtils.isNetworkConnected(mActivity)){
			listView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errortext.setText("网络未连接，请检查网络并点击重试");
		}else{
			int id = 0;
			Person person = ((CarApplication)mActivity.getApplication()).getPerson();
			if(person != null)
				id = person.getId();
			if(id == 0){
				ToastUtil.show(mActivity, "用户未登录");
			}else{
				if(dialog != null && !dialog.isShowing()){
					dialog.show();
				}
				httpReq = new HttpGetListsRequest(id+"", this);
				HttpService.getInstance().addImmediateReq(httpReq);
			}
		}
	}
	private void initData(){
		
	}
	
	private void deleteSession(){
		if(!NetWorkUtils.isNetworkConnected(mActivity)){
			ToastUtil.show(mActivity, "网络未连接，请检查网络");
		}else{
			int id = 0;
			Person person = ((CarApplication)mActivity.getApplication()).getPerson();
			if(person != null)
				id = person.getId();
			if(info == null){
				ToastUtil.show(mActivity, "没有选择会话");
			}
			else if(id == 0){
				ToastUtil.show(mActivity, "用户未登录");
			}else{
				// The friend is the other party: the recipient if the user sent the stored
				// message, otherwise the sender. E.g. for user 7, a message from 7 to 12 and a
				// message from 12 to 7 both give friend 12.
				friendId = 0;
				if(id == info.getFromId()){
					friendId = info.getToId();
				}else{
					friendId = info.getFromId();
				}
				
				if(dialog != null && !dialog.isShowing()){
					dialog.show();
				}
				// Sends the user id and friend id as strings; the outcome arrives in onResult
				// through this callback.
				httpReq = new HttpDeleteRequest(id+"", friendId + "", this);
				HttpService.getInstance().addImmediateReq(httpReq);
			}
		}
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int myId = 0;
			Person person = ((CarApplication)mActivity.getApplication()).getPerson();
			if(person != null)
				myId = person.getId();
			int friendId = 0;
			
			// position indexes keys, and that key selects the session. If no session maps to the
			// key, friendId stays 0 and the detail screen still opens with 0.
			MessageInfo info = sessions.get(keys.get(position));
			if(info != null){
				if(myId == info.getFromId()){
					friendId = info.getToId();
				}else{
					friendId = info.getFromId();
				}
			}
			Intent intent = new Intent();
			intent.setClass(MessageFragment.this.getActivity(), SessionDetailActivity.class);
			intent.putExtra("friendId", friendId);
			startActivity(intent);
		}
	};
	
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Stored in info before the dialog is shown, so a later OK click deletes this session.
			info = sessions.get(keys.get(position));
			showDelete(info);
			return true;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// deleteSession only queues the request; whether the delete worked is handled in
			// onResult.
			deleteSession();
			if(deleteDialog != null && deleteDialog.isShowing()){
				deleteDialog.dismiss();
			}
			break;
		case R.id.cancel:
			if(deleteDialog != null && deleteDialog.isShowing()){
				deleteDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onResult(Object object) {
		// The progress dialog is dismissed for every response, including null.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
		ResponseData responseData = (ResponseData) object;
		if(responseData != null){
			switch (responseData.getCode()) {
			case 0:
				// Code 0 deletes the local messages between the stored message's sender and
				// recipient, the same pair sent to the server. Code 1 shows a failure toast, and
				// other codes do nothing.
				DBManager.getInstance(mActivity).deleteMessage(info.getFromId(),info.getToId());
				break;
			case 1:
				ToastUtil.show(mActivity, "删除失败，请稍后重试");
				break;
			default:
				break;
			}
		}
		
		// Reloads from the database after every result, so a deleted session disappears from the
		// list and a failed one stays.
		getMessageFromDB();
	}
}
