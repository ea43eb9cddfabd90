/*
 * Binds MessageItem entries to mymessage_list rows with title, date and a reply state derived from
 * the answer text.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.MessageItem;

import java.util.List;

/**
 * The user's consultations or complaints: title, date, and whether a reply has come.
 */
public class MyMessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference; the adapter only reads it.
	 */
	private List<MessageItem> messageList;

	public MyMessageAdapter(Context context, List<MessageItem> messageList) {
		this.context = context;
		this.messageList = messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mymessage_list, parent,
					false);
		}
		// Title, date and reply state are all set on every bind, so a recycled row keeps nothing
		// from its earlier item. A null, empty or "null" answCont shows "未回复"; any other text
		// shows "已回复".
		MessageItem item = messageList.get(position);
		((TextView) convertView.findViewById(R.id.tv_mymessage)).setText(item.messageTile);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(item.date);
		// A reply read with getString is "null" when the server sent a JSON null.
		boolean replied = !TextUtils.isEmpty(item.answCont) && !"null".equals(item.answCont);
		((TextView) convertView.findViewById(R.id.tv_messagestate)).setText(replied ? "已回复" : "未回复");
		return convertView;
	}
}
