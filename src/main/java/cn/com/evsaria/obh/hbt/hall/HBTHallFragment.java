/*
 * A fragment with two tabs. Each tab fetches a work list for its own type and shows the items as
 * clickable rows that open a guide screen for the chosen item. Tapping a tab sets the shared
 * `type` field, restyles the tab headers, shows the progress bar and starts `loading()`.
 * `loading()` parses a successful reply through `saveDate` into the tab's item list, and
 * `addApprovalItem` rebuilds that tab's rows from the list. A reply that arrives after the user
 * has switched tabs is dropped by comparing the type captured at request time with the current
 * one. On creation the fragment also posts a fixed address through `mapPost` and only logs the
 * reply.
 */
package cn.com.evsaria.obh.hbt.hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HBTHallFragment extends Fragment implements OnClickListener {
	private TextView approval, social, lineLeft, lineRight;
	private LinearLayout lnyApproval, lnySocial;
	private ProgressBar pb;
	/**
	 * Holds the items for tab 1 (social); `saveDate` refills it when `type` is 1.
	 */
	private List<ApproveItem> socials = new ArrayList<ApproveItem>();
	/**
	 * Holds the items for tab 0 (approval); `saveDate` refills it when `type` is 0.
	 */
	private List<ApproveItem> politys = new ArrayList<ApproveItem>();
	/**
	 * Buttons of the most recently rendered list; both tabs share it, so it is cleared on every
	 * render.
	 */
	private List<Button> approvalBtns = new ArrayList<Button>();
	/**
	 * 0 selects the approval tab and 1 the social tab; `loading` sends it as the request type and
	 * `saveDate` uses it to pick the target list.
	 */
	private int type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hbt_fragment_online, container, false);
		initView(view);
		// Starts with the approval tab, which also issues the first list request with `type` still
		// 0.
		showApprovalInfo();
		
