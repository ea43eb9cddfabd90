package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.R;

import java.util.List;

/**
 * The choices of an LZMySpinner (letter types, registration types). Dropdown rows use the given
 * row layout; the closed spinner shows the chosen label with lz_spinner_type_result.
 */
public class LZMayorLetterTypeArrayAdapter extends ArrayAdapter<String> {

	public LZMayorLetterTypeArrayAdapter(Context context, int resource, int textViewResourceId,
			List<String> items) {
		super(context, resource, textViewResourceId, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.lz_spinner_type_result, parent, false);
		}
		((TextView) convertView.findViewById(R.id.type_result)).setText(getItem(position));
		return convertView;
	}
}
