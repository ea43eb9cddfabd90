/*
 * Flattens a two-level list of groups and their items into the single position range a ListView
 * expects, with each group row followed directly by its items. Subclasses supply the counts, data,
 * row views and click handlers. getCount, getItem and getView turn a flat position into a group
 * index and, for item rows, a row within that group. For example, groups holding 2 and 3 items map
 * to position 0 (group 0), 1-2 (its items), 3 (group 1) and 4-6 (its items).
 */
package cn.com.evsaria.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 用来解决 ListView group 和 item 的简单适配器
 */
public abstract class SimpleGroupListViewAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		// 这块需要注意，因为每个GROUP 也算个ITEM所以这块也要包含在GETCOUNT里面
		int groupCount = getGroupCount();
		int count = groupCount;
		for (int i = 0; i < groupCount; i++) {
			count += getGroupItemCount(i);
		}
		// With item counts 2 and 3 this returns 2 + 2 + 3 = 7.
		return count;
	}

	public abstract int getGroupCount();

	public abstract int getGroupItemCount(int groupIndex);

	public abstract Object getGroup(int groupIndex);

	public abstract Object getGroupItem(int groupIndex, int itemIndex);

	public abstract View getGroupView(int position, int groupIndex,
			View convertView, ViewGroup parent);

	public abstract View getItemView(int position, int groupIndex, int itemIndex,
			View convertView, ViewGroup parent);

	public abstract boolean onGroupClick(int groupIndex);

	public abstract boolean onItemClick(int groupIndex, int itemIndex);

	@Override
	public Object getItem(int position) {
		int groupIndex = getGroupIndex(position);
		return isGroup(position) ? getGroup(groupIndex) : getGroupItem(
				groupIndex, getCurrentRowIndex(position, groupIndex));
	}

	@Override
	public long getItemId(int position) {
		// The flat position doubles as the id, so an id follows its position rather than its data
		// when groups or items change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get data.
		View view = null;
		final int groupIndex = getGroupIndex(position);
		if (isGroup(position)) {
			view = getGroupView(position, groupIndex, convertView, parent);
			// A new listener is set on every call, replacing any listener left on a recycled
			// convertView, and it captures the indices computed for this position.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onGroupClick(groupIndex);
				}
			});
		} else {
			final int currentRowIndex = getCurrentRowIndex(position, groupIndex);

			view = getItemView(position, groupIndex, currentRowIndex,
					convertView, parent);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(groupIndex, currentRowIndex);
				}
			});
		}

		return view;
	}

	public boolean isGroup(int position) {
		boolean result = false;
		int index = 0;

		if (getGroupCount() > 0) {
			for (int i = 0; i < getGroupCount(); i++) {
				if (position == index) {
					result = true;
					break;
				}
				// Steps to the next group header: the current header plus this group's items plus
				// one for the header itself. A position is a header only if it equals one of these
				// exactly.
				index += getGroupItemCount(i) + 1;
			}
		}

		return result;
	}

	/**
	 * 给一个ITEM ID 找到其所在的GROUP INDEX; </br> 如果这个ID 所对应的是GROUP
	 * 则返回GROUP对应的INDEX
	 * 
	 * @param position
	 * @return
	 */
	public int getGroupIndex(int position) {
		// Stays 0 when there are no groups; a position past the last row resolves to the last
		// group.
		int result = 0;
		if (getGroupCount() > 0) {
			int index = 0;
			for (int i = 0; i < getGroupCount(); i++) {
				// Each group whose header is at or before position becomes the candidate; with
				// counts 2 and 3, position 5 passes headers 0 and 3 and resolves to group 1.
				if (position >= index) {
					result = i;
					// 加一是因为有一个GROUP 的ID 隐藏，也就是GROUP 占了两个位置
					index += getGroupItemCount(i) + 1;
				} else if (position < index) {
					break;
				}
			}
		}
		return result;
	}

	private int getCurrentRowIndex(int position, int group) {
		// index 只累加了 item 数，不含 group 本身占的位置
		int index = 0;
		int position_start = 0;
		for (int i = 0; i <= group; i++) {
			if (i == group) {
				// First item position of the target group: the items in earlier groups, plus one
				// header per earlier group, plus this group's own header. For group 1 after a
				// 2-item group that is 2 + 1 + 1 = 4.
				position_start = index + 1 + i;
			}
			index += getGroupItemCount(i);
		}
		int row = 0;
		// Counts steps from the first item up to position, bounded by the group's last item at
		// (items through this group) + group; position 5 in group 1 yields row 1.
		for (int i = position_start; i <= index + group; i++) {
			if (position == i) {
				break;
			}
			row++;
		}
		return row;
	}

}
