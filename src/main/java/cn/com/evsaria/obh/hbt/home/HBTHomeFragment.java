/*
 * A home screen fragment. It sizes a banner to the screen width and lays out module buttons from
 * the module config in up to two rows of three. It also wires a search field and a QR scan entry
 * to `SearchActivity`, then loads a hot-item list and shows it as rows that open a guide screen.
 * `list` and `hotApproveBtns` are kept in the same order, so a tapped row's index in the buttons
 * picks its item in the list. `initViews` must run before `setImageBanner`, because the banner
 * drawable it measures is set there.
 */
package cn.com.evsaria.obh.hbt.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.home.SearchActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.module.Module;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint flags touch listeners that never call `performClick`; the search field's listener is one of
 * these.
 */
@SuppressLint("ClickableViewAccessibility")
public class HBTHomeFragment extends Fragment {
	protected View parentView;
	protected EditText edtSearch;
	protected TextView imMessageBox, imQrCodeScan;
	protected LinearLayout dashboard01, dashboard02;
	protected ViewGroup containerView;
	protected ProgressBar pb;
	protected ImageView ivBanner;
	/**
	 * Index-aligned with `hotApproveBtns`: button i shows item i.
	 */
	protected List<ApproveItem> list = new ArrayList<ApproveItem>();
	protected List<Button> hotApproveBtns = new ArrayList<Button>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_homes, container, false);
		initViews();
		Loading();
		return parentView;
	}

	/**
	 * One listener serves every hot row; it finds the row's position in `hotApproveBtns` and uses
	 * it to index `list`.
	 */
	protected OnClickListener hotListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = hotApproveBtns.indexOf(v);
			Intent intent = Config.getInstance().getVersionCenter().getIntents(getActivity()).get("GuideActivity");
			intent.putExtra("approveItem", list.get(index).approveId);
			getActivity().startActivity(intent);
		}
	};

	/**
	 * Looks up the container on every call, clears it and the button list, then adds one button
	 * per item in list order so the indices stay aligned.
	 */
	protected void addHotItem(List<ApproveItem> approveItems) {
		containerView = (ViewGroup) parentView.findViewById(R.id.home_container);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 1, 0, 0);
		containerView.removeAllViews();
		hotApproveBtns.clear();

		for (int i = 0; i < approveItems.size(); i++) {
			Button tv = new Button(getActivity());
			tv.setText(approveItems.get(i).itemName);
			tv.setBackgroundResource(R.drawable.home_item_selector);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setLayoutParams(lp);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more, 0);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv.setOnClickListener(hotListener);
			containerView.addView(tv);
			hotApproveBtns.add(tv);
		}
	}

	public void initViews() {
		ivBanner = (ImageView) parentView.findViewById(R.id.banner);
		ivBanner.setImageResource(Config.getInstance().getVersionCenter().getBannerDrawable());
		imMessageBox = (TextView) parentView.findViewById(R.id.im_message_box);
		imQrCodeScan = (TextView) parentView.findViewById(R.id.im_qrcodescan);
		imQrCodeScan.setVisibility(View.GONE);
		edtSearch = (EditText) parentView.findViewById(R.id.search);
		pb = (ProgressBar) parentView.findViewById(R.id.hotloading);
		dashboard01 = (LinearLayout) parentView.findViewById(R.id.dashboard01);
		dashboard02 = (LinearLayout) parentView.findViewById(R.id.dashboard02);
		List<Module> modules = Config.getInstance().getModuleConfig().getIndexModules();
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// Each button gets its own LayoutParams with weight 1, so buttons in a row split
		// its width equally.
		LinearLayout.LayoutParams lp;

		// With three or fewer modules the second row stays hidden.
		if (modules.size() <= 3) {
			dashboard02.setVisibility(View.GONE);
		}
		for (int i = 0; i < modules.size(); i++) {
			LinearLayout vg;
			// Indices 0–2 go to the first row and 3 onward to the second; with 5 modules, rows
			// hold 0,1,2 and 3,4.
			if (i <= 2) {
				vg = dashboard01;
			} else {
				vg = dashboard02;
			}
			final Module m = modules.get(i);
			Button button = (Button) mInflater.inflate(R.layout.index_btn, vg, false);
			button.setCompoundDrawablesWithIntrinsicBounds(m.getIcon(), 0, 0, 0);
			button.setText(m.getName());
			button.setId(m.getId());

			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// Every button except indices 2 and 5 gets a 1-pixel right margin, leaving a gap
			// between neighbours.
			if (!(i == 2 || i == 5)) {
				lp.setMargins(0, 0, 1, 0);
			}
			vg.addView(button, lp);

			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Modules without an intent ignore clicks.
					if (m.getIntent() != null) {
						startActivity(m.getIntent());
					}
				}

			});

		}
		// The field cannot take focus, so typing never starts here. A touch-down opens
		// `SearchActivity`, and returning true consumes every touch event.
		edtSearch.setFocusable(false);
		edtSearch.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					startActivity(intent);
				}
				return true;
			}
		});

		// The scan entry was hidden above but is still wired; it opens the search screen with the
		// "qrCodeScan" flag set.
		imQrCodeScan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("qrCodeScan", true);
				startActivity(intent);
			}
		});
		if (Config.getInstance().getVersionCenter().isShowSmsBtn()) {
			imMessageBox.setVisibility(View.VISIBLE);
		} else {
			imMessageBox.setVisibility(View.GONE);
		}
		setImageBanner();
	}

	/**
	 * Scales the banner to full screen width while keeping the image's aspect ratio. Example:
	 * screen 1080 px wide, image 720×240 → height 1080/720×240 = 360. The drawable must be a
	 * `BitmapDrawable` for the cast.
	 */
	public void setImageBanner() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenWidth = dm.widthPixels;
		BitmapDrawable bd = (BitmapDrawable) ivBanner.getDrawable();
		Bitmap bitmap = bd.getBitmap();
		float imgWidth = bitmap.getWidth();
		float imgHeight = bitmap.getHeight();
		LayoutParams params = ivBanner.getLayoutParams();
		params.width = (int) screenWidth;
		params.height = (int) (screenWidth / imgWidth * imgHeight);
		ivBanner.setLayoutParams(params);
	}

	public void Loading() {
		// The hot-item list reply is decoded as GBK.
		HttpClientContext.getInstance().getHotApproveList(new JsonHttpResponseHandler("GBK") {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				pb.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response);
				try {
					if (response.optBoolean("success")) {
						// The list is replaced only after the whole response parses, so a failed
						// response keeps the old list and buttons consistent with each other.
						List<ApproveItem> items = new ArrayList<ApproveItem>();
						JSONArray jay = response.getJSONArray("result");

						for (int i = 0; i < jay.length(); i++) {
							JSONObject job = jay.getJSONObject(i);
							String approveItem;
							// Numeric ids parsed as `Long` are written in decimal; other values,
							// such as 42 held as an `Integer`, go through `optString` ("42").
							if (job.get("APPROVE_ITEM") instanceof Long) {
								approveItem = "" + job.optLong("APPROVE_ITEM");
							} else {
								approveItem = job.optString("APPROVE_ITEM");
							}
							items.add(new ApproveItem(job.optString("APPROVE_NAME"), approveItem, job.optString("UNIT_UNITENAME"), -1, null, false, false, -1));
						}
						list.clear();
						list.addAll(items);
						addHotItem(list);
						pb.setVisibility(View.GONE);
					} else {
						pb.setVisibility(View.GONE);
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					pb.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

			// A plain-string failure hides the progress bar and prints the details before passing
			// them to the base handler.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pb.setVisibility(View.GONE);
				System.out.println(statusCode + "/" + responseString + "/" + throwable);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			// A plain-string success is not parsed; it is only printed and passed to the base
			// handler.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(statusCode + "/" + responseString + "/" + headers);
				super.onSuccess(statusCode, headers, responseString);
			}
		});
	}
}
