/*
 * Feeds a grid with a flat list of cell texts read row by row, where the first columnCount cells
 * form the header row. getItemViewType splits positions into title and value types, so the grid
 * recycles header cells only into headers and value cells only into values. getView inflates the
 * matching layout and colours header cells.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.com.evsaria.obh.R;

/**
 * The cells of a bill table, row by row: the first columnCount cells are the column titles, drawn
 * on the bill's colour; the rest are the records' values.
 */
public class LZBillGridAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_VALUE = 1;

	private Context context;
	private List<String> cells;
	private int color;
	/**
	 * Normally the grid's column count: with 3 columns and 9 cells, positions 0–2 are titles and
	 * 3–8 are values.
	 */
	private int columnCount;

	public LZBillGridAdapter(Context context, List<String> cells, String colorHex, int columnCount) {
		this.context = context;
		this.cells = cells;
		this.color = Color.parseColor(colorHex);
		this.columnCount = columnCount;
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two type constants, because the adapter view sizes its recycling pools
		// from this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < columnCount ? TYPE_TITLE : TYPE_VALUE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean title = getItemViewType(position) == TYPE_TITLE;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					title ? R.layout.lz_bill_gridview_item : R.layout.lz_bill_gridview_item_new,
					parent, false);
		}
		// The id looked up depends on the type, because the two layouts name their text view
		// differently.
		TextView cell = (TextView) convertView.findViewById(title ? R.id.tv_title : R.id.textview);
		cell.setText(cells.get(position));
		// Value cells never get a background here; this holds up because they are never recycled
		// from title cells.
		if (title) {
			cell.setBackgroundColor(color);
		}
		return convertView;
	}
}
