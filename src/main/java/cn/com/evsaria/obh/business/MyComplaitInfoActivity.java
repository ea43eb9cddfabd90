/*
 * Shows one complaint's details in a read-only screen titled "我的投诉", taking every value from
 * string extras of the launching Intent. The action bar's Up control closes the screen.
 */
package cn.com.evsaria.obh.business;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;

public class MyComplaitInfoActivity extends BaseActivity {
	private TextView tsTitle;
	private TextView tsName;
	private TextView tsTime;
	private TextView tsDept;
	private TextView tsContent;
	private TextView tsResponse;
	private TextView tsResDate;
	private LinearLayout llAnswTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomplaintinfo);
		// The views must be bound, after setContentView, before the extras are copied into them.
		findView();
		// A missing extra yields null, which setText shows as empty text.
		tsName.setText(getIntent().getStringExtra("tsName"));
		tsTime.setText(getIntent().getStringExtra("tsTime"));
		tsDept.setText(getIntent().getStringExtra("tsDept"));
		tsTitle.setText(getIntent().getStringExtra("tsTitle"));
		tsContent.setText(getIntent().getStringExtra("tsContent"));
		tsResponse.setText(getIntent().getStringExtra("tsResponse"));
		tsResDate.setText(getIntent().getStringExtra("tsResDate"));
	}
	public void findView() {
		tsName = (TextView) findViewById(R.id.tv_tsname);
		tsTime = (TextView) findViewById(R.id.tv_tstime);
		tsDept = (TextView) findViewById(R.id.tv_tsdept);
		tsTitle = (TextView) findViewById(R.id.tv_tstile);
		tsContent = (TextView) findViewById(R.id.tv_tscontent);
		tsResponse = (TextView) findViewById(R.id.tv_tsresponese);
		tsResDate = (TextView) findViewById(R.id.tv_tsanwstime);
		llAnswTime = (LinearLayout) findViewById(R.id.ll_complaint_anwstime);
		
		// Up is shown without the app icon or logo, so only the back arrow sits beside the title.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("我的投诉");
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            finish();
            return true;
		default:
			break;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
