/*
 * Adapts a list of parcel tracking actions to list rows, one row per action, with its text, date
 * and time in three text views. The list is kept by reference, so after changing it the caller
 * must call notifyDataSetChanged for the view to follow.
 */
package cn.com.evsaria.obh.hbt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.hbt.entity.ExpressActionItem;

import java.util.List;

/**
 * The tracking steps of a parcel: what happened, with its date and time.
 */
public class ExpressInfoItemAdapter extends BaseAdapter {
	private List<ExpressActionItem> actions;
	private Context context;

	public ExpressInfoItemAdapter(List<ExpressActionItem> actions, Context context) {
		this.actions = actions;
		this.context = context;
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and all three texts are set on every call so no
		// stale values from an earlier row remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hbt_express_info_item,
					parent, false);
		}
		ExpressActionItem action = actions.get(position);
		((TextView) convertView.findViewById(R.id.hbt_express_item_tv_action))
				.setText(action.getAction());
		((TextView) convertView.findViewById(R.id.hbt_express_item_tv_date)).setText(action.getDtae());
		((TextView) convertView.findViewById(R.id.hbt_express_item_tv_time)).setText(action.getTime());
		return convertView;
	}
}
