/*
 * Builds the "more" tab: two web pages whose URLs come from the version center data, a version
 * row, a login/logout button, and a register button whose visibility depends on Config.VERSION.
 * onCreateView inflates the layout and wires one shared click listener through findView. It sets
 * up update checking only when an app-center URL is configured. A run of quick touches on the main
 * area opens a dialog for editing the server address, which is then saved, applied to the HTTP
 * client and followed by a restart of MainActivity. Logout clears the stored login and, on VERSION
 * 6, also revokes and clears the stored OAuth2 token.
 */
package cn.com.evsaria.obh.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evsaria.common.util.AppInfoKit;
import cn.com.evsaria.obh.MainActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.RegisterActivity;
import cn.com.evsaria.obh.business.YXRegisterActivity;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DensityUtil;
import cn.com.evsaria.obh.util.ObhAppVersion;
import cn.com.evsaria.obh.util.SharedKit;

import com.cyvedex.sdk.android.Gzns;
import com.cyvedex.sdk.android.Oauth2AccessToken;
import com.cyvedex.sdk.android.util.AccessTokenKeeper;

public class MoreFragment extends Fragment {

	/**
	 * 主要区域控件
	 */
	private View llMore;
	private View rlHelp;
	private View rlState;
	private View rlVsersion;
	private TextView tvVersion;
	private TextView tvNew;
	private Button btnCancel;
	private Button btnRegister;
	/**
	 * Stays null when no app-center URL is configured. The version row is then made unclickable,
	 * so its click branch, which calls appVersion, is not reached by taps.
	 */
	public ObhAppVersion appVersion;
	public String newVersion = "";
	/**
	 * 控件所在的父布局
	 */
	private View parentView;
	/**
	 * Time of the previous ACTION_DOWN on the main area. It starts at 0, so the first touch always
	 * resets the count.
	 */
	private long myTime;
	private int clickCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_more, container, false);
		findView();
		if (Config.getInstance().getVersionCenter().getAppCenterUrl() != null) {
			appVersion = new ObhAppVersion(getActivity(), tvNew);
		} else {
			// Must come after findView, because setOnClickListener there makes the view clickable
			// again.
			rlVsersion.setClickable(false);
		}
		newVersion = SharedKit.getString(getActivity(), "newVersion");
		showVesion();
		return parentView;
	}

	/**
	 * <p/>
	 * 方法描述：找控件
	 */
	public void findView() {
		rlHelp = parentView.findViewById(R.id.rl_help);
		rlState = parentView.findViewById(R.id.rl_state);
		rlVsersion = parentView.findViewById(R.id.rl_version);
		llMore = parentView.findViewById(R.id.ll_more);
		tvVersion = (TextView) parentView.findViewById(R.id.tv_version);
		tvNew = (TextView) parentView.findViewById(R.id.tv_new);
		btnCancel = (Button) parentView.findViewById(R.id.btn_morecancel);
		btnRegister = (Button) parentView.findViewById(R.id.btn_registration);

		// Version 3 hides the login/logout button. Versions 4, 5 and 6 show the register button.
		if (Config.VERSION == 3) {
			btnCancel.setVisibility(View.GONE);
		}

		if (Config.VERSION == 4 || Config.VERSION == 5 || Config.VERSION == 6) {
			btnRegister.setVisibility(View.VISIBLE);
		}
		rlHelp.setOnClickListener(listener);
		rlState.setOnClickListener(listener);
		rlVsersion.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		btnRegister.setOnClickListener(listener);
		// 3秒内连续点击3次弹出服务器地址设置框
		llMore.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Each gap is measured from the previous touch, not from the first. A touch
					// after more than 3000 ms resets the count to 0, so the dialog opens on the
					// fourth quick touch (counts 0, 1, 2, 3), after which the count restarts at 0.
					if (System.currentTimeMillis() - myTime > 3000) {
						myTime = System.currentTimeMillis();
						clickCount = 0;
					} else {
						myTime = System.currentTimeMillis();
						clickCount = clickCount + 1;
					}

					if (clickCount >= 3) {
						clickCount = 0;
						netDialog();
					}
				}
				// Returning true consumes every touch on this area, including moves and ups.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		// Only the label follows the login state; the click branch below runs the same
		// logout-then-login path either way.
		if (SharedKit.isLogin(getActivity())) {
			btnCancel.setText("注销");
		} else {
			btnCancel.setText("登录");
		}
		super.onResume();
	}

	/**
	 * <p/>
	 * 方法描述：控件监听事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			if (v == rlHelp) {
				intent = new Intent(getActivity(), WebActivity.class);

				// The URL comes from the version center's data map under "help"; the state row
				// reads the "state" key in the same way.
				intent.putExtra("url", (String) Config.getInstance()
						.getVersionCenter().getData().get("help"));
				startActivity(intent);
			} else if (v == rlVsersion) {
				// Any download state other than 2 starts a fresh check and records the current
				// time as the last update time. State 2 only reopens the existing update dialog.
				if (ObhAppVersion.dowlodState != 2) {
					appVersion.checkUpdate();
					ObhAppVersion.FIRST = false;
					SharedKit.setUpdateTime(getActivity(),
							System.currentTimeMillis());
				} else {
					appVersion.showDialog();
				}

			} else if (v == btnCancel) {
				// 注销帐户
				HttpClientContext.reInitHttpClient();
				// The HTTP client is rebuilt before the login flag and name are cleared. The login
				// screen intent is then looked up under "LoginActivity" in the version center's
				// intent map.
				SharedKit.setLogin(getActivity(), false);
				SharedKit.setLoginName(getActivity(), "");
				if (Config.VERSION == 6) {// 云信系统注销
					gznxLogout();
				}
				Intent i = (Intent) Config.getInstance().getVersionCenter()
						.getIntents(getActivity()).get("LoginActivity");
				startActivity(i);

			} else if (v == rlState) {
				Intent i = new Intent(getActivity(), WebActivity.class);
				i.putExtra(
						"url",
						(String) Config.getInstance().getVersionCenter()
								.getData().get("state"));
				startActivity(i);
			} else if (v == btnRegister) {
				if (Config.VERSION == 6) {
					intent = new Intent(getActivity(), YXRegisterActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), RegisterActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	public void showVesion() {
		newVersion = SharedKit.getString(getActivity(), "newVersion");
		// Falls back to the installed version when no newer version was stored, so both labels
		// then show the same number.
		if (newVersion == null || newVersion.trim().equals("")) {
			newVersion = AppInfoKit.getVesion(getActivity());

		}
		tvVersion.setText("版本（" + AppInfoKit.getVesion(getActivity()) + "）");
		tvNew.setText("最新（" + newVersion + "）");
	}

	@SuppressWarnings("deprecation")
	public void netDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(getResources().getColor(R.color.black));
		TextView text = new TextView(getActivity());
		LinearLayout.LayoutParams linearPs = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are 10 dp left and right and 5 dp top and bottom, converted to pixels for this
		// screen's density.
		linearPs.setMargins(DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 5), DensityUtil.dip2px(getActivity(), 10), DensityUtil.dip2px(getActivity(), 5));
		text.setText(" 请输入:");
		text.setLayoutParams(linearPs);
		text.setTextSize(20);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextColor(getResources().getColor(R.color.show_white));
		text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_launcher, 0,
				0, 0);

		final EditText edt = new EditText(getActivity());
		edt.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Prefilled with the current index URL, so the user edits the address rather than retyping
		// it.
		edt.setText(HttpClientContext.getInstance().getIndexURL());
		edt.setBackgroundColor(getResources().getColor(R.color.show_white));

		linearLayout.addView(text);
		linearLayout.addView(edt);
		builder.setView(linearLayout);

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The trimmed text is set as the index URL before the client is rebuilt
						// and is also saved under "netValue". MainActivity is then started with
						// FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing
						// MainActivity in the task.
						HttpClientContext.getInstance().setIndexURL(
								edt.getText().toString().trim());
						HttpClientContext.reInitHttpClient();
						SharedKit.setString(getActivity(), edt.getText()
								.toString().trim(), "netValue");
						Intent i = new Intent(getActivity(), MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
		builder.create().show();
	}

	/**
	 * 云信系统用户注销
	 */
	public void gznxLogout() {
		// Revokes the stored access token through Gzns, passing null as the third argument, and
		// then clears the token kept by AccessTokenKeeper, so revocation must happen before the
		// clear.
		Gzns gzns = Gzns.getInstance("YOUR_APP_KEY",
				"YOUR_APP_KEY", "0", "http://203.0.113.10/OuterNetWeb/question");
		gzns.revoke(getActivity(), getAccessToken(), null);
		AccessTokenKeeper.clear(getActivity());
	}

	/**
	 * Reads the token saved by AccessTokenKeeper. gznxLogout calls it before that store is
	 * cleared.
	 */
	public Oauth2AccessToken getAccessToken() {
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(getActivity());
		return accessToken;
	}
}
