/*
 * Shows a centered popup that lists signature history records parsed from one string. The
 * constructor stores the context and text, then builds and shows the window right away. initView
 * inflates a layout found by resource name, attaches a HistoryAdapter to the list and makes the
 * close button dismiss the popup. HistoryAdapter splits the text into five parallel arrays, one
 * per field, and each row shows the entries at its position. The adapter reuses the resources and
 * packageName fields that initView fills, so initView must run before any row is built.
 */
package cn.com.evsaria.common.sign.useless;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.evsaria.common.R;

/**
 * 给定mList字符串列表，用于显示签章历史记录的弹出窗口
 * 
 * */
public class MDSignAtureHistory {

	private ListView historyListView;
	private String list;

	private Button close_window_btn;
	private Context context;
	private PopupWindow mPopupWindow;
	private Resources resources;
	private String packageName;

	/**
	 * Constructing the object is enough to show the popup; there is no separate show call.
	 */
	public MDSignAtureHistory(Context mContext, String mList) {
		this.list = mList;
		this.context = mContext;
		showSignatureHistoryWindow();
	}

	/* **显示选择印章历史记录的窗口 */
	private void showSignatureHistoryWindow() {

		View popop_view = initView(); // 初始化View控件数据并获取到View对象
		mPopupWindow = new PopupWindow(popop_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// 设置动画效果
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		// The popup is focusable and outside touch is off, which leaves the close button wired in
		// initView as the dismiss control.
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		// The popup anchors to the activity's decor view when given an Activity; with any other
		// context it uses its own unattached view.
		mPopupWindow.showAtLocation(context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : popop_view, Gravity.CENTER, 0, 0);

	}

	private View initView() {

		resources = context.getResources();
		packageName = context.getPackageName();
		/* 通过id名称，获取资源文件夹中相对应的资源id */
		int history_popup_windowId = resources.getIdentifier(
				"history_popup_window", "layout", packageName);
		int history_listviewID = resources.getIdentifier("history_listview",
				"id", packageName);
		int close_window_btnID = resources.getIdentifier("close_window_btn",
				"id", packageName);

		View view = LayoutInflater.from(context).inflate(
				history_popup_windowId, null);
		historyListView = (ListView) view.findViewById(history_listviewID);
		close_window_btn = (Button) view.findViewById(close_window_btnID);

		HistoryAdapter historyAdapter = new HistoryAdapter(list);
		historyListView.setAdapter(historyAdapter);

		close_window_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		return view;
	}

	class HistoryAdapter extends BaseAdapter {

		/**
		 * Parallel arrays where index i of each holds one field of record i; they stay null when
		 * the input is empty.
		 */
		String[] markName_arr;
		String[] userName_arr;
		String[] dateTime_arr;
		String[] hostName_arr;
		String[] markGuid_arr;
		private HistoryHolder historyHolder;

		public HistoryAdapter(String mList) {
			if (!TextUtils.isEmpty(mList)) {
				// Expects five comma-separated sections, each a CRLF-separated list of one field.
				// For example "A\r\nB,u1\r\nu2,d1\r\nd2,h1\r\nh2,g1\r\ng2" gives two rows, and row
				// 0 shows A, u1, d1, h1, g1. With fewer than five sections this throws
				// ArrayIndexOutOfBoundsException, and a comma inside a value shifts every later
				// field.
				String[] split_arr = mList.split(",");
				markName_arr = split_arr[0].split("\r\n");
				userName_arr = split_arr[1].split("\r\n");
				dateTime_arr = split_arr[2].split("\r\n");
				hostName_arr = split_arr[3].split("\r\n");
				markGuid_arr = split_arr[4].split("\r\n");

			}
		}

		@Override
		public int getCount() {

			// The row count comes from the mark-name section alone, so every other section needs
			// at least as many entries or getView fails on that row.
			return markName_arr == null ? 0 : markName_arr.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows read the arrays directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (null == convertView) {
				// The row layout comes from the compiled R reference, but its child views are
				// found by name through the resources and packageName fields set in initView.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.history_item, null);
				historyHolder = new HistoryHolder();

				int markName_textViewID = resources.getIdentifier(
						"markName_textView", "id", packageName);
				int userName_textViewID = resources.getIdentifier(
						"userName_textView", "id", packageName);
				int dateTime_textViewID = resources.getIdentifier(
						"dateTime_textView", "id", packageName);
				int hostName_textViewID = resources.getIdentifier(
						"hostName_textView", "id", packageName);
				int markGuid_textViewID = resources.getIdentifier(
						"markGuid_textView", "id", packageName);

				historyHolder.markName_textView = (TextView) convertView
						.findViewById(markName_textViewID);
				historyHolder.userName_textView = (TextView) convertView
						.findViewById(userName_textViewID);
				historyHolder.dateTime_textView = (TextView) convertView
						.findViewById(dateTime_textViewID);
				historyHolder.hostName_textView = (TextView) convertView
						.findViewById(hostName_textViewID);
				historyHolder.markGuid_textView = (TextView) convertView
						.findViewById(markGuid_textViewID);

				// The holder travels with the recycled view, so later calls skip the id lookups
				// and findViewById calls.
				convertView.setTag(historyHolder);

			} else {
				historyHolder = (HistoryHolder) convertView.getTag();
			}

			historyHolder.markName_textView.setText(markName_arr[position]);
			historyHolder.userName_textView.setText(userName_arr[position]);
			historyHolder.dateTime_textView.setText(dateTime_arr[position]);
			historyHolder.hostName_textView.setText(hostName_arr[position]);
			historyHolder.markGuid_textView.setText(markGuid_arr[position]);

			return convertView;
		}

	}

	private class HistoryHolder {
		TextView markName_textView;
		TextView userName_textView;
		TextView dateTime_textView;
		TextView hostName_textView;
		TextView markGuid_textView;
	}

}
