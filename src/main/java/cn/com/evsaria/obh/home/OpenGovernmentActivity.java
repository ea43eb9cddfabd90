/*
 * Builds one full-width button per OpenGovernmentItem found in the config data under
 * "OpenGovernment". Tapping a button opens WebActivity with that item's itemUrl. The buttons are
 * kept in ZWGKBtns in the same order as list, which is how a click is mapped back to its item. The
 * action bar's up arrow closes the screen.
 */
package cn.com.evsaria.obh.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.OpenGovernmentItem;
import cn.com.evsaria.obh.util.Config;

import java.util.ArrayList;
import java.util.List;

public class OpenGovernmentActivity extends BaseActivity {

	private LinearLayout containerView;

	private List<OpenGovernmentItem> list = new ArrayList<OpenGovernmentItem>();
	private List<Button> ZWGKBtns = new ArrayList<Button>();

	private View.OnClickListener hotListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A button's index in ZWGKBtns equals its item's index in list, because addHotItem
			// adds both in the same order from the same list.
			int index = ZWGKBtns.indexOf(v);
			Intent intent=new Intent(OpenGovernmentActivity.this,WebActivity.class);
			intent.putExtra("url", list.get(index).itemUrl);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writeform);
		initViews();
	}

	protected void initViews() {
		containerView = (LinearLayout) findViewById(R.id.ll_addtxbg);
		// The form layout is reused with its submit button hidden, and only its container is
		// filled.
		findViewById(R.id.btn_comit).setVisibility(View.GONE);

		list = (List<OpenGovernmentItem>) Config.getInstance()
				.getVersionCenter().getData().get("OpenGovernment");
		addHotItem(list);

		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("政务公开");
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void addHotItem(List<OpenGovernmentItem> items) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// All buttons share one LayoutParams, and its 1-pixel top margin leaves a thin gap between
		// rows.
		lp.setMargins(0, 1, 0, 0);
		for (int i = 0; i < items.size(); i++) {
			Button tv = new Button(this);
			tv.setText(items.get(i).itemName);
			tv.setBackgroundResource(R.drawable.home_item_selector);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setLayoutParams(lp);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tv.setOnClickListener(hotListener);
			containerView.addView(tv);
			ZWGKBtns.add(tv);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean e = true;
		switch (item.getItemId()) {
		// The up arrow finishes the activity and reports the item as handled. Any other item goes
		// to the superclass.
		case android.R.id.home:
			finish();
			break;
		default:
			e = super.onOptionsItemSelected(item);
			break;
		}
		return e;
	}

}
