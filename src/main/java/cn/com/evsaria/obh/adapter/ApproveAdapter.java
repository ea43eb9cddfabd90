package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.ApproveItem;

import java.util.List;

/**
 * One row per approval item: its name, its department and a mark when it can be done on the phone.
 * The list is the caller's own, so its changes show after notifyDataSetChanged.
 */
public class ApproveAdapter extends BaseAdapter {
	private Context context;
	private List<ApproveItem> data;

	public ApproveAdapter(Context context, List<ApproveItem> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(context, R.layout.listitem_icon_detailsd, convertView, parent, data.get(position));
	}

	/**
	 * Inflates layoutId when there is no view to reuse and fills it from item.
	 */
	static View bindRow(Context context, int layoutId, View convertView, ViewGroup parent,
			ApproveItem item) {
		HolderView holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = new HolderView();
			holder.tvName = (TextView) convertView.findViewById(R.id.textView);
			holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unitname);
			holder.ivMobile = (ImageView) convertView.findViewById(R.id.iv_moblie);
			holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.tvName.setText(item.itemName);
		holder.tvUnit.setText(item.uniteName);
		holder.ivMobile.setVisibility(item.isMobile == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class HolderView {
		TextView tvName;
		TextView tvUnit;
		ImageView ivMobile;
		ImageView ivMore;
	}
}
