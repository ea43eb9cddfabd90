/*
 * Binds GAppoRespData window records to lz_government_item rows, showing only each window's name,
 * with list positions as item ids.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.appo.GAppoRespData;

import java.util.List;

/**
 * One row per service window of the government centre, showing the window's name.
 */
public class LZGovernmentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged,
	 * and getCount reads its current size.
	 */
	private List<GAppoRespData> appoList;

	public LZGovernmentAdapter(Context context, List<GAppoRespData> appoList) {
		this.context = context;
		this.appoList = appoList;
	}

	@Override
	public int getCount() {
		return appoList.size();
	}

	@Override
	public Object getItem(int position) {
		return appoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled row is offered; a recycled row keeps its view
		// and just gets the new name.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_government_item, parent,
					false);
		}
		((TextView) convertView.findViewById(R.id.lz_btn_item))
				.setText(appoList.get(position).getWindowName());
		return convertView;
	}
}
