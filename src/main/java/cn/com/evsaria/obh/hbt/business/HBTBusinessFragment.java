/*
 * Fragment that shows the user's business dashboard: user name and type, the number of saved
 * collections from the local SQLite store, and application counts fetched from the server. On each
 * resume it refreshes the collection count and, when logged in, asks HttpClientContext for
 * approval info. responseHandler parses the reply into the shared list, and setInfo totals it into
 * the count views. Row clicks go through setIntent, which opens the target directly when logged in
 * and otherwise starts LoginActivity with a request code. onActivityResult maps that code back to
 * the same target after a successful login, so each listener branch and its matching case must be
 * kept in step.
 */
package cn.com.evsaria.obh.hbt.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.business.MyCollectActivity;
import cn.com.evsaria.obh.business.MyMessageActivity;
import cn.com.evsaria.obh.business.PersonItemActivity;
import cn.com.evsaria.obh.entity.PersonApproveEntity;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HBTBusinessFragment extends Fragment {

	/**
	 * These are request codes passed to startActivityForResult. onActivityResult uses each one to
	 * pick the screen to open after login succeeds, while TILE_CODE only refreshes the user
	 * labels.
	 */
	public final static int PRESON_CODE = 2;
	public final static int COMPANY_CODE = 4;
	public final static int AGENCY_CODE = 3;
	public final static int MYMESSAGE_CODE = 5;
	public final static int MYCOMPINT_CODE = 6;
	public final static int MYACCOUNT_CODE = 7;
	public final static int TILE_CODE = 8;
	public final static int REPORT_CODE = 9;
	
	private TextView tvIconPerson;
	private TextView tvIconCompany;
	private View rlPresonitem;
	private View rlCompanyitem;
	private View rlCollectitem;
	private View rlMymessage;
	private View rlMycompint;
	private View rlMyaccount;
	private View rlReportOnline;
	private TextView tvUserName;
	private TextView tvUserType;
	private TextView tvallItem;
	private TextView tvPresonItem;
	private TextView tvCompanyItem;
	private TextView tvCollectItem;
	/**
	 * Reused across responses: it is cleared and refilled on each successful reply before setInfo
	 * reads it.
	 */
	private List<PersonApproveEntity> list = new ArrayList<PersonApproveEntity>();

	private SQLiteDao sd;
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.hbt_fragment_business, container, false);
		// The login screen is launched for result under TILE_CODE, but the views are still built
		// below so the fragment can show its logged-out state.
		if(!SharedKit.isLogin(getActivity())){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(intent, TILE_CODE);
		}
		System.out.println("加载我的事务");
		initViews();
		// Created here, before onResume first runs and reads it to refresh the collection count.
		sd = new SQLiteDao(getActivity());
		tvCollectItem.setText(sd.selectCollect().size() + "项收藏");
		return parentView;
	}



	@Override
	public void onResume() {
		System.out.println("onResume");
		tvCollectItem.setText(sd.selectCollect().size() + "项收藏");
		if (SharedKit.isLogin(getActivity())) {
			// The request is asynchronous, so the application counts are filled in later by
			// responseHandler, not during this call.
			HttpClientContext.getInstance().getApproveInfo(responseHandler);
			tvUserName.setText(SharedKit.getString(getActivity(),"userName"));
		}else {
			tvUserName.setText("请登录");
			tvPresonItem.setText("");
			tvCompanyItem.setText("");
			tvallItem.setText("");
		}
		String type = SharedKit.getString(getActivity(), "type");

		// The type label and row visibility are set the same way whatever the stored type is. The
		// type only changes the icon label text, and only when Config.VERSION is 4.
		tvUserType.setText("企业用户");
		rlPresonitem.setVisibility(View.GONE);
		rlCompanyitem.setVisibility(View.VISIBLE);
		
		if(Config.VERSION==4)
		{
			if (type.equals("1")) {
				tvIconCompany.setText("我的申请");
			} else {
				tvIconPerson.setText("我的申请");
			}
		}
			
		
		super.onResume();
	}


	private void initViews() {
		
		rlPresonitem = parentView.findViewById(R.id.hbt_rl_presonitem);
		rlCompanyitem = parentView.findViewById(R.id.hbt_rl_companyitem);
		rlCollectitem = parentView.findViewById(R.id.hbt_rl_collectitem);
		rlMymessage = parentView.findViewById(R.id.hbt_rl_mymessage);
		rlMycompint = parentView.findViewById(R.id.hbt_rl_mycompnit);
		rlMyaccount = parentView.findViewById(R.id.hbt_rl_myaccount);
		rlReportOnline = parentView.findViewById(R.id.hbt_rl_reportonline);
		tvUserName = (TextView) parentView.findViewById(R.id.hbt_tv_user_name);
		tvUserType = (TextView) parentView.findViewById(R.id.hbt_tv_user_type);
		tvallItem = (TextView) parentView.findViewById(R.id.hbt_tv_all_tiem);
		tvPresonItem = (TextView) parentView
				.findViewById(R.id.hbt_tv_presonitem);
		tvCompanyItem = (TextView) parentView
				.findViewById(R.id.hbt_tv_companyitem);
		tvCollectItem = (TextView) parentView
				.findViewById(R.id.hbt_tv_collectitem);
		tvIconPerson = (TextView) parentView.findViewById(R.id.hbt_textView6);
		tvIconCompany = (TextView) parentView.findViewById(R.id.hbt_textView4);

		// The collection row starts hidden, though it still gets the shared click listener.
		rlCollectitem.setVisibility(View.GONE);
		rlPresonitem.setOnClickListener(listener);
		rlCompanyitem.setOnClickListener(listener);
		rlCollectitem.setOnClickListener(listener);
		rlMymessage.setOnClickListener(listener);
		rlMycompint.setOnClickListener(listener);
		rlMyaccount.setOnClickListener(listener);
		rlReportOnline.setOnClickListener(listener);
		tvUserName.setText("请登录");
		tvUserType.setText("");
		tvUserName.setOnClickListener(listener);
	}

	@Override
	public void onDestroy() {
		Log.v("TAG", "调用销毁");
		super.onDestroy();
	}

	



	/**
	 * Each entry's four counts are parsed as integers and added to the total; for applied "2",
	 * appling "1", back "0" and temp "3", the entry adds 6. Only applied is trimmed before
	 * parsing. An empty or non-numeric value throws NumberFormatException, which the response
	 * handler catches, so the total is left unchanged. Labels for entries before the bad one may
	 * already be set by then. Type "1" fills the personal label and "2" the company label; other
	 * types are only counted.
	 */
	public void setInfo(List<PersonApproveEntity> pa) {
		int count = 0;
		for (int i = 0; i < pa.size(); i++) {
			System.out.println("已办数量：" + pa.get(i).applied);
			int i1 = Integer.parseInt(pa.get(i).applied.trim())
					+ Integer.parseInt(pa.get(i).appling)
					+ Integer.parseInt(pa.get(i).back);
			int i2 = i1 + Integer.parseInt(pa.get(i).temp);
			count += i2;
			if (pa.get(i).type.equals("1")) {
				tvPresonItem.setText(pa.get(i).appling + "项正在申请");
			} else if (pa.get(i).type.equals("2")) {
				tvCompanyItem.setText(pa.get(i).appling + "项正在申请");
			}
		}
		tvallItem.setText(String.valueOf(count));
	}

	/**
	 * The request code is used only on the login path, so that onActivityResult can open the same
	 * kind of target after login.
	 */
	public void setIntent(Intent intent, int requserCode) {
		if (SharedKit.isLogin(getActivity())) {
			startActivity(intent);
		} else {
			Intent in = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(in, requserCode);
		}
	}

	/**
	 * The response body is decoded as GBK. Only a reply whose "success" flag is true replaces the
	 * list; otherwise the views keep their last values.
	 */
	private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler(
			"GBK") {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				System.out.println("-------------->/n" + response.toString());
				if (response.optBoolean("success")) {
					list.clear();
					JSONArray jay = response.optJSONArray("result");
					for (int i = 0; i < jay.length(); i++) {
						JSONObject job = jay.getJSONObject(i);
						// optString gives an empty string for a missing key, and setInfo cannot
						// parse that.
						list.add(new PersonApproveEntity(job.optString("type"),
								job.optString("count"), job
										.optString("applied"), job
										.optString("appling"), job
										.optString("back"), job
										.optString("temp")));
					}

					setInfo(list);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by comparing the clicked view with the stored fields. The collection row
			// opens without a login check, and the user name opens login only when logged out.
			if (v == rlCollectitem) {
				Intent intent = new Intent(getActivity(),
						MyCollectActivity.class);
				startActivity(intent);
			} else if (v == tvUserName) {
				if(!SharedKit.isLogin(getActivity()))
				{
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, TILE_CODE);
				}
				
			}  
			else if (v == rlPresonitem) {
				    Intent intent = new Intent(getActivity(),
					HBTPersonItemActivity.class);
					// This row uses flag 2 and the company row uses flag 3; onActivityResult
					// reuses the same values after login.
					intent.putExtra("flag", 2);
					setIntent(intent, PRESON_CODE);
			} else if (v == rlCompanyitem) {
				Intent intent = new Intent(getActivity(),
						HBTPersonItemActivity.class);
				intent.putExtra("flag", 3);
				setIntent(intent, COMPANY_CODE);
			} else if (v == rlMymessage) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", "http://203.0.113.10/OuterNetWeb/user/userIndex");
				setIntent(intent, MYMESSAGE_CODE);
			} else if (v == rlMycompint) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url",
						"http://203.0.113.20/gdbsWX/mobileH/jsp/applyItem/applyItemComment.jsp");
				setIntent(intent, MYCOMPINT_CODE);
			} else if (v == rlReportOnline) {
				Intent intent = new Intent(getActivity(), cn.com.evsaria.obh.hbt.view.WebActivity.class);
				intent.putExtra("indexUrl", "http://www.gdep.gov.cn/gzhd/wlwz/wsjb/index_1877.html");
				setIntent(intent, REPORT_CODE);
			} else if (v == rlMyaccount) {
				Intent intent = new Intent(getActivity(), HBTMyAccountActivity.class);
				setIntent(intent, MYACCOUNT_CODE);
			} 
		}
	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only when login returns RESULT_OK with a true "result" extra, so a cancelled login
		// opens nothing.
		if (resultCode == Activity.RESULT_OK
				&& data.getExtras().getBoolean("result")) {
			switch (requestCode) {
			case PRESON_CODE:
				Intent intent = new Intent(getActivity(),
						HBTPersonItemActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
				break;
			// This case starts PersonItemActivity with flag 4, while the other list cases use
			// HBTPersonItemActivity.
			case AGENCY_CODE:
				Intent incomp = new Intent(getActivity(),
						PersonItemActivity.class);
				incomp.putExtra("flag", 4);
				startActivity(incomp);
				break;
			case COMPANY_CODE:
				Intent inn = new Intent(getActivity(), HBTPersonItemActivity.class);
				inn.putExtra("flag", 3);
				startActivity(inn);
				break;
			case MYMESSAGE_CODE:
				Intent intent2 = new Intent(getActivity(), WebActivity.class);
				intent2.putExtra("url", "http://203.0.113.10/OuterNetWeb/user/userIndex");
				startActivity(intent2);
				break;
			case MYCOMPINT_CODE:
				Intent intent3 = new Intent(getActivity(), WebActivity.class);
				intent3.putExtra("url", "http://203.0.113.20/gdbsWX/mobileH/jsp/applyItem/applyItemComment.jsp");
				startActivity(intent3);
				break;
			case REPORT_CODE:{
				Intent intent4 = new Intent(getActivity(), cn.com.evsaria.obh.hbt.view.WebActivity.class);
				intent4.putExtra("indexUrl", "http://www.gdep.gov.cn/gzhd/wlwz/wsjb/index_1877.html");
				startActivity(intent4);
				break;
			}
			case MYACCOUNT_CODE:
				startActivity(new Intent(getActivity(), HBTMyAccountActivity.class));
				break;
			// After a login started from onCreateView or from the user name, shows the stored user
			// name and the personal user label.
			case TILE_CODE:
				tvUserName.setText(SharedKit.getString(getActivity(), "userName"));
				
				tvUserType.setText("个人用户");
				break;
			}
		}
	}

}
