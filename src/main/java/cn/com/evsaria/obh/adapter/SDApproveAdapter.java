/*
 * Drives an expandable list from two parallel lists, groups and per-group children. Both levels
 * are drawn with ApproveAdapter.bindRow and the same listitem_icon_detailsd layout. Group rows
 * turn their more icon by the item's own haveItem and isExpand flags, not by the isExpanded
 * argument, so those flags must be kept current when groups expand or collapse. Child rows always
 * reset the icon.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.ApproveItem;

import java.util.List;

/**
 * The Shunde approval list: groups are items, children their sub-items (childList.get(g) belongs to
 * groupList.get(g)). A group's arrow turns down while it is expanded.
 */
public class SDApproveAdapter extends BaseExpandableListAdapter {
	private List<ApproveItem> groupList;
	/**
	 * Needs one inner list per group, in group order; a group with no children needs an empty
	 * list, because getChildrenCount calls size on it.
	 */
	private List<List<ApproveItem>> childList;
	private Context context;

	public SDApproveAdapter(List<ApproveItem> groupList, List<List<ApproveItem>> childList,
			Context context) {
		this.groupList = groupList;
		this.childList = childList;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, which is acceptable because hasStableIds returns false
		// and the list does not rely on them being unique.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ApproveItem item = groupList.get(groupPosition);
		// bindRow returns a row tagged with an ApproveAdapter.HolderView, which the next statement
		// reads to reach ivMore. An item with sub-items that is marked expanded turns the icon 90
		// degrees; every other case resets it to 0, which a recycled row needs.
		View row = ApproveAdapter.bindRow(context, R.layout.listitem_icon_detailsd, convertView,
				parent, item);
		((ApproveAdapter.HolderView) row.getTag()).ivMore
				.setRotation(item.haveItem && item.isExpand ? 90 : 0);
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Children use the group layout and set the rotation to 0 on every bind, so a child never
		// shows a turned icon.
		View row = ApproveAdapter.bindRow(context, R.layout.listitem_icon_detailsd, convertView,
				parent, childList.get(groupPosition).get(childPosition));
		((ApproveAdapter.HolderView) row.getTag()).ivMore.setRotation(0);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on children reach the list's child click listener.
		return true;
	}
}
