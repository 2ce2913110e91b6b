/*
 * Binds a list of CarListBean entries to garage rows that show brand, model, plate number and
 * purchase date. The brand and model texts are a resource label followed by the car's value, or
 * "未知" when the bean has no Car. setData refills the list given to the constructor in place.
 */
package com.android.quliuliu.ui.mycarpool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.bean.Car;
import com.android.quliuliu.data.http.imp.auto.getlists.bean.CarListBean;

import java.util.List;

/**
 * 车库适配器
 */
public class GarageAdapter extends BaseAdapter{
	private Context context ;
	private List<CarListBean> data ;
	
	public GarageAdapter(Context context,List<CarListBean> data){
		this.context = context ;
		this.data = data ;
	}
	
	@Override
	public int getCount() {
		// Zero rows for a null or empty list.
		return (data != null && data.size() > 0) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null && data.size() > 0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Null input is ignored; an empty list clears the rows.
	 */
	public void setData(List<CarListBean> cars){
		if(cars != null){
			data.clear();
			data.addAll(cars);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v ;
		// Recycled rows are reused, but the four text views are looked up again on every bind.
		if(convertView != null){
			v = convertView ;
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.garage_list_item, null) ;
		}
		TextView brandTV = (TextView)v.findViewById(R.id.brand_tv) ;
		TextView typeTV = (TextView)v.findViewById(R.id.type_tv) ;
		TextView carNumTV = (TextView)v.findViewById(R.id.car_num_tv) ;
		TextView yearTV = (TextView)v.findViewById(R.id.year_tv) ;
		
		if(data != null){
			CarListBean bean = (CarListBean)getItem(position) ;
			// Brand and model come from the nested Car, while plate and date are read from the
			// bean itself, so they are shown even when the car is null.
			Car car = bean.getCar() ;
			if(car != null){
				brandTV.setText(context.getResources().getString(R.string.garage_brand) + car.getBrand());
				typeTV.setText(context.getResources().getString(R.string.garage_type)+car.getModel());
			} else {
				brandTV.setText(context.getResources().getString(R.string.garage_brand) + "未知");
				typeTV.setText(context.getResources().getString(R.string.garage_type) + "未知");
			}
			carNumTV.setText(bean.getPlateNumber());
			yearTV.setText(bean.getBuyedDate());
		}
		return v;
	}
}
