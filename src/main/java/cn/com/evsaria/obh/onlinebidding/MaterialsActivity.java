/*
 * Shows the list of materials required for an approval step, filters it by category, and submits
 * it. onLoading first fetches the form info for the intent's approveItem, which decides whether
 * the back button shows. Only if that succeeds does it fetch the material list for controlSeq.
 * That response fills list (a header line plus numbered names) and builds MaterIds, then opens a
 * category picker when a second category list is present. Picking a category makes getMater
 * rebuild list and MaterIds from the static jayMater. The Next button sends MaterIds; when the
 * server reports success, a dialog naming the window address pushes FormActivity into the hosting
 * activity group.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.EvsariaApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class MaterialsActivity extends LoadingActivity {
	/**
	 * Backs myAdapter directly: index 0 is the address header string, and each later entry is a
	 * numbered material name.
	 */
	public List<String> list = new ArrayList<String>();
	public OnlineBiddingActivityGroup activityGroup;
	public ArrayAdapter<String> myAdapter;
	private ListView listView;
	private Button btnUp, btnNext;
	/**
	 * Static, so it holds the most recent stuffTypeList across instances; getMater filters this
	 * array by TYPE_ID.
	 */
	public static JSONArray jayMater = null;
	public static int REQUEST_EX = 1;
	public static int REQUEST_PHOTO = 2;
	public String controlSeq;
	/**
	 * Each map has the keys materId and materName, bound by the SimpleAdapter in materTypeWindow;
	 * list position equals the dialog's `which` index.
	 */
	public List<HashMap<String, String>> materType = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds MANAGE_ADDR from the material response and is shown in the setWindowCommit message.
	 */
	public String Window = "";
	/**
	 * Comma-terminated STUFF_ID list such as "a,b,", sent as-is by the Next button; it stays empty
	 * until the material list loads.
	 */
	public String MaterIds = "";

	/**
	 * Switches the loading screen to its content view and redraws the rows from list; call it
	 * after every change to list.
	 */
	public void notifySetChanged() {
		showContent();
		myAdapter.notifyDataSetChanged();
	};

	@Override
	protected View getContentView() {
		return findViewById(R.id.rl_tjcl);
	}

	@Override
	protected void initViews() {
		controlSeq = this.getIntent().getStringExtra("controlSeq");
		// The parent is cast without a check, so this activity must run inside an
		// OnlineBiddingActivityGroup or the cast throws.
		activityGroup = (OnlineBiddingActivityGroup) this.getParent();
		listView = (ListView) findViewById(R.id.lv_commitmateral);
		myAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_list__item, R.id.simple_text, list);
		listView.setAdapter(myAdapter);
		btnUp = (Button) findViewById(R.id.btn_tjclup);
		btnNext = (Button) findViewById(R.id.btn_tjclnext);
		// Initial visibility comes from a static flag; onLoading later overrides it from the
		// length of formList.
		if (!WriteFormActivity.isExsitForm) {
			btnUp.setVisibility(View.GONE);
		}
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityGroup.popActivity("TXBG");
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends whatever MaterIds holds at click time, either the full list or the
				// filtered category.
				HttpClientContext.getInstance().commitCLInfo(MaterIds,
						controlSeq, responseHandlerId);
			}
		});
	}
	
	private AsyncHttpResponseHandler responseHandlerId = new JsonHttpResponseHandler(
			"GBK") {
		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			showEmpty("网络异常，点击可刷新");
		}

		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				JSONObject response) {
			// optBoolean yields false when "success" is absent, so such a response is treated as a
			// failed submit.
			if (response.optBoolean("success")) {
				setWindowCommit();
			} else {
				Toast.makeText(MaterialsActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_submitmaterial;
	}

	@Override
	protected void onLoading() {
		// Two chained requests: the form info must succeed before lookCLInfo is issued from inside
		// its success callback.
		HttpClientContext.getInstance().getFormInfo(
				this.getIntent().getStringExtra("approveItem"),
				new JsonHttpResponseHandler("GBK") {
					@Override
					public void onFailure(int statusCode,
							org.apache.http.Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showEmpty("网络异常，点击可刷新");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (response.optBoolean("success")) {
							JSONObject json = response.optJSONObject("result");
							JSONArray jay = json.optJSONArray("formList");
							// An empty formList hides the back button; any other length shows it.
							if (jay.length() == 0) {
								btnUp.setVisibility(View.GONE);
							} else {
								btnUp.setVisibility(View.VISIBLE);
							}
							HttpClientContext.getInstance().lookCLInfo(
									controlSeq, responseHandler);
						} else {
							showEmpty("获取数据失败");
						}
					}
				});
	}

	private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler(
			"GBK") {
		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			showEmpty("网络异常，点击可刷新");
		}

		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				JSONObject response) {
			System.out.println(response.toString());
			try {
				// getBoolean throws JSONException when "success" is missing, which the catch below
				// turns into the data-failure message.
				if (response.getBoolean("success")) {
					JSONObject json = response.optJSONObject("result");
					Window = json.optString("MANAGE_ADDR");
					jayMater = json.getJSONArray("stuffTypeList");
					// The header goes in before the materials, so material numbering starts at 1,
					// not 0.
					list.add(getResources()
							.getString(R.string.materials_address));
					for (int i = 0; i < jayMater.length(); i++) {
						JSONObject jsonObject = jayMater.getJSONObject(i);
						// i + 1 is evaluated as integer addition before string concatenation, so i
						// = 0 gives "1、" followed by the name.
						list.add(i + 1 + "、" + jsonObject.optString("RS_NAME"));
						MaterIds += jsonObject.optString("STUFF_ID") + ",";
					}
					// The full, unfiltered list is shown before any category is chosen.
					notifySetChanged();
					// getJSONArray throws when stuffTypeList2 is absent, so the response then goes
					// to the catch and shows the failure message.
					JSONArray jay = json.getJSONArray("stuffTypeList2");
					if (jay.length() > 0) {
						for (int i = 0; i < jay.length(); i++) {
							JSONObject jsonObject = jay.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("materId", jsonObject.optString("TYPE_ID"));
							map.put("materName",
									i + 1
											+ "、"
											+ jsonObject.optString("TYPE_NAME"));
							materType.add(map);
						}
						// The category picker opens only when at least one category was returned.
						materTypeWindow();
					}

				} else {
					// A response without success shuts down the whole application through
					// EvsariaApplication, rather than showing an empty state.
					EvsariaApplication.getInstance().exit();
				}
			} catch (JSONException e) {
				showEmpty("获取数据失败");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Rebuilds list and MaterIds with only the entries whose TYPE_ID matches, numbering them with
	 * j so numbers stay consecutive. For example, types A,B,A with typeId A give "1、first" and
	 * "2、third", and MaterIds becomes "id1,id3,". jay must be non-null, or length() throws.
	 */
	public void getMater(JSONArray jay, String typeId) {
		list.clear();
		MaterIds = "";
		list.add(getResources().getString(R.string.materials_address));
		int j = 1;
		for (int i = 0; i < jay.length(); i++) {
			try {
				JSONObject jsonObject = jay.getJSONObject(i);
				if (typeId.equals(jsonObject.optString("TYPE_ID"))) {
					list.add(j + "、" + jsonObject.optString("RS_NAME"));
					MaterIds += jsonObject.optString("STUFF_ID") + ",";
					j++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifySetChanged();
	}

	/**
	 * 提示到窗口递交附件，确认后进入表单页
	 */
	public void setWindowCommit() {
		// The positive button forwards controlSeq, approveItem and approveName from this
		// activity's own intent extras to FormActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		String info = "窗口提交附件请移步到“" + Window + "”递交核对";
		builder.setMessage(info);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(MaterialsActivity.this,
								FormActivity.class);
						i.putExtra("controlSeq", getIntent().getExtras()
								.getString("controlSeq"));
						i.putExtra("approveItem", getIntent().getExtras()
								.getString("approveItem"));
						i.putExtra("approveName", getIntent().getExtras()
								.getString("approveName"));
						activityGroup.pushActivity("Submit", i);
					}
				});
		builder.create().show();
	}

	public void materTypeWindow() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择材料分类");
		String from[] = { "materName" };
		int to[] = { R.id.simple_text };
		SimpleAdapter item = new SimpleAdapter(this, materType,
				R.layout.simple_list__item, from, to);
		builder.setAdapter(item, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
				// `which` indexes materType in the same order the adapter shows, so the chosen
				// row's materId drives the filter.
				getMater(jayMater, materType.get(which).get("materId"));
			}
		});
		builder.setPositiveButton("下次再申请",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes the hosting activity group, not just this activity.
						activityGroup.finish();
					}
				});
		builder.create().show();
	}
}
