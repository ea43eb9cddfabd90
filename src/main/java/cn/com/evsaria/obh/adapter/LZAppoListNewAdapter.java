/*
 * Binds a list of MyAppoItem records to rows of lz_appointment_item, one row per element in list
 * order, with the position as the row id. getView reuses recycled rows through a HolderView kept
 * in the row tag. It fills title, date and time from the item, picks the window label from
 * appoType, and fades the row by status.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.myappo.MyAppoItem;

import java.util.List;

/**
 * One row per appointment of one type (0 hospital registration, 1 government centre): name, date,
 * time span and the department or window. Ended appointments (status 1) are greyed.
 */
public class LZAppoListNewAdapter extends BaseAdapter {
	private Context context;
	private List<MyAppoItem> items;
	/**
	 * Fixed for the adapter's lifetime: 0 gives the "科室：" label and any other value gives "窗口：".
	 */
	private int appoType;

	public LZAppoListNewAdapter(Context context, List<MyAppoItem> items, int appoType) {
		this.context = context;
		this.items = items;
		this.appoType = appoType;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// Views are looked up by id only when a row is first inflated; the else branch relies on
		// every row having been tagged with its HolderView here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_appointment_item, parent,
					false);
			holder = new HolderView();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_appointment_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_appointment_date);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_appointment_time);
			holder.tvWindowKey = (TextView) convertView.findViewById(R.id.tv_appointment_window_key);
			holder.tvWindowValue = (TextView) convertView
					.findViewById(R.id.tv_appointment_window_value);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		MyAppoItem item = items.get(position);
		holder.tvTitle.setText(item.getAppoName());
		holder.tvDate.setText(item.getAppoDateShow());
		// The end time is appended only when present, so start 09:00 with end 10:00 shows
		// "09:00-10:00", while a null end shows just "09:00".
		String time = item.getAppoTimeStartShow();
		if (item.getAppoTimeEndShow() != null) {
			time += "-" + item.getAppoTimeEndShow();
		}
		holder.tvTime.setText(time);
		holder.tvWindowKey.setText(appoType == 0 ? "科室：" : "窗口：");
		holder.tvWindowValue.setText(item.getAppoWindow());
		// Alpha is set on every bind, not only for ended items, because a recycled row may still
		// carry 0.5 from an earlier ended item.
		convertView.setAlpha(item.getStatus() == 1 ? 0.5f : 1f);
		return convertView;
	}

	class HolderView {
		TextView tvTitle;
		TextView tvDate;
		TextView tvTime;
		TextView tvWindowKey;
		TextView tvWindowValue;
	}
}
