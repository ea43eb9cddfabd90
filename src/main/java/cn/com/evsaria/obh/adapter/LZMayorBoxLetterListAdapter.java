/*
 * Lists MayorLetterItem letters, filling each lz_mayor_box_list_item row through
 * LZMyLetterAdapter.bindLetter with the title, send time and content.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.letter.MayorLetterItem;

import java.util.List;

/**
 * The public letters of the mayor's mailbox: title, send time and the question.
 */
public class LZMayorBoxLetterListAdapter extends BaseAdapter {
	private Context context;
	private List<MayorLetterItem> data;

	public LZMayorBoxLetterListAdapter(Context context, List<MayorLetterItem> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_mayor_box_list_item,
					parent, false);
		}
		MayorLetterItem item = data.get(position);
		// bindLetter looks up tv_title, tv_datetime and tv_content, so lz_mayor_box_list_item must
		// contain TextViews with those ids; a missing one gives null, and its setText call throws.
		LZMyLetterAdapter.bindLetter(convertView, item.getMsgTitle(), item.getSentTime(),
				item.getMsgCont());
		return convertView;
	}
}
