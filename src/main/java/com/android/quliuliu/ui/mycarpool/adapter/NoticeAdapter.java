/*
 * Binds a list of Notice objects to list rows, showing each one's title, time and a read or unread
 * label. getView inflates notice_list_item only when no recycled view is given, caches its three
 * TextViews in a ViewHolder stored as the view's tag, and reuses them for later rows.
 */
package com.android.quliuliu.ui.mycarpool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.ui.mycarpool.info.Notice;

import java.util.List;

/**
 * 通知适配器
 * Keeps the caller's list, so refills of that list show after notifyDataSetChanged.
 */
public class NoticeAdapter extends BaseAdapter {

	private List<Notice> list;
	private Context context;

	public NoticeAdapter(List<Notice> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly, so they are
		// only reached when it has rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.notice_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.notice_item_title_tv);
			holder.time = (TextView) convertView.findViewById(R.id.notice_item_time_tv);
			holder.isread = (TextView) convertView.findViewById(R.id.notice_item_isread_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notice notice = list.get(position);
		holder.title.setText(notice.getTitle());
		holder.time.setText(notice.getTime());
		// Only the value 1 shows as read; 0 or any other value shows as unread.
		holder.isread.setText(notice.getIsread() == 1 ? "已读" : "未读");
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView isread;
	}
}
