/*
 * Renders a chat conversation as a list with one row per MessageInfo. Messages whose sender id
 * equals the viewing user's id use a right-aligned layout, and all others use a left-aligned one.
 * Each row looks up the sender's avatar in CacheBitmap by sender id. On a miss it queues an image
 * download with this adapter as callback, and a response with code 0 triggers notifyDataSetChanged
 * so the rows are rebuilt and the cache is checked again. The list is kept by reference, so
 * whoever changes it must notify the adapter.
 */
package com.android.quliuliu.ui.mycarpool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.image.HttpImageDown;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;
import com.android.quliuliu.utils.CacheBitmap;
import com.android.quliuliu.utils.LogUtil;

import java.util.List;

public class SessionDetailAdapter extends BaseAdapter implements HttpCallback{
	
	private Context context;
	
	private List<MessageInfo> list;
	
	/**
	 * Id of the user viewing the conversation; each message's sender id is compared with it to
	 * pick the row's side.
	 */
	private int userid;
	
	public SessionDetailAdapter(Context context, List<MessageInfo> list, int userid) {
		super();
		this.context = context;
		this.list = list;
		this.userid = userid;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return null != list ? list.size() :0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be within the list's
		// bounds.
		if(list == null || list.size() == 0)
			return null;
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageInfo info = (MessageInfo) getItem(position);
		// Every call inflates a new row and ignores convertView, so a recycled row from the other
		// side's layout is never shown.
		ViewHolder holder = new ViewHolder();
		if(userid == info.getFromId()){
			convertView = View.inflate(context, R.layout.session_detail_right_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.person);
		}else{
			convertView = View.inflate(context, R.layout.session_detail_left_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.person);
		}
		
		holder.content = (TextView) convertView.findViewById(R.id.content_tv);
		holder.time = (TextView) convertView.findViewById(R.id.time_tv);
		holder.content.setText(info.getContent());
		holder.time.setText(info.getTime());
		
		// The cache key is the sender id as a string, e.g. sender 42 gives "42", and the same
		// string names the download request.
		Bitmap bitmap = CacheBitmap.getInstance().getBitmap(info.getFromId() + "");
		LogUtil.debug("bitmap = " + bitmap);
		if(bitmap == null){
			// On a miss the icon keeps the layout's default image until a result triggers a
			// redraw; every redraw of a row still missing its avatar queues another request.
			HttpService.getInstance().addImmediateReq(new HttpImageDown(info.getFromId()+"",this));
		}else{
			holder.icon.setImageBitmap(bitmap);
		}
		return convertView;
	}
	class ViewHolder{
		TextView content;
		TextView time;
		ImageView icon;
	}

	@Override
	public void onResult(Object object) {
		// Only code 0 refreshes the rows; a null result or any other code leaves them unchanged.
		ResponseData data = (ResponseData) object;
		if(data != null && data.getCode() == 0){
			notifyDataSetChanged();
		}
	}
}
