/*
 * Shows the user's notices from the local database, opens a notice's detail screen on tap and
 * deletes a notice after a long press and confirmation. getNoticeFromDB clears and refills the
 * shared list that NoticeAdapter reads, then notifies the adapter. It runs on resume and on each
 * "com.android.newnotice" broadcast received between onStart and onStop. A long press stores the
 * chosen notice. Confirming sends a delete request by notice id, and onResult removes the notice
 * from the local database on code 0 and reloads.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.uerdb.DBManager;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.notice.delete.HttpDeleteRequest;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.mycarpool.adapter.NoticeAdapter;
import com.android.quliuliu.ui.mycarpool.info.Notice;
import com.android.quliuliu.utils.LogUtil;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends Fragment implements HttpCallback,View.OnClickListener{
	
	private Activity mActivity;
	private HttpReq httpReq;
	private ListView listView;
	private NoticeAdapter adapter;
	
	/**
	 * The adapter holds this same instance; it is only cleared and refilled, so the adapter sees
	 * every reload.
	 */
	private List<Notice> list = new ArrayList<Notice>();
	
	private ProgressDialog dialog;
	private Dialog deleteDialog;
	
	/**
	 * The notice chosen by the last long press; deleteNotice and onResult both read it.
	 */
	private Notice notice;
	
	/**
	 * 使用此方法进行传参
	 * @return
	 */
	public static NoticeFragment newInstance(){
		NoticeFragment fragment = new NoticeFragment();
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
			if(intent != null && "com.android.newnotice".equals(intent.getAction())){
				getNoticeFromDB();
			}
		}
		
	};
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.newnotice");
		// Paired with unregistering in onStop. Broadcasts sent while the fragment is stopped are
		// missed, but onResume reloads from the database anyway.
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
		getNoticeFromDB();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notice_fragment_layout,null);
		initView(view);
		// No load here; the first data comes from onResume, which runs after the view is created.
		return view;
	}
	
	/**
	 * 初始化界面元素
	 */
	private void initView(View view){
		listView = (ListView) view.findViewById(R.id.list);
		adapter = new NoticeAdapter(list ,mActivity);
		listView.setAdapter(adapter);
		
		
		dialog = new ProgressDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
		
		View deleteView = View.inflate(mActivity, R.layout.session_delete_layout, null);
		deleteView.findViewById(R.id.ok).setOnClickListener(this);
		deleteView.findViewById(R.id.cancel).setOnClickListener(this);
		deleteDialog = new Dialog(mActivity,R.style.dialog);
        deleteDialog.setContentView(deleteView);
        
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Notice no = list.get(position);
				showDeleteDialog(no);
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips taps whose position is not inside the current list.
				if(null != list && list.size() > position){
					Intent intent = new Intent();
					intent.setClass(mActivity, NoticeDetailActivity.class);
					// The notice travels as a Serializable extra, so Notice must stay Serializable.
					intent.putExtra("notice", list.get(position));
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 从本地获取数据
	 */
	private void getNoticeFromDB(){
		int id = 0;
		Person person = ((CarApplication)mActivity.getApplication()).getPerson();
		if(null != person)
			id = person.getId();
		// An id of 0 counts as logged out: a toast is shown and the list is left untouched.
		if(id == 0){
			ToastUtil.show(mActivity, "用户未登录");
		}else{
			if(list != null)
				list.clear();
			// Fills the cleared list with notices for this user id, passed as a string.
			DBManager.getInstance(mActivity).quaryNotice(list,id+"");
			Log.d("NoticeFragment", "size =  " + list.size());
			LogUtil.debug("getNoticeFromDB");
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示删除按钮
	 * @param no
	 */
	private void showDeleteDialog(Notice no){
		notice = no;
		if(deleteDialog != null && !deleteDialog.isShowing()){
			deleteDialog.show();
		}
	}
	
	/**
	 * 删除某条通知
	 */
	private void deleteNotice(){
		if(!NetWorkUtils.isNetworkConnected(mActivity)){
			ToastUtil.show(mActivity, "网络未连接，请检查网络");
		}else{
			int id = 0;
			Person person = ((CarApplication)mActivity.getApplication()).getPerson();
			if(person != null)
				id = person.getId();
			if(notice == null){
				ToastUtil.show(mActivity, "没有选择任何通知");
			}
			else if(id == 0){
				ToastUtil.show(mActivity, "用户未登录");
			}else{
				if(dialog != null && !dialog.isShowing()){
					dialog.show();
				}
				// The request names the notice only by its id; the user id checked above is not
				// sent.
				httpReq = new HttpDeleteRequest(notice.getNoticeId() + "", this);
				HttpService.getInstance().addImmediateReq(httpReq);
			}
		}
	}

	@Override
	public void onResult(Object object) {
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
		ResponseData data = (ResponseData)object;
		if(data != null){
			switch (data.getCode()) {
			case 0:
				// Code 0 deletes the local row by notice id and the notice's user id. Code 1 shows
				// a failure toast, and other codes do nothing.
				DBManager.getInstance(mActivity).deleteNotice(notice.getNoticeId(),notice.getUserId());
				break;
			case 1:
				ToastUtil.show(mActivity, "删除失败,请稍后重试");
				break;
			default:
				break;
			}
			// A null response dismisses the progress dialog but skips this reload, so the list is
			// left unchanged.
			getNoticeFromDB();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The confirm dialog is dismissed for either button; only OK then starts the delete.
		if(deleteDialog != null && deleteDialog.isShowing())
			deleteDialog.dismiss();
		switch (v.getId()) {
		case R.id.ok:
			deleteNotice();
			break;
		default:
			break;
		}
		
	}
}
