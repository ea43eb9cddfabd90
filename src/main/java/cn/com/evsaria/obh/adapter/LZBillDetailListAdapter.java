/*
 * Shows one card per inner list of strings, each string on its own text line, under a band filled
 * with one colour that all cards share. The colour is parsed once in the constructor, and getView
 * rebuilds a card's lines on each bind.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evsaria.obh.R;

import java.util.List;

/**
 * One card per bill record: each of its labelled strings on a line, under a band in the bill's
 * colour.
 */
public class LZBillDetailListAdapter extends BaseAdapter {
	private Context context;
	private List<List<String>> rows;
	private int color;

	public LZBillDetailListAdapter(Context context, List<List<String>> rows, String colorHex) {
		this.context = context;
		this.rows = rows;
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, such as one
		// without the leading '#', so a bad colorHex fails at construction.
		this.color = Color.parseColor(colorHex);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_bill_listview_item_new,
					parent, false);
		}
		convertView.findViewById(R.id.layout_card_bg).setBackgroundColor(color);
		LinearLayout content = (LinearLayout) convertView.findViewById(R.id.layout_bill_content);
		// A recycled card still holds the previous record's lines, so they are cleared first;
		// without this, lines would pile up as the list scrolls.
		content.removeAllViews();
		for (String line : rows.get(position)) {
			TextView tvLine = new TextView(context);
			// The one-argument setTextSize takes scaled pixels, while the padding of 4 is in raw
			// pixels.
			tvLine.setTextSize(15);
			tvLine.setPadding(0, 4, 0, 4);
			tvLine.setText(line);
			content.addView(tvLine);
		}
		return convertView;
	}
}
