/*
 * Adapts a list of Car records to rows that show each car's model and seat count, treating a null
 * list as empty.
 */
package com.android.quliuliu.ui.releasenews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quliuliu.R;
import com.android.quliuliu.data.db.bean.Car;

import java.util.List;

public class MyCarAdapter extends BaseAdapter {

	private Context context;

	private List<Car> cars;

	public MyCarAdapter(Context context, List<Car> cars) {
		this.context = context;
		this.cars = cars;
	}

	@Override
	public int getCount() {
		return cars != null ? cars.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing, and getView then skips
		// filling the row.
		return (cars != null) && (position < cars.size()) ? cars.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list contents; an empty or null list is ignored.
	 */
	public void setData(List<Car> cars) {
		if ((cars != null) && (cars.size() > 0)) {
			// The list given to the constructor is cleared and refilled in place, so any caller
			// holding that list sees the new contents too.
			this.cars.clear();
			this.cars.addAll(cars);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is no recycled view to reuse.
			convertView = View.inflate(context, R.layout.car_child_item, null);
		}
		TextView textView = (TextView) convertView
				.findViewById(R.id.child_text);
		TextView seatTextView = (TextView) convertView
				.findViewById(R.id.seat_num);
		Car car = (Car) getItem(position);
		if (car != null) {
			textView.setText(car.getModel());
			// Concatenating with "" turns the seat count into a String for display.
			seatTextView.setText(car.getSeat() + "");
		}
		return convertView;
	}
}
