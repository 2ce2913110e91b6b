/*
 * Lists conversations: list gives the keys in row order, and map supplies the MessageInfo for each
 * key. Each row shows the message content, its time and the avatar of the other party, found by
 * comparing the logged-in user's id with the sender and receiver ids. A missing avatar queues an
 * image download with this adapter as the callback, and a successful result redraws the rows.
 */
package com.android.quliuliu.ui.mycarpool.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.HttpCallback;
import com.android.quliuliu.data.http.HttpService;
import com.android.quliuliu.data.http.bean.ResponseData;
import com.android.quliuliu.data.http.imp.image.HttpImageDown;
import com.android.quliuliu.data.http.imp.user.bean.Person;
import com.android.quliuliu.startup.CarApplication;
import com.android.quliuliu.ui.mycarpool.info.MessageInfo;
import com.android.quliuliu.ui.mycarpool.message.MessageFragment;
import com.android.quliuliu.utils.CacheBitmap;
import com.android.quliuliu.utils.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 会话适配器
 */
public class SessionAdapter extends BaseAdapter implements HttpCallback{
	private Activity context  ;
	/**
	 * Keys into map; their order here is the order of the rows.
	 */
	private List<String> list ;
	private Map<String,MessageInfo> map ;
	
	public SessionAdapter(Activity context,List<String> list,Map<String,MessageInfo> map,MessageFragment fragment) {
		this.context = context ;
		this.list = list ;
		this.map = map ;
		
		this.fragment = fragment ;
		
		// These log calls read both sizes, so list and map must be non-null when the adapter is
		// built.
		LogUtil.debug("list = " + list.size());
		LogUtil.debug("map = " + map.size());
	}
	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		MessageInfo info = null;
		if(list != null && list.size() != 0) {
			LogUtil.debug("list " + list.get(position));
			// Gives null when map has no entry for the key, and getView then skips binding that
			// row.
			info = map.get(list.get(position)) ;
		}
		return info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		ImageView icon ;
		TextView username ;
		TextView time ;
		LinearLayout session ;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null) {
			holder = new ViewHolder() ;
			convertView = View.inflate(context, R.layout.session_list_item, null) ;
			holder.username = (TextView)convertView.findViewById(R.id.username_tv) ;
			holder.icon = (ImageView)convertView.findViewById(R.id.user_icon) ;
			holder.time = (TextView)convertView.findViewById(R.id.time_tv) ;
			holder.session = (LinearLayout)convertView.findViewById(R.id.session_layout) ;
			convertView.setTag(holder) ;
		} else {
			holder = (ViewHolder)convertView.getTag() ;
		}
		
		if(list != null) {
			MessageInfo info = (MessageInfo)getItem(position) ;
			if(info!= null) {
				holder.username.setText(info.getContent());
				holder.time.setText(info.getTime());
				// Stays 0 when no user is logged in.
				int id = 0 ;
				
				Person person = ((CarApplication)context.getApplication()).getPerson() ;
				if(person != null) {
					id = person.getId() ;
				}
				
				// show the avatar of the other party of the conversation
				int bitmapId = 0;
				// The user's own id selects the other side: user 5 viewing a message from 5 to 9
				// shows avatar 9. If neither id matches, bitmapId stays 0.
				if(id == info.getFromId()) {
					bitmapId = info.getToId() ;
				} else if(id ==info.getToId()){
					bitmapId = info.getFromId() ;
				}
				
				Bitmap bitmap = CacheBitmap.getInstance().getBitmap(String.valueOf(bitmapId)) ;
				LogUtil.debug("bitmap = " + bitmap);
				if(bitmap != null) {
					holder.icon.setImageBitmap(bitmap);
				} else {
					holder.icon.setImageResource(R.drawable.icon_default_avatar);
					// Only positive ids are downloaded, so the 0 fallback never queues a request
					// and just keeps the default icon.
					if(bitmapId > 0) {
						HttpImageDown action = new HttpImageDown(String.valueOf(bitmapId),this);
						HttpService.getInstance().addImmediateReq(action) ;
					}
				}
			}
		}
		return convertView;
	}
	
	private MessageFragment fragment ;
	@Override
	public void onResult(Object object) {
		ResponseData data = (ResponseData)object ;
		if((data != null) && (data.getCode() == 0)){
			this.notifyDataSetChanged(); //refresh to show the downloaded image
		}
	}
	
}
