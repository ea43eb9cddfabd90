/*
 * Holds the message list the list view shows. The caller grows it with addData and marks an entry
 * read with setRead; both call notifyDataSetChanged so the list redraws. getView fills title,
 * sender and time, and shows the unread mark by status.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.message.LZMessageItem;

import java.util.List;

/**
 * The user's messages: title, sender and send time, with a mark on unread ones (status 0). Rows
 * are added to the caller's own list, which its click listener reads.
 */
public class LZMessageListAdapter extends BaseAdapter {
	private Context context;
	private List<LZMessageItem> data;

	public LZMessageListAdapter(Context context, List<LZMessageItem> data) {
		this.context = context;
		this.data = data;
	}

	public void addData(List<LZMessageItem> list) {
		// Appends to the shared list in the order received, so a page of 10 added to 20 existing
		// messages gives 30 rows.
		data.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * The position is an index into the list as it stands now; status 1 hides the unread mark on
	 * the next bind.
	 */
	public void setRead(int position) {
		data.get(position).setStatus(1);
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_message_item, parent,
					false);
		}
		LZMessageItem item = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_message_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_message_sender)).setText(item.getSender());
		((TextView) convertView.findViewById(R.id.tv_message_date)).setText(item.getSendTime());
		// INVISIBLE rather than GONE keeps the mark's space in the row layout whether the message
		// is read or not.
		convertView.findViewById(R.id.tip_message_unread).setVisibility(
				item.getStatus() == 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
