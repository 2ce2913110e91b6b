/*
 * Binds carpool entries to rows that show the route, start time, seats left and fee, and runs a
 * confirmation dialog for deletions. A tap on a row's released-time view stores that row's
 * position in deleteIndex and shows the one shared dialog. The dialog's ok button passes that
 * index to DeleteListener.onDelete, and any other button just closes the dialog. Because
 * deleteIndex is shared, the dialog always confirms the row tapped most recently.
 */
package com.android.quliuliu.ui.mycarpool.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.http.imp.getlists.bean.ResponseGetListsBean;

import java.util.List;

/**
 * 我的拼车模块适配器
 */
public class ReleasedNewsAdapter extends BaseAdapter implements View.OnClickListener{
	private Activity context ;
	private List<ResponseGetListsBean> list ;
	
	private DeleteListener listener ;
	
	/**
	 * Built once in the constructor and reused for every row.
	 */
	private Dialog deleteDialog ; //删除询问对话框
	
	/**
	 * Position of the row tapped last; it is read only when ok is pressed.
	 */
	private int deleteIndex ;
	
	public ReleasedNewsAdapter(Activity context,List<ResponseGetListsBean> list,DeleteListener listener){
		this.context = context ;
		this.list = list ;
		this.listener = listener ;
		
		// Both dialog buttons route to this adapter's onClick, which tells them apart by view id.
		View deleteView = View.inflate(context, R.layout.deletedialg_layout, null);
		deleteView.findViewById(R.id.ok).setOnClickListener(this);
		deleteView.findViewById(R.id.cancel).setOnClickListener(this);

		deleteDialog = new Dialog(context, R.style.dialog);
		deleteDialog.setContentView(deleteView);
	}
	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null && list.size() != 0) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}
	
	/**
	 * Replaces the contents of the list passed to the constructor, which the activity also holds;
	 * null input is ignored.
	 */
	public void setData(List<ResponseGetListsBean> data) {
		if(data != null) {
			list.clear();
			list.addAll(data) ;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		
		// The ViewHolder stored as the row's tag lets recycled rows skip the findViewById calls.
		if(convertView == null) {
			holder = new ViewHolder() ;
			convertView = View.inflate(context, R.layout.released_list_item, null) ;
			
			holder.fromplace = (TextView)convertView.findViewById(R.id.from_tv) ;
			holder.toplace = (TextView)convertView.findViewById(R.id.to_tv) ;
			holder.fromtime = (TextView)convertView.findViewById(R.id.from_time_tv) ;
			holder.cost = (TextView)convertView.findViewById(R.id.cost_tv) ;
			holder.seatnum = (TextView)convertView.findViewById(R.id.seat_num_tv);
			holder.releasedNewsTime = (TextView)convertView.findViewById(R.id.released_time_tv) ;
			holder.delete = (TextView)convertView.findViewById(R.id.delete_tv) ;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		ResponseGetListsBean info = (ResponseGetListsBean)getItem(position);
		if(info != null) {
			String start = info.getStartplace();
			String end = info.getEndplace();
			holder.fromplace.setText(start);
			holder.toplace.setText(end);
			holder.fromtime.setText(info.getStartTime());
			holder.seatnum.setText(info.getRemainingNum()+"");
			holder.cost.setText(String.valueOf(info.getShareFee()));
			// The tag is refreshed on every bind, so a recycled view first bound at position 0 and
			// later rebound at 7 sets deleteIndex to 7.
			holder.releasedNewsTime.setTag(position) ;
			
			holder.releasedNewsTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteIndex = (Integer)v.getTag();
					if(deleteDialog != null && !deleteDialog.isShowing()) {
						deleteDialog.show() ;
					}
				}
			});
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView fromplace ;
		TextView toplace ;
		TextView fromtime ;
		TextView cost ;
		TextView seatnum ;
		TextView releasedNewsTime ;
		TextView delete ;
	}
	
	public interface DeleteListener {
		public void onDelete(int position) ;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed first for any button, so cancel needs no case of its own.
		if(deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss() ;
		}
		switch (v.getId()) {
		case R.id.ok:
			listener.onDelete(deleteIndex);
			break;
		default:
			break;
		}
	}
}
