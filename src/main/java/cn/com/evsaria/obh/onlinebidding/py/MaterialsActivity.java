/*
 * Lists the materials to submit for an application and commits their ids. onLoading fetches form
 * info for the approveItem extra, and only on success requests the material list for controlSeq.
 * That response fills list, collects ids into MaterIds and, when categories exist, opens a picker
 * whose choice filters the list through getMater. The next button sends MaterIds; a successful
 * commit shows a dialog naming the address in Window, then the activity group shows its result
 * screen.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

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

/**
 * 提交材料列表
 */
@SuppressLint("SdCardPath")
public class MaterialsActivity extends LoadingActivity {
	/**
	 * Static, so the most recently loaded material array is shared by every instance; the category
	 * picker filters this array.
	 */
	public static JSONArray jayMater = null;
	private Button btnUp, btnNext;
	private ListView listView;
	public static int REQUEST_EX = 1;
	public static int REQUEST_PHOTO = 2;

	/**
	 * Adapter data; both fill paths put the materials_address string at index 0, followed by
	 * numbered names.
	 */
	public List<String> list = new ArrayList<String>();
	/**
	 * Category entries with keys materId and materName, in the same order as the picker rows, so a
	 * clicked index maps directly to its entry.
	 */
	public List<HashMap<String, String>> materType = new ArrayList<HashMap<String, String>>();
	public ArrayAdapter<String> myAdapter;
	public OnlineBiddingActivityGroup activityGroup;

	public String controlSeq;
	public String Window = "";
	/**
	 * Comma-terminated id list; for example, ids 12 and 15 give "12,15,".
	 */
	public String MaterIds = "";// 提交的材料ID

	/**
	 * Call after any change to list so that the ListView re-reads it.
	 */
	public void notifySetChanged() {
		showContent();
		myAdapter.notifyDataSetChanged();
	}

	@Override
	protected View getContentView() {
		return findViewById(R.id.rl_tjcl);
	}

	@Override
	protected void initViews() {
		controlSeq = getIntent().getStringExtra("controlSeq");
		// The cast requires this activity to be hosted in an OnlineBiddingActivityGroup, since
		// buttons and dialogs route navigation through it.
		activityGroup = (OnlineBiddingActivityGroup) getParent();
		listView = (ListView) findViewById(R.id.lv_commitmateral);
		myAdapter = new ArrayAdapter<String>(MaterialsActivity.this,
				R.layout.simple_list__item, R.id.simple_text, list);
		listView.setAdapter(myAdapter);
		btnUp = (Button) findViewById(R.id.btn_tjclup);
		btnNext = (Button) findViewById(R.id.btn_tjclnext);
		// Stays hidden until the form-info response reports a non-empty formList.
		btnUp.setVisibility(View.GONE);
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityGroup.popActivity("TXBG");
			}
		});

		// 点击下一步，提交材料
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends whatever MaterIds holds at click time, which is either the full list or
				// the last chosen category.
				HttpClientContext.getInstance().commitCLInfo(MaterIds,
						controlSeq, responseHandlerId);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_submitmaterial;
	}

	@Override
	protected void onLoading() {
		HttpClientContext.getInstance().getFormInfo(
				getIntent().getStringExtra("approveItem"),
				new JsonHttpResponseHandler("GBK") {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						showEmpty("网络异常，点击可刷新");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						if (response.optBoolean("success")) {
							JSONObject jobject = response.optJSONObject("result");
							JSONArray jay = jobject.optJSONArray("formList");
							if (jay.length() == 0) {
								// 空
								btnUp.setVisibility(View.GONE);
							} else {
								btnUp.setVisibility(View.VISIBLE);
							}
							System.out.println(controlSeq + "//////1");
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
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			showEmpty("网络异常，点击可刷新");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				System.out.println(response.toString());
				if (response.getBoolean("success")) {
					JSONObject job = response.optJSONObject("result");
					Window = job.optString("MANAGE_ADDR");
					// getBoolean and getJSONArray throw JSONException when a key is missing, which
					// leads to the catch below.
					jayMater = job.getJSONArray("stuffTypeList");

					list.add(getResources().getString(R.string.materials_address));
					for (int i = 0; i < jayMater.length(); i++) {
						JSONObject jobMater = jayMater.getJSONObject(i);
						list.add((i + 1) + "、"
								+ jobMater.optString("RS_NAME"));
						MaterIds += (jobMater.optString("STUFF_ID") + ",");
					}
					notifySetChanged();

					JSONArray jayType = job.getJSONArray("stuffTypeList2");
					// The picker opens only when categories exist; without them, the full list
					// built above stays shown.
					if (jayType.length() > 0) {
						for (int i = 0; i < jayType.length(); i++) {
							JSONObject jobType = jayType.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("materId", jobType.optString("TYPE_ID"));
							map.put("materName", (i + 1) + "、"
									+ jobType.optString("TYPE_NAME"));
							materType.add(map);
						}
						materTypeWindow();
					}
				} else {
					// A false success flag exits the application instead of showing an error.
					EvsariaApplication.getInstance().exit();
				}
			} catch (JSONException e) {
				showEmpty("获取数据失败");
				e.printStackTrace();
			}
		}
	};

	/**
	 * 提交材料回调
	 */
	private AsyncHttpResponseHandler responseHandlerId = new JsonHttpResponseHandler(
			"GBK") {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			showEmpty("网络异常，点击可刷新");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// 成功跳到窗口提交
			if (response.optBoolean("success")) {
				// The window-address dialog appears only after the server accepts the ids.
				setWindowCommit();
			} else {
				Toast.makeText(MaterialsActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Rebuilds list and MaterIds from the entries whose TYPE_ID equals typeId, numbering matches
	 * from 1. For example, types A, B, A with typeId A give the header, then "1、" with the first
	 * name and "2、" with the third name; an entry that fails to parse is skipped.
	 */
	public void getMater(JSONArray jay, String typeId) {
		list.clear();
		MaterIds = "";
		list.add(getResources().getString(R.string.materials_address));
		int num = 1;
		for (int i = 0; i < jay.length(); i++) {
			JSONObject jobMater;
			try {
				jobMater = jay.getJSONObject(i);
				if (typeId.equals(jobMater.optString("TYPE_ID"))) {
					list.add((num) + "、" + jobMater.optString("RS_NAME"));
					MaterIds += (jobMater.optString("STUFF_ID") + ",");
					num++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifySetChanged();
	}

	// 前往窗口提交
	public void setWindowCommit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		String info = "窗口提交附件请移步到“" + Window + "”递交核对";
		builder.setMessage(info);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activityGroup.showApplyResultActivity();
			}
		});
		builder.create().show();
	}

	public void materTypeWindow() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择材料分类");

		SimpleAdapter adapter = new SimpleAdapter(MaterialsActivity.this,
				materType, R.layout.simple_list__item,
				new String[] { "materName" }, new int[] { R.id.simple_text });
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
				// which is the clicked row and also the index into materType, because the adapter
				// is built on that list.
				getMater(jayMater, materType.get(which).get("materId"));
			}
		});

		// Choosing to apply later finishes the whole activity group, not just this screen.
		builder.setPositiveButton("下次再申请",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MaterialsActivity.this.activityGroup.finish();
					}
				});
		builder.create().show();
	}
}
