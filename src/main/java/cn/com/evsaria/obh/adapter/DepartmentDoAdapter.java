/*
 * List adapter that shows each Category as a row of one name and an optional icon.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.Category;

import java.util.List;

/**
 * One row per department (Category): its name, and its icon when it has one (drawableResId != 0).
 */
public class DepartmentDoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is held by reference, so its changes show once the caller calls
	 * notifyDataSetChanged.
	 */
	private List<Category> categories;

	public DepartmentDoAdapter(Context context, List<Category> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so each field set below must be set on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_icon_detail,
					parent, false);
		}
		Category category = categories.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		if (category.drawableResId != 0) {
			icon.setImageResource(category.drawableResId);
			icon.setVisibility(View.VISIBLE);
		} else {
			// GONE hides an icon left over from a recycled row, and the text then takes up the
			// freed space.
			icon.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.textView)).setText(category.categoryName);
		return convertView;
	}
}
