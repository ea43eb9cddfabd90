/*
 * List adapter for the appointment dates: one row per AppoDateInfo, with only working days
 * selectable. isEnabled decides both whether the ListView lets a row be picked and how getView
 * draws it.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.appo.AppoDateInfo;

import java.util.List;

/**
 * One row per date of a window: the date and weekday. Only working days (isWork 1) can be picked;
 * the others are shown as "休息" and are disabled.
 */
public class LZAppoDateListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference to the caller's list, like the other adapters here.
	 */
	private List<AppoDateInfo> dateInfos;

	public LZAppoDateListAdapter(Context context, List<AppoDateInfo> dateInfos) {
		this.context = context;
		this.dateInfos = dateInfos;
	}

	@Override
	public int getCount() {
		return dateInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return dateInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row instead of treating every
		// row as pickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Any isWork value other than 1 counts as a rest day and cannot be picked.
		return dateInfos.get(position).getIsWork() == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_government_item, parent,
					false);
		}
		AppoDateInfo info = dateInfos.get(position);
		TextView tvDate = (TextView) convertView.findViewById(R.id.lz_btn_item);
		String text = info.getDateShow() + " " + info.getWeekday();
		// The row text is "<dateShow> <weekday>", and rest days add "（休息）" at the end.
		tvDate.setText(isEnabled(position) ? text : text + "（休息）");
		// Enabled is set on every bind, so a recycled row does not keep the greyed look of a rest
		// day.
		tvDate.setEnabled(isEnabled(position));
		return convertView;
	}
}
