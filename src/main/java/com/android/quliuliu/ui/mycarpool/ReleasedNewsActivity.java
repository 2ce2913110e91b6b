/*
 * Shows the logged-in user's carpool entries, either the ones they joined or the ones they
 * published, chosen by the "type" intent extra, and lets them open or delete an entry. onCreate
 * builds the views and reads the type. onResume calls getlists, which picks the request by type
 * and queues it on HttpService with this activity as the callback. onResult dispatches on the
 * response's request name: list responses refill the adapter, and delete responses remove the
 * matching row. The adapter holds the same list instance as the data field, so removing a row here
 * and then calling notifyDataSetChanged updates the screen.
 */
package com.android.quliuliu.ui.mycarpool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpReq;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;
import com.android.quliuliu.data.http.imp.reserve.delete.HttpReserveDeleteRequest;
import com.android.quliuliu.data.http.imp.reserve.deletepartilist.HttpDeletePartiListRequest;
import com.android.quliuliu.data.http.imp.reserve.deletepartilist.bean.DeletePartiListBean;
import com.android.quliuliu.data.http.imp.reserve.getpartilist.HttpGetPartiListRequest;
import com.android.quliuliu.data.http.imp.reserve.getpubliclists.HttpGetPublicListsRequest;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.BaseActivity;
import com.android.quliuliu.ui.mycarpool.adapter.ReleasedNewsAdapter;
import com.android.quliuliu.utils.NetWorkUtils;
import com.android.quliuliu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ReleasedNewsActivity extends BaseActivity implements View.OnClickListener,HttpCallback ,ReleasedNewsAdapter.DeleteListener{
	private TextView title ;
	private LinearLayout errorLayout ;
	private TextView errortext ;
	private ImageView back ;
	private ListView contentLV ;
	/**
	 * The same list object is passed to the adapter in initView, and adapter.setData refills it in
	 * place, so rows removed from this list disappear after notifyDataSetChanged.
	 */
	private List<ResponseGetListsBean> data = new ArrayList<ResponseGetListsBean>() ;//these data is request server
	
	private HttpReq httpReq;
	
	private  ReleasedNewsAdapter adapter ;//display the data
	/**
	 * Set by getlists from the application's Person, where 0 means nobody is logged in; onDelete
	 * reuses the value from the most recent getlists call.
	 */
	private int userid ; //logged-in user's id
	
	/**
	 * initData overrides this default when the intent carries a non-null "type" extra.
	 */
	private String type = "join" ;//has two type are join and release , join is get the join lists, release is get released lists
	/**
	 * Shown before each request is queued and dismissed at the start of onResult, whatever the
	 * outcome.
	 */
	private ProgressDialog dialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.released_news_activity_layout);
		
		
		// initView must run before initData, because initData writes to the title view that
		// initView looks up.
		initView() ;
		initData() ;//it will be loaded the information from build activity include join and release values
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getlists() ;//request the server each time the activity resumes
	}
	
	private void initView(){
		
		dialog = new ProgressDialog(this) ;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请稍后...");
		
		title = (TextView)findViewById(R.id.carpool_text) ;
		errorLayout = (LinearLayout)findViewById(R.id.error_layout) ;
		// The error layout doubles as a retry button: any click that is not on the back view falls
		// to onClick's default branch, which calls getlists again.
		errorLayout.setOnClickListener(this);
		errortext = (TextView)findViewById(R.id.error_message) ;
		back = (ImageView)findViewById(R.id.back_ib) ;
		back.setOnClickListener(this);
		contentLV = (ListView)findViewById(R.id.content_lv) ;
		// The activity is passed as the DeleteListener, so a delete confirmed in the adapter's
		// dialog comes back to onDelete.
		adapter = new ReleasedNewsAdapter(this, data,this) ;
		contentLV.setAdapter(adapter);
		contentLV.setOnItemClickListener(onItemClickListener);
	}
	
	private void getlists(){
		// When offline, no request is sent; the list is hidden and a tappable error message is
		// shown instead.
		if(!NetWorkUtils.isNetworkConnected(this)) {
			contentLV.setVisibility(View.GONE);
		    errorLayout.setVisibility(View.VISIBLE) ;
		    errortext.setText("无网络连接，请检查网络后点击重试") ;
		} else {
    		// Reset on every call so that a user who has logged out does not reuse an id from an
    		// earlier call.
    		userid = 0;
    		Person person = ((CarApplication)getApplication()).getPerson() ;
    		if(person != null) {
    			userid = person.getId() ;
    		}
    		
    		// Returns before the dialog is shown, so no spinner is left up without a pending
    		// request.
    		if(userid == 0) {
    			ToastUtil.show(this, "用户未登录") ;
    			return ;
    		} else {
    			if(dialog != null && !dialog.isShowing()) {
    				dialog.show() ;
    			}
    			
    			// An empty type string, which initData accepts from the intent extra, falls back
    			// to join here.
    			if(TextUtils.isEmpty(type)){
    				type = "join" ;
    			}
    			
    			if(type.equals("join")) { //if type is join that request the HttpGetPartiListRequest
    				httpReq = new HttpGetPartiListRequest(String.valueOf(userid),this);
    			} else if(type.equals("release")) {//if type is release that request the GetPublicListsRequest
    				httpReq = new HttpGetPublicListsRequest(String.valueOf(userid),this);
    			} 
    			
    			// The result arrives in onResult, which tells the two list requests apart by
    			// request name.
    			HttpService.getInstance().addImmediateReq(httpReq) ;
    		}
		}
	}
	
	private void initData(){
		Intent intent = getIntent() ;
		// Only a non-null extra overrides the default; a value other than join or release leaves
		// the title text from the layout.
		if(intent != null && intent.getStringExtra("type") != null){
			type = intent.getStringExtra("type");
		}
		
		if(type.equals("join")) {
			title.setText("拼车信息");
		} else if(type.equals("release")){
			title.setText("已发布信息");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ib:
			finish() ;
			break;
		default: //refresh the data
			getlists();
			break;
		}
	}
	
	/**
	 * Opens the detail screen for the tapped row, passing the current type and the entry id;
	 * position indexes data directly because the adapter shows that list one row per element.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent() ;
			intent.setClass(ReleasedNewsActivity.this, CarPoolInfoActivity.class);
			intent.putExtra("type", type) ;
			intent.putExtra("id", data.get(position).getId()) ;
			startActivity(intent) ;
		}
		
	} ;

	@Override
	public void onResult(Object object) {
		// Dismissed before the response is examined, so even a null response clears the spinner.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss() ;
		}
		// This local name hides the list field, which is reached as this.data below.
		ResponseData data = (ResponseData)object ;
		if(data != null) {
			// Code 0 is handled as success and 1 as failure, each branched by request name; any
			// other code is ignored.
			switch (data.getCode()) {
			case 0:
				// Both list requests share one path. Only a non-null list replaces the rows, and
				// an empty one clears them and shows a toast.
				if("HttpGetPublicListsRequest".equals(data.getRequestName()) || "HttpGetPartiListRequest".equals(data.getRequestName())){
					List<ResponseGetListsBean> lists = (List<ResponseGetListsBean>)data.getObject() ;
					if(lists != null) {
						adapter.setData(lists);
						contentLV.setVisibility(View.VISIBLE);
						errorLayout.setVisibility(View.GONE);
						if(lists.size() == 0){
							ToastUtil.show(this, "没有拼车消息") ;
						}
					}
				} else if("HttpDeletePartiListRequest".equals(data.getRequestName())) {
					// The response object for a participation delete is a DeletePartiListBean; its
					// reserve id is compared with each row's id as a string, so a reserve id of
					// "42" removes the row whose getId() is 42.
					DeletePartiListBean bean = (DeletePartiListBean)data.getObject() ;
					if(bean != null) {
						for(int i = 0 ; i < this.data.size() ; i++){
							ResponseGetListsBean responseGetListsBean = this.data.get(i) ;
							if(bean.getReserveId().equals(String.valueOf(responseGetListsBean.getId()))){
								this.data.remove(i) ;
								// Stops after the first match, so at most one row is removed and
								// no indexes shift during the loop.
								break;
							}
						}
						adapter.notifyDataSetChanged();
						ToastUtil.show(this, "刪除成功") ;
					} else {
						ToastUtil.show(this, "刪除失败") ;
					}
				} else if("HttpReserveDeleteRequest".equals(data.getRequestName())) {
					// For a reservation delete the response object is the deleted id as a string;
					// an empty or null id counts as a failure.
					String reid = (String)data.getObject() ;
					if(! TextUtils.isEmpty(reid)) {
						for(int i = 0 ; i < this.data.size() ; i++){
							ResponseGetListsBean responseGetListsBean = this.data.get(i) ;
							if(reid.equals(String.valueOf(responseGetListsBean.getId()))){
								this.data.remove(i) ;
								break;
							}
						}
						adapter.notifyDataSetChanged();
						ToastUtil.show(this, "刪除成功") ;
					} else {
						ToastUtil.show(this, "刪除失败") ;
					}
				}
				break;
			case 1:
				// A failed list fetch shows the retry layout, while a failure on any other request
				// is reported as a failed delete.
				if("HttpGetPublicListsRequest".equals(data.getRequestName()) || "HttpGetPartiListRequest".equals(data.getRequestName())){
					contentLV.setVisibility(View.GONE);
				    errortext.setText("服务器忙,请点击重试") ;
				    errorLayout.setVisibility(View.VISIBLE) ;
				} else {
					ToastUtil.show(this, "刪除失败，请重试 ") ;
				}
				break;
			default:
				break;
			}
		} 
	}

	@Override
	public void onDelete(int position) {
		// Positions outside the current list, for example from a row that was tapped before the
		// list shrank, are ignored without any request.
		if(position >= 0 && position < data.size()){
			if(dialog != null && !dialog.isShowing()) {
				dialog.show() ;
			}
			ResponseGetListsBean responseGetListsBean = data.get(position) ;
			// Joined entries are removed with a participation delete that carries the user id and
			// the entry id; published entries use a reservation delete that carries only the entry
			// id.
			if(type.equals("join")) {
				DeletePartiListBean bean = new DeletePartiListBean(String.valueOf(userid), String.valueOf(responseGetListsBean.getId()));
				httpReq = new HttpDeletePartiListRequest(bean,this) ;
			} else if (type.equals("release")) {
				httpReq = new HttpReserveDeleteRequest(String.valueOf(responseGetListsBean.getId()),this) ;
			}
			HttpService.getInstance().addImmediateReq(httpReq) ;
		}
	}
}
