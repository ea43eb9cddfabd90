package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.MyAppo;

import java.util.List;

/**
 * The user's appointments: department and business, date and time, and a state button ("取消预约",
 * "已取消" or "已过期") whose clicks go to the listener with the row position.
 */
public class MyAppoListAdapter extends BaseAdapter {
	private Context context;
	private List<MyAppo> list;
	private MyClickListener listener;

	public MyAppoListAdapter(Context context, List<MyAppo> list, MyClickListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	public void refresh(List<MyAppo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myappo, parent, false);
		}
		MyAppo appo = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_myAppoDeptAndBusiName))
				.setText(appo.getApproveName() + " " + appo.getBusiName());
		((TextView) convertView.findViewById(R.id.tv_myAppoDateAndTime)).setText(appo
				.getReserveDate() + " " + appo.getReserveStartTime() + "-" + appo.getReserveEndTime());
		Button btnState = (Button) convertView.findViewById(R.id.btn_state);
		if ("1".equals(appo.getIsCancel())) {
			btnState.setText("已取消");
		} else if ("1".equals(appo.getOverdue())) {
			btnState.setText("已过期");
		} else {
			btnState.setText("取消预约");
		}
		// Not focusable, so a tap elsewhere on the row still reaches the list's item listener.
		btnState.setFocusable(false);
		btnState.setTag(position);
		btnState.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Receives the state button clicks; the position is the button's tag.
	 */
	public static abstract class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}

		public abstract void myOnClick(int position, View v);
	}
}
