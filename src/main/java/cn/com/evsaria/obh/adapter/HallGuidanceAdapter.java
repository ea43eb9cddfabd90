/*
 * List adapter that shows each HallgGuidanceEntity as a row with its name and address text views.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.HallgGuidanceEntity;

import java.util.List;

/**
 * One row per service hall: its name and its address.
 */
public class HallGuidanceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so changes to the caller's list need notifyDataSetChanged to show.
	 */
	private List<HallgGuidanceEntity> data;

	public HallGuidanceAdapter(Context context, List<HallgGuidanceEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and both texts are set again below, so stale values are
		// overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rsearch_list, parent, false);
		}
		// The views are looked up on every call, since this adapter keeps no holder.
		HallgGuidanceEntity hall = data.get(position);
		((TextView) convertView.findViewById(R.id.rsearch_name)).setText(hall.name);
		((TextView) convertView.findViewById(R.id.rsearch_data)).setText(hall.addr);
		return convertView;
	}
}
