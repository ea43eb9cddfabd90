package cn.com.evsaria.obh.hbt.business;

import android.database.DataSetObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.PersonItemActivity;
import cn.com.evsaria.obh.entity.PersonItemEntity;
import cn.com.evsaria.obh.hbt.adapter.HBTPersonItemAdapter;

import java.util.AbstractList;

/**
 * The HBT list of the user's items (extra "flag": 2 personal, 3 company). Loads like
 * PersonItemActivity and shows the rows with the HBT row (with its postal button).
 */
public class HBTPersonItemActivity extends PersonItemActivity {

	@Override
	public void intiView() {
		super.intiView();
		ListView listView = (ListView) findViewById(R.id.lv_persionitem);
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		final ListAdapter rows = adapter;
		// The HBT adapter reads the rows of the base adapter, so the base's loading keeps both up
		// to date.
		final HBTPersonItemAdapter hbtAdapter = new HBTPersonItemAdapter(this, new AbstractList<PersonItemEntity>() {
			@Override
			public PersonItemEntity get(int index) {
				return (PersonItemEntity) rows.getItem(index);
			}

			@Override
			public int size() {
				return rows.getCount();
			}
		});
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				hbtAdapter.notifyDataSetChanged();
			}
		});
		listView.setAdapter(hbtAdapter);
	}
}
