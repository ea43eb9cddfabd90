/*
 * Reuses HBTPersonItemAdapter's list handling and replaces only getView, binding each
 * PersonItemEntity to a personitem_list row.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.PersonItemEntity;
import cn.com.evsaria.obh.hbt.adapter.HBTPersonItemAdapter;

import java.util.List;

/**
 * The user's applications, as in HBTPersonItemAdapter but with the common row layout, which has no
 * postal button.
 */
public class PersonItemAdapter extends HBTPersonItemAdapter {
	/**
	 * Kept here for inflating rows; the superclass receives the same context through super.
	 */
	private Context context;

	public PersonItemAdapter(Context context, List<PersonItemEntity> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personitem_list, parent,
					false);
		}
		// The item comes from the superclass's getItem, so the list given to the constructor must
		// hold PersonItemEntity objects for this cast to succeed.
		PersonItemEntity item = (PersonItemEntity) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_persontile)).setText(item.personTile);
		((TextView) convertView.findViewById(R.id.tv_personid)).setText(item.personSeq);
		((TextView) convertView.findViewById(R.id.tv_personuser)).setText(item.personUser);
		((TextView) convertView.findViewById(R.id.tv_personstate)).setText(item.personState);
		((TextView) convertView.findViewById(R.id.tv_persondate)).setText(item.personDate);
		return convertView;
	}
}
