/*
 * Adapter that draws a list of PersonItemEntity records as rows of the hbt_my_business_item layout
 * and reuses row views through a view holder kept in each row's tag. The adapter is also the click
 * listener for each row's postal button. getView puts the row's personSeq in the button's tag, and
 * onClick reads it back to open HBTExpressActivity with it as the "controlSeq" extra. The list is
 * held by reference, so the count and rows follow whatever the caller puts in it.
 */
package cn.com.evsaria.obh.hbt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.PersonItemEntity;
import cn.com.evsaria.obh.hbt.express.HBTExpressActivity;

import java.util.List;

public class HBTPersonItemAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<PersonItemEntity> list;

	public HBTPersonItemAdapter(Context context, List<PersonItemEntity> list) {
		super();
		this.context = context;
		this.list = list;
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
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holderView;
		// A null convertView means no row is free for reuse, so the layout is inflated and its six
		// text views are looked up once and cached in a new holder. A recycled row gets its holder
		// back from the tag instead.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.hbt_my_business_item, null, false);
			holderView = new HolderView();
			holderView.tvPersonTile = (TextView) convertView
					.findViewById(R.id.hbt_tv_business_name);
			holderView.tvBuinessId = (TextView) convertView
					.findViewById(R.id.hbt_my_business_number);
			holderView.tvPersonUser = (TextView) convertView
					.findViewById(R.id.hbt_my_business_applicant);
			holderView.tvPersonState = (TextView) convertView
					.findViewById(R.id.hbt_my_business_status);
			holderView.tvPersonDate = (TextView) convertView
					.findViewById(R.id.hbt_my_business_start_date);
			holderView.tvExpressInfo = (TextView) convertView
					.findViewById(R.id.hbt_my_business_btn_postal);

			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Every field is bound again on each call, because a recycled row still shows the values
		// of the position it last held.
		holderView.tvPersonTile.setText((list.get(position)).personTile);
		holderView.tvBuinessId
				.setText(list.get(position).personSeq);
		holderView.tvPersonUser.setText(list.get(position).personUser);
		holderView.tvPersonState.setText(list.get(position).personState);
		holderView.tvPersonDate.setText(list.get(position).personDate);
		// Every row gets the same listener; the button carries its row's control number.
		holderView.tvExpressInfo.setTag(list.get(position).personSeq);
		holderView.tvExpressInfo.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Caches a row's looked-up text views and is stored as that row view's tag.
	 */
	class HolderView {
		private TextView tvPersonTile;
		private TextView tvBuinessId;
		private TextView tvPersonUser;
		private TextView tvPersonState;
		private TextView tvPersonDate;
		private TextView tvExpressInfo;

	}

	@Override
	public void onClick(View v) {
		// Only the postal button is wired to this listener, and its tag holds the value set in
		// getView for the clicked row.
		switch (v.getId()) {
		case R.id.hbt_my_business_btn_postal:
			Intent intent = new Intent(context, HBTExpressActivity.class);
			intent.putExtra("controlSeq", (String) v.getTag());
			context.startActivity(intent);
			break;

		}
	}
}
