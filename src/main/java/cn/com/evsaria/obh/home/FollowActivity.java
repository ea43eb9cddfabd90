/*
 * Shows the progress of one approval matter for the person whose id arrives as the "personId"
 * extra. refresh() hides the content, shows the spinner and calls getCategoryApprove. Its text
 * reply goes to responseHandler, which fills the detail fields. Off Config.VERSION 6, fromPortal
 * first rewrites that reply into the status, desc and data form the handler reads. Each outcome
 * ends in showContent or showEmpty, and the clickable flag set in each branch decides whether
 * tapping the empty text retries.
 */
package cn.com.evsaria.obh.home;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DebugLog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowActivity extends BaseActivity {
	private ProgressBar progressBar;
	private TextView tvEmpty;

	private TextView tvUnit;
	private TextView tvTile;
	private TextView tvId;
	private TextView tvState;
	private TextView tvCode;
	private TextView tvUser;
	private TextView tvLimit;
	private TextView tvTime;
	private Button btnColose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		intiView();
		// Setting the listener also makes the text clickable, so it retries until a branch below
		// turns that off.
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		refresh();
	}

	public String getPesonId() {
		return this.getIntent().getStringExtra("personId");
	}

	public View getContentView() {
		return findViewById(R.id.ll_follow);
	}

	public void intiView() {
		progressBar = (ProgressBar) findViewById(R.id.loading);
		tvEmpty = (TextView) findViewById(R.id.empty);
		tvUnit = (TextView) findViewById(R.id.tv_followunit);
		tvTile = (TextView) findViewById(R.id.tv_followtile);
		tvId = (TextView) findViewById(R.id.tv_followid);
		tvCode = (TextView) findViewById(R.id.tv_followcode);
		tvUser = (TextView) findViewById(R.id.tv_followuser);
		tvState = (TextView) findViewById(R.id.tv_followstate);
		tvTime = (TextView) findViewById(R.id.tv_followtime);
		tvLimit = (TextView) findViewById(R.id.tv_followlimit);
		btnColose = (Button) findViewById(R.id.btn_followcolse);
		btnColose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setActionBar(String title) {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(title);
		// When the phone info contains "HM", setDisplayOptions replaces every display flag with
		// show-home and show-title, which drops the up arrow enabled above.
		if (Config.getInstance().getPhoneInfo().contains("HM")) {
			getActionBar().setDisplayOptions(
					getActionBar().DISPLAY_SHOW_HOME
							| getActionBar().DISPLAY_SHOW_TITLE);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	public void onLoading() {
		setActionBar("进度查询");
		// Called from refresh, so the spinner is already showing; the title is set again on each
		// retry.
		HttpClientContext.getInstance().getCategoryApprove(getPesonId(),
				responseHandler);

	}

	private void refresh() {
		getContentView().setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		onLoading();
	}

	protected void showEmpty() {
		getContentView().setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	protected void showEmpty(String message) {
		tvEmpty.setText(message);
		showEmpty();
	}

	protected void showContent() {
		getContentView().setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}

	private AsyncHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				DebugLog.i(responseString);
				JSONObject jsObj = new JSONObject(responseString);
				if (Config.VERSION != 6) {
					jsObj = fromPortal(jsObj);
				}

				String status = jsObj.optString("status");
				String desc = jsObj.optString("desc");
				if ("200".equals(status)) {
					JSONObject data = jsObj.optJSONObject("data");
					if (data != null) {
						String acceptTime = data.optString("acceptDate");
						// Any value containing a dot loses its last two characters, wherever the
						// dot is: "12:30.0" (length 7) is cut to "12:30".
						if (acceptTime.contains(".")) {
							tvTime.setText(acceptTime.substring(0,
									acceptTime.length() - 2));
						} else {
							tvTime.setText(acceptTime);
						}
						tvLimit.setText(data.optString("legalLimit"));
						tvTile.setText(data.optString("approveName"));
						tvId.setText(data.optString("controlSeq"));
						tvState.setText(data.optString("statusName"));
						tvUser.setText(data.optString("custName"));
						tvUnit.setText(data.optString("unitName"));
						tvCode.setText(data.optString("commonCode"));
						showContent();
					} else {
						// A 200 reply without data is final: the message is shown and tapping no
						// longer retries.
						tvEmpty.setClickable(false);
						showEmpty("没有获得当前事项编号信息");
					}
				} else if ("400".equals(status)) {
					// A 400 reply shows the server's desc and also disables retry; after
					// fromPortal, this is the path for a portal reply whose success is false.
					tvEmpty.setClickable(false);
					showEmpty(desc);
				} else {
					tvEmpty.setClickable(true);
					showEmpty("获取数据失败，点击可刷新");
				}

			} catch (JSONException e) {
				// A parse error, including a portal reply that lacks result or aci, shows the
				// retry text but keeps the clickable flag from the last branch that set it.
				showEmpty("获取数据异常，点击可刷新");
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Network failures also keep the clickable state that the previous reply set.
			showEmpty("网络异常，点击可刷新");
		}

	};

	/**
	 * Off VERSION 6, getCategoryApprove asks the portal's showItemInfo1, which answers as the portal
	 * does, {success, message, result:{aci}}, as py.FormActivity reads it: put into the fields read above.
	 */
	private static JSONObject fromPortal(JSONObject portal) throws JSONException {
		if (!portal.optBoolean("success")) {
			return new JSONObject().put("status", "400").put("desc", portal.optString("message"));
		}
		JSONObject aci = portal.getJSONObject("result").getJSONObject("aci");
		// Keys come in pairs: each even entry names a field the handler reads, and the odd entry
		// after it names the aci field it is copied from, so at i = 0 data.acceptDate gets
		// aci.accept_date.
		String[] keys = { "acceptDate", "accept_date", "legalLimit", "legal_limit", "approveName", "approve_name", "controlSeq",
				"control_seq", "statusName", "status_name", "custName", "cust_name", "unitName", "unit_name", "commonCode", "common_code" };
		JSONObject data = new JSONObject();
		for (int i = 0; i < keys.length; i += 2) {
			// A missing aci field comes through as empty text rather than an error.
			data.put(keys[i], aci.optString(keys[i + 1]));
		}
		return new JSONObject().put("status", "200").put("data", data);
	}
}
