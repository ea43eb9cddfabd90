/*
 * Binds MyAppoint records to my_appoint_item rows, reading the entity's public fields directly.
 * Most fields go to labelled text views through the setText helper. The isTake code becomes a
 * state text by indexing TAKE_STATES.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.MyAppoint;

import java.util.List;

/**
 * The appointments found for a mobile number: business and department, booking number, applicant,
 * time, and whether the applicant came (isTake 0 pre-check, 1 on time, 2 not on time).
 */
public class MyAppointAdapter extends BaseAdapter {
	/**
	 * Indexed by isTake, so the order must stay: 0 is "预审", 1 is "按时到场" and 2 is "未按时到场".
	 */
	private static final String[] TAKE_STATES = { "预审", "按时到场", "未按时到场" };

	private Context context;
	private List<MyAppoint> myAppoints;

	public MyAppointAdapter(Context context, List<MyAppoint> myAppoints) {
		this.context = context;
		this.myAppoints = myAppoints;
	}

	@Override
	public int getCount() {
		return myAppoints.size();
	}

	@Override
	public Object getItem(int position) {
		return myAppoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_appoint_item, parent,
					false);
		}
		MyAppoint appoint = myAppoints.get(position);
		setText(convertView, R.id.tv_appointbusinessName, appoint.businessName);
		setText(convertView, R.id.tv_dept, appoint.unitName);
		setText(convertView, R.id.tv_number, "预约号：" + appoint.reserveCode);
		setText(convertView, R.id.tv_appoint_personName, "申请人：" + appoint.name);
		setText(convertView, R.id.tv_appoint_person_cardNum, "证件号码：" + appoint.idcardNumber);
		setText(convertView, R.id.tv_appoint_person_phoneNum, "手机：" + appoint.mobileNum);
		// The date is followed by the start-end span, so start 09:00 and end 09:30 end the text in
		// "09:00-09:30".
		setText(convertView, R.id.tv_appoint_time, "预约时间：" + appoint.reserveDate + " "
				+ appoint.reserveStime + "-" + appoint.reserveEtime);
		// The range check keeps an unexpected code such as -1 or 3 from indexing outside the
		// array. Such rows show an empty hint, which also clears text left in a recycled row.
		boolean known = appoint.isTake >= 0 && appoint.isTake < TAKE_STATES.length;
		setText(convertView, R.id.tv_hint, known ? TAKE_STATES[appoint.isTake] : "");
		return convertView;
	}

	/**
	 * Assumes the id names a TextView in the row; a missing id gives null, and the setText call
	 * throws.
	 */
	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
