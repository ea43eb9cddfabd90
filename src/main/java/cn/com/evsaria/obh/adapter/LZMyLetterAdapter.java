/*
 * Lists a mixed list of letter records and binds each row through the static bindLetter, which
 * LZMayorBoxLetterListAdapter also uses. getView picks the getters by the item's runtime type,
 * because the list is typed only as Object.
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
import cn.com.evsaria.obh.entity.server.letter.MyLetterItem;

import java.util.List;

/**
 * The user's letters (MyLetterItem) or favourite letters (MayorLetterItem): title, send time and
 * the question. It is built before the activity's onCreate, so the inflater is taken in getView.
 */
public class LZMyLetterAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each element is expected to be a MyLetterItem or a MayorLetterItem; anything else reaches
	 * the MayorLetterItem cast in getView and throws ClassCastException.
	 */
	private List<Object> data;

	public LZMyLetterAdapter(Context context, List<Object> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_my_letter_item, parent,
					false);
		}
		Object item = data.get(position);
		// The two branches differ only in the cast; both pass the title, send time and content to
		// bindLetter.
		if (item instanceof MyLetterItem) {
			MyLetterItem letter = (MyLetterItem) item;
			bindLetter(convertView, letter.getMsgTitle(), letter.getSentTime(), letter.getMsgCont());
		} else {
			MayorLetterItem letter = (MayorLetterItem) item;
			bindLetter(convertView, letter.getMsgTitle(), letter.getSentTime(), letter.getMsgCont());
		}
		return convertView;
	}

	/**
	 * Static and package-private, so other adapters in this package can fill any row that has
	 * tv_title, tv_datetime and tv_content without an instance; it sets the three texts exactly as
	 * given.
	 */
	static void bindLetter(View row, String title, String time, String content) {
		((TextView) row.findViewById(R.id.tv_title)).setText(title);
		((TextView) row.findViewById(R.id.tv_datetime)).setText(time);
		((TextView) row.findViewById(R.id.tv_content)).setText(content);
	}
}
