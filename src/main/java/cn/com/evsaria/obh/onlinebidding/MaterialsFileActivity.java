/*
 * Lets the user supply each required material through a photo, a local file, or handing it in at a
 * service window, and uploads each file separately. onLoading builds one FileEntity per
 * stuffTypeList entry, all uncommitted with an empty path, and stores the window address. Adapter
 * callbacks record the clicked row and its holder view before starting the camera or the ExDialog
 * file picker. onActivityResult reads those back, stores the chosen path, and lets commitDialog
 * upload after confirmation. A ListViewResponseHandler bound to that row updates its flags. Next
 * advances to the window dialog and FormActivity only when every entry's isCommit is true.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.com.evsaria.common.util.PublicUtil;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.SubmitMaterialsAdapater;
import cn.com.evsaria.obh.entity.FileEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.py.OnTJCLPhotoListener;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class MaterialsFileActivity extends LoadingActivity {
	/**
	 * One FileEntity per required material, in adapter row order; positions from adapter callbacks
	 * index into it.
	 */
	public List<FileEntity> list = new ArrayList<FileEntity>();
	public OnlineBiddingActivityGroup activityGroup;
	public SubmitMaterialsAdapater myAdapater;
	private ListView listView;
	private Button btnUp, btnNext;
	public static int REQUEST_EX = 1;
	public static int REQUEST_PHOTO = 2;
	private String dealWindowAddr = "";
	/**
	 * Stays -1 until a row callback sets it; onActivityResult relies on a row having been clicked
	 * before the picker or camera returned.
	 */
	private int curClickPosition = -1;
	private SubmitMaterialsAdapater.HorldView curClickHorldView = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The clicked row is copied into locals and bound to the handler, so a later click on
		// another row cannot redirect this upload's result.
		final int position = curClickPosition;
		SubmitMaterialsAdapater.HorldView horldView = curClickHorldView;
		JsonHttpResponseHandler responseHandler = new ListViewResponseHandler(
				position, horldView) {
		};
		// A cancelled picker or camera leaves the row untouched and starts no upload.
		if (resultCode == Activity.RESULT_OK) {
			String filePath = "";
			if (requestCode == REQUEST_EX) {
				Bundle bundle = data.getExtras();
				// ExDialog returns the full path of the chosen file under the "results" extra.
				filePath = bundle.getString("results");
				list.get(position).setFilePath(filePath);
				commitDialog(list, position, filePath, responseHandler); // 全路径
			} else if (requestCode == REQUEST_PHOTO) {
				// Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small Bitmap in the
				// "data" extra, and that Bitmap is what gets saved here.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				File path = new File(Environment.getExternalStorageDirectory()
						+ "/myImage/");
				path.mkdirs();
				// 将拍摄的照片保存为 jpg 文件
				String photoName = Environment.getExternalStorageDirectory()
						+ "/myImage/" + System.currentTimeMillis() + ".jpg";
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(photoName);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							outputStream);
					outputStream.flush();
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					// If writing the JPEG fails, the method returns before any path is stored or
					// dialog shown.
					return;
				} finally {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				list.get(position).setFilePath(photoName);
				commitDialog(list, position, photoName, responseHandler);
			}

		}
	}

	/**
	 * Binds one row's position and holder view to an upload response; it is instantiated through
	 * an empty anonymous subclass in onActivityResult.
	 */
	private abstract class ListViewResponseHandler extends
			JsonHttpResponseHandler {
		private int position;
		private SubmitMaterialsAdapater.HorldView horldView;

		public ListViewResponseHandler(int position,
				SubmitMaterialsAdapater.HorldView horldView) {
			super("GBK");
			this.position = position;
			this.horldView = horldView;
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// Clears the uploading flag so the row leaves its in-progress state; isCommit stays
			// false as commitDialog set it.
			list.get(position).setUpLoading(
					false);
			myAdapater.notifyDataSetChanged();
			String path = list.get(position).getFilePath();
			// lastIndexOf("/") without +1 keeps the slash, so "/sdcard/a.jpg" shows as "/a.jpg".
			ToastUtil.showToast(MaterialsFileActivity.this, "网络异常，"
					+ path.substring(path.lastIndexOf("/")) + "提交失败");
		}

		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				JSONObject response) {
			System.out.println(response.toString());
			if (response.optBoolean("success")) {
				// Puts the done drawable on the right of the holder view captured at click time.
				horldView.fileName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.wc, 0);
				// isCommit is the flag the Next button checks for every row.
				list.get(position).setIsCommit(true);
				list.get(position).setUpLoading(false);
				myAdapater.notifyDataSetChanged();
			} else {
				list
						.get(position)
						.setUpLoading(false);
				myAdapater.notifyDataSetChanged();
				String path = list.get(position).getFilePath();
				ToastUtil.showToast(MaterialsFileActivity.this, path
						.substring(path.lastIndexOf("/"))
						+ "提交失败");
			}
		};
	};

	/**
	 * 打开文件选择框，选择要上传的文件
	 */
	public void getFileInfo() {
		// Opens the ExDialog picker at /sdcard; its REQUEST_EX result lands in onActivityResult,
		// which uses curClickPosition.
		Intent intent = new Intent(this, ExDialog.class);
		intent.putExtra("explorer_title", "请选择上传文件");
		Uri uri = Uri.fromFile(new File("/sdcard"));
		intent.setDataAndType(uri, "*/*");
		startActivityForResult(intent, REQUEST_EX);
	}

	/**
	 * Switches the loading screen to its content view and redraws the rows from list.
	 */
	public void notifySetChanged() {
		showContent();
		myAdapater.notifyDataSetChanged();
	};

	@Override
	protected View getContentView() {
		return findViewById(R.id.rl_tjcl);
	}

	@Override
	protected void initViews() {
		Log.i("test", "MaterialsFileActivity");
		SharedKit.setString(MaterialsFileActivity.this, "3", "CKBZ");
		activityGroup = (OnlineBiddingActivityGroup) this.getParent();
		listView = (ListView) findViewById(R.id.lv_commitmateral);
		myAdapater = new SubmitMaterialsAdapater(MaterialsFileActivity.this,
				list, true);
		listView.setAdapter(myAdapater);
		btnUp = (Button) findViewById(R.id.btn_tjclup);
		btnNext = (Button) findViewById(R.id.btn_tjclnext);
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityGroup.popActivity("TXBG");
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan stops at the first uncommitted row; an empty list skips the loop and
				// counts as all committed.
				boolean isCommit = true;
				for (int i = 0; i < list.size(); i++) {
					if (!list.get(i).isCommit) {
						isCommit = false;
						break;
					}
				}
				if (isCommit) {
					setWindowCommit();
				} else {
					ToastUtil.showToast(MaterialsFileActivity.this, "您还有材料未提交");
				}
			}
		});

		myAdapater.setPhotoListener(new OnTJCLPhotoListener() {
			@Override
			public void onPhotoClick(int position,
					SubmitMaterialsAdapater.HorldView horldView) {
				Log.d("CXX", "进来番秺！！！");
				Log.i("test", "非番秺");
				curClickPosition = position;
				curClickHorldView = horldView;
				// The camera result returns through onActivityResult with REQUEST_PHOTO.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUEST_PHOTO);
			}

			@Override
			public void onLocalClick(int position,
					SubmitMaterialsAdapater.HorldView horldView) {
				curClickPosition = position;
				curClickHorldView = horldView;
				Intent intent = new Intent(MaterialsFileActivity.this,
						ExDialog.class);
				intent.putExtra("explorer_title", "请选择上传文件");
				// The picker opens at the root of external storage.
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() + "/"));
				intent.setDataAndType(uri, "*/*");
				startActivityForResult(intent, REQUEST_EX);
			}

			@Override
			public void onWindowClick(int position,
					SubmitMaterialsAdapater.HorldView horldView) {
				curClickPosition = position;
				curClickHorldView = horldView;
				// Choosing window submission marks the row committed locally with no upload, which
				// satisfies the Next check.
				list.get(position).setIsCommit(true);
				myAdapater.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_submitmaterial;
	}

	@Override
	protected void onLoading() {
		// Unlike the list in MaterialsActivity, this loads rows directly, with no form-info
		// request first.
		HttpClientContext.getInstance().lookCLInfo(
				getIntent().getStringExtra("controlSeq"),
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
						System.out.println(response.toString());
						try {
							if (response.getBoolean("success")) {
								JSONObject json = response
										.optJSONObject("result");
								// optString gives "" for a missing key, so the trim check below
								// also falls back to the default when the address is blank.
								dealWindowAddr = PublicUtil.ifNull(json
										.optString("MANAGE_ADDR"), "办事窗口");
								if (dealWindowAddr.trim().length() == 0) {
									dealWindowAddr = "办事窗口";
								}
								JSONArray jay = json
										.getJSONArray("stuffTypeList");
								for (int i = 0; i < jay.length(); i++) {
									FileEntity rsInfo = new FileEntity();
									JSONObject jsonObject = jay
											.getJSONObject(i);
									rsInfo.setRsName(jsonObject
											.optString("RS_NAME"));
									rsInfo.setStuffId(jsonObject
											.optString("STUFF_ID"));
									rsInfo.setSubmitType(jsonObject
											.optString("SUBMIT_TYPE"));
									// controlSeq comes from the result object, not from the
									// intent, and is later sent with each upload.
									rsInfo.setControlSeq(json
											.optString("controlSeq"));
									rsInfo.setIsCommit(false);
									rsInfo.setUpLoading(false);
									rsInfo.setFilePath("");
									list.add(rsInfo);
								}
								notifySetChanged();
							}
						} catch (JSONException e) {
							showEmpty("获取数据失败");
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The dialog shows only the name after the last slash (+1 drops it, so "/sdcard/a.jpg" shows
	 * "a.jpg"); cancel leaves the stored path but uploads nothing.
	 */
	public void commitDialog(final List<FileEntity> list, final int position,
			final String path, final JsonHttpResponseHandler responseHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您提交的材料为："
				+ path.substring(path.lastIndexOf("/") + 1));
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Resets isCommit and sets uploading before the request, so a re-upload of a
				// committed row needs a new success to count again.
				list.get(position).setIsCommit(false);
				list.get(position).setUpLoading(true);
				myAdapater.notifyDataSetChanged();
				System.out.println(list.get(position).getStuffId() + "测试"
						+ list.get(position).getControlSeq());
				// Uploads one file using the row's stuffId and controlSeq; the handler passed in
				// carries the row it updates.
				HttpClientContext.getInstance().commitCLInfo(
						list.get(position).getStuffId(), path,
						list.get(position).getControlSeq(), responseHandler);
			}
		});
		builder.create().show();
	}

	/**
	 * 提示到窗口递交附件，确认后进入表单页
	 */
	public void setWindowCommit() {
		// The positive button forwards controlSeq, approveItem and approveName from this
		// activity's intent extras to FormActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// dealWindowAddr is never blank here once onLoading has succeeded, because of the fallback
		// applied there.
		String info = "窗口提交附件请移步到“" + dealWindowAddr + "”递交核对";
		builder.setMessage(info);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(MaterialsFileActivity.this,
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
}