getMapData("广州");
		return view;
	}

	public void getMapData(String address){
		// Replies to the map request are decoded as UTF-8, unlike the GBK used for the work list.
		HttpClientContext.getInstance().mapPost(address, new JsonHttpResponseHandler("UTF-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				Log.i("HomeFragment", "failed");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("HomeFragment", "response == " + response);
				// `optString` gives a default instead of throwing when "status" is absent, so a
				// missing status just fails the comparison.
				if(response.optString("status").equals("OK")){
					System.out.println("/"+response.isNull("result")+"/"+(response.optJSONObject("result")==null));
					JSONObject location=response.optJSONObject("result").optJSONObject("location");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("HomeFragment", "failed");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("HomeFragment", "failed");
			}
		});
		
	}
	
	private void initView(View view) {
		approval = (TextView) view.findViewById(R.id.hbt_tv_btn_approval);
		social = (TextView) view.findViewById(R.id.hbt_tv_btn_social);
		lineLeft = (TextView) view.findViewById(R.id.hbt_tv_left_line);
		lineRight = (TextView) view.findViewById(R.id.hbt_tv_right_line);
		lnyApproval = (LinearLayout) view.findViewById(R.id.hbt_lny_approval);
		lnySocial = (LinearLayout) view.findViewById(R.id.hbt_lny_social);
		pb = (ProgressBar) view.findViewById(R.id.hbt_online_pb_swait);

		approval.setOnClickListener(this);
		social.setOnClickListener(this);
	}

	/**
	 * `type` is set before the show method runs, because `loading()` captures it for the request
	 * and for the stale-reply check.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hbt_tv_btn_approval:
			type = 0;
			showApprovalInfo();
			break;
		case R.id.hbt_tv_btn_social:
			type = 1;
			showSocialInfo();
			break;
		}
	}

	/**
	 * Starts the load before swapping panels, so `lnyApproval` keeps its old rows until `saveDate`
	 * rebuilds them.
	 */
	private void showApprovalInfo() {
		lineLeft.setVisibility(View.VISIBLE);
		lineRight.setVisibility(View.INVISIBLE);
		pb.setVisibility(View.VISIBLE);
		loading();

		approval.setTextColor(getResources().getColor(R.color.active_color));
		social.setTextColor(getResources().getColor(R.color.black));
		lnyApproval.setVisibility(View.VISIBLE);
		lnySocial.setVisibility(View.GONE);
	}

	private void showSocialInfo() {
		lineLeft.setVisibility(View.INVISIBLE);
		lineRight.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE);
		loading();

		approval.setTextColor(getResources().getColor(R.color.black));
		social.setTextColor(getResources().getColor(R.color.active_color));
		lnyApproval.setVisibility(View.GONE);
		lnySocial.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds `layout` from scratch; one `LayoutParams` with a 1-pixel top margin is shared by
	 * every row, leaving a thin gap between rows.
	 */
	private void addApprovalItem(List<ApproveItem> approves, LinearLayout layout) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 1, 0, 0);
		layout.removeAllViews();
		approvalBtns.clear();

		for (int i = 0; i < approves.size(); i++) {
			// Each listener captures its own `final` item, so a click opens the guide for that row
			// regardless of later list changes.
			final ApproveItem approve = approves.get(i);
			Button tv = new Button(getActivity());
			tv.setText(approve.itemName);
			tv.setBackgroundResource(R.drawable.home_item_selector);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setLayoutParams(lp);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more, 0);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The guide intent is looked up by key from the version center's intent map
					// and carries the item's `approveId` as the "approveItem" extra.
					Intent intent = Config.getInstance().getVersionCenter().getIntents(getActivity()).get("GuideActivity");
					intent.putExtra("approveItem", approve.approveId);
					startActivity(intent);
				}
			});
			layout.addView(tv);
			approvalBtns.add(tv);
		}
	}

	private void loading() {
		// Snapshot of the tab this request belongs to, compared against `type` when the reply
		// arrives.
		final int requestType = type;
		HttpClientContext.getInstance().getApprovalWorklList(new JsonHttpResponseHandler("GBK") {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				pb.setVisibility(View.GONE);
				ToastUtil.showToast(getActivity(), "网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Drops replies for a tab the user has left. Example: tap social (request A, type
				// 1), then approval (request B, type 0); A arrives with requestType 1 ≠ 0 and is
				// ignored, so the progress bar stays up for B.
				if (requestType != type) {
					return;
				}
				saveDate(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pb.setVisibility(View.GONE);
				ToastUtil.showToast(getActivity(), "网络异常");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				pb.setVisibility(View.GONE);
				ToastUtil.showToast(getActivity(), "网络异常");
			}

			// A top-level JSON array is not an accepted reply shape; it ends the wait with an
			// error toast.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				pb.setVisibility(View.GONE);
				ToastUtil.showToast(getActivity(), "网络异常");
			}
		}, type);
	}

	/**
	 * Runs only when `requestType` equals `type`, so the branch chosen here matches the tab that
	 * made the request.
	 */
	private void saveDate(JSONObject response) {
		if (type == 0) {
			politys.clear();
			try {
				// `optBoolean` yields false when "success" is missing, which takes the failure
				// toast path.
				if (response.optBoolean("success")) {
					JSONArray jay = response.getJSONArray("result");

					for (int i = 0; i < jay.length(); i++) {
						JSONObject job = jay.getJSONObject(i);
						String approveItem;
						// `get` throws `JSONException` when "APPROVE_ITEM" is absent. Large ids
						// parsed as `Long` are written out in decimal (12345678901 →
						// "12345678901"); other values, such as 42 held as an `Integer`, go
						// through `optString` ("42").
						if (job.get("APPROVE_ITEM") instanceof Long) {
							approveItem = "" + job.optLong("APPROVE_ITEM");
						} else {
							approveItem = job.optString("APPROVE_ITEM");
						}
						// Only name, id and unit name come from the reply; the remaining
						// constructor arguments are fixed defaults.
						politys.add(new ApproveItem(job.optString("APPROVE_NAME"), approveItem, job.optString("UNIT_UNITENAME"), -1, null, false, false, -1));
					}

					addApprovalItem(politys, lnyApproval);
					pb.setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.GONE);
					ToastUtil.showToast(getActivity(), "加载失败");
				}
			} catch (JSONException e) {
				addApprovalItem(politys, lnyApproval);
				pb.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else if (type == 1) {
			socials.clear();
			try {
				if (response.optBoolean("success")) {
					JSONArray jay = response.getJSONArray("result");

					for (int i = 0; i < jay.length(); i++) {
						JSONObject job = jay.getJSONObject(i);
						String approveItem;
						if (job.get("APPROVE_ITEM") instanceof Long) {
							approveItem = "" + job.optLong("APPROVE_ITEM");
						} else {
							approveItem = job.optString("APPROVE_ITEM");
						}
						socials.add(new ApproveItem(job.optString("APPROVE_NAME"), approveItem, job.optString("UNIT_UNITENAME"), -1, null, false, false, -1));
					}
					addApprovalItem(socials, lnySocial);
					pb.setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.GONE);
					ToastUtil.showToast(getActivity(), "加载失败");
				}
			} catch (JSONException e) {
				addApprovalItem(socials, lnySocial);
				pb.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}
}
