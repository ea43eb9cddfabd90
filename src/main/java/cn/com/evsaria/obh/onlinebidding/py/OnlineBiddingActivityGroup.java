/*
 * Runs a multi-step online application inside one ActivityGroup by starting child activities
 * through the LocalActivityManager and placing each child's decor view in a single container.
 * onCreate reads the intent extras and checks login, which may defer to onActivityResult. It then
 * shows either the agreement dialog or goes straight to initActivity, which picks the first child
 * from step. Every switch stores the child's tag in id, relabels the first tab and writes a step
 * code to SharedKit under "CKBZ". The back key and the home button read that code to decide
 * whether to close at once or ask to cancel, and cancelling can save a draft through the form
 * child or cancel the application on the server.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.evsaria.obh.EvsariaApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DensityUtil;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 在线申报ActivityGroup
 * 这个类的处理逻辑：
 * 1.如果进入新的申报事项，先弹出申报协议，如果不接受就退出这个activity。
 * 之后如果进入办理过程中的申报事项不再显示申报协议。
 * 填写普通信息轮廓：
 * 1.程序初始化，默认进入填写普通信息界面
 * 2.通过填写普通信息界面跳转到材料提交界面
 * 3.通过材料提交跳转到申请回执界面
 * 4.填写普通信息-》材料提交-》原路返回
 *
 */
public class OnlineBiddingActivityGroup extends ActivityGroup {

	public String openType;
	/** 申报事项 */
	public String approveItem;
	/** 证件编码 */
	public String controlSeq;
	/** 流水号 */
	public String originalSeq;
	/** 单位编码 */
	public String unitCode;
	public String unitName;
	/** 申报事项名称 */
	public String approveName;
	/** 申请步骤 */
	public String step;
	public  RequestParams params;
	public  RequestParams paramsProj;
	public Boolean isEdit;
	// 界面布局
	public LinearLayout container = null;
	private RadioGroup radioGroup;
	private RadioButton rdForm, rdStep, rdGuide;
	private TextView tvTitle;
	public String itemType = "0";
	// 申报信息
	public String companyName;
	public String companyId;
	public String cust_addr;
	public String cust_name;
	public String cust_mobile;
	public String investorType;
	public String cust_contact_way;
	public String cust_contact_person;
	public String opertRange;
	public String oprtArea;
	public String itemInvest;
	public String limit;
	public String areaSeq;
	// 项目信息
	public String prjId;
	public String prjName;
	public String createDate;
	/**
	 * Request code for the login screen; onActivityResult only proceeds when the result carries
	 * this code.
	 */
	private int ACTIVITY_REQUSER_CODE_LOGIN = 2;

	/** 当前步骤 */
	static final String CKBZOne = "1";
	static final String CKBZTwo = "2";
	static final String CKBZThree = "3";
	static final String CKBZFour = "4";
	static final String CKBZFive = "5";

	/* 状态机，用来控制子Activity */
	public String id = ACTIVITY_TAG_FORM;
	static final String ACTIVITY_TAG_FORM = "TXBG"; // 填写信息界面
	static final String ACTIVITY_TAG_FILE = "TJCL"; // 提交材料界面
	static final String ACTIVITY_TAG_RECEIPT = "Submit"; // 申请回执界面
	static final String ACTIVITY_TAG_SUCCESS = "SubmitOk"; // 申请成功界面
	static final String ACTIVITY_TAG_STEP = "CKBZ"; // 查看步骤界面
	static final String ACTIVITY_TAG_GUIDE = "BSZN"; // 办事指南界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 管理当前的Activity
		EvsariaApplication.getInstance().addActivity(this);
		setContentView(R.layout.activitygroup_onlinebidding);
		// 获取申报事项
		approveItem = getIntent().getStringExtra("approveItem");
		unitCode = getIntent().getStringExtra("unitCode");
		step = getIntent().getStringExtra("step");
		// The personCode extra becomes controlSeq and defaults to an empty string; a non-empty
		// value later skips the agreement dialog and allows cancelling on the server.
		controlSeq = this.getIntent().getExtras().getString("personCode", "");
		originalSeq = this.getIntent().getExtras().getString("originalSeq", "");
		approveName = this.getIntent().getExtras().getString("approveName");
		// A missing extra counts as editable; false gives read-only behaviour (a "返回" title in
		// version 4 and step code 5 on every switch).
		isEdit = this.getIntent().getBooleanExtra("isEdit", true);
		Log.i("test", "OnlineBiddingActivityGroup step:"+step+" originalSeq:"+originalSeq+" approveItem:"+approveItem+" unitCode:"+unitCode+" controlSeq:"+controlSeq+" approveName:"+approveName+" isEdit:"+isEdit);
		// initViews must run after the extras are read, because it reads isEdit, and before the
		// title is set, because it assigns tvTitle.
		initViews();
		tvTitle.setText(approveName);
		// 检测是否登陆，检测当前的步骤
		if (!SharedKit.isLogin(this)) {
			Intent intent = (Intent) Config.getInstance().getVersionCenter().getIntents(this).get("LoginActivity");
			startActivityForResult(intent, ACTIVITY_REQUSER_CODE_LOGIN);
			return;
		}
		if (controlSeq != null && !controlSeq.equals("")) {
			// 已有证件编码时不再显示申报协议
			initActivity();

		} else {
			showAgreementDialog();

		}

	}

	/**
	 * 初始化控件变量，绑定事件
	 */
	public void initViews() {

		container = (LinearLayout) findViewById(R.id.groupcontent);
		radioGroup = (RadioGroup) findViewById(R.id.grouptab);
		rdForm = (RadioButton) findViewById(R.id.group_item01);
		rdStep = (RadioButton) findViewById(R.id.group_item02);
		rdGuide = (RadioButton) findViewById(R.id.group_item03);
		tvTitle = (TextView) findViewById(R.id.title);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		// Only version 4 with isEdit false gets the "返回" title; every other combination shows
		// "取消申办".
		if (Config.VERSION == 4) {
			if (!isEdit) {
				getActionBar().setTitle("返回");
			} else
				getActionBar().setTitle("取消申办");
		} else {
			getActionBar().setTitle("取消申办");
		}
		getActionBar().setDisplayHomeAsUpEnabled(true);
		radioGroup.setOnCheckedChangeListener(tabClickListener);
	}

	/**
	 * 根据申办条目，初始化最开始显示的Activity
	 */
	private void initActivity() {
		// In version 4 an existing controlSeq always opens the form and ignores step. Otherwise
		// null, "" or "form" opens the form, "attach" opens materials and "recheck" opens the
		// receipt; for example, step "attach" in version 6 calls showFileActivity. Any other value
		// closes the group.
		if (Config.VERSION == 4 && controlSeq != null && controlSeq.length() > 0) {
			showFormActivity();
		} else {
			if (step == null || step.equals("form") || step.equals("")) {
				showFormActivity();
			} else if (step.equals("attach")) {
				showFileActivity();
			} else if (step.equals("recheck")) {
				showReceiptActivity();
			} else {
				finish();
			}
		}
	}

	/**
	 * 打开FormActivity
	 */
	private void showFormActivity() {
		Intent intent = new Intent(OnlineBiddingActivityGroup.this, FormActivity.class);
		intent.putExtra("unitCode", unitCode);
		intent.putExtra("approveItem", approveItem);
		intent.putExtra("approveName", approveName);
		intent.putExtra("controlSeq", controlSeq);
		pushActivity(ACTIVITY_TAG_FORM, intent);

	}

	/**
	 * 打开材料提交界面
	 */
	public void showFileActivity() {
		// The materials screen comes from the version center, so the activity class depends on the
		// configured version, while the extras added here stay the same.
		Intent intent = Config.getInstance().getVersionCenter().commitMateralsIntent(this);
		intent.putExtra("controlSeq", controlSeq);
		intent.putExtra("approveName", approveName);
		intent.putExtra("approveItem", approveItem);
		pushActivity(ACTIVITY_TAG_FILE, intent);

	}

	/**
	 * 打开回执界面
	 */
	public void showReceiptActivity() {
		Intent intent = new Intent(OnlineBiddingActivityGroup.this, SubmitActivity.class);
		intent.putExtra("controlSeq", controlSeq);
		intent.putExtra("approveItem", approveItem);
		intent.putExtra("approveName", approveName);
		pushActivity(ACTIVITY_TAG_RECEIPT, intent);

	}

	/**
	 * The success screen is started without extras and records step code 5, after which back
	 * closes without confirmation.
	 */
	public void showApplyResultActivity() {
		Intent intent = new Intent(OnlineBiddingActivityGroup.this, SubmitOkActivity.class);

		pushActivity(ACTIVITY_TAG_SUCCESS, intent);
	}

	/**
	 * tab点击触发事件
	 */
	private RadioGroup.OnCheckedChangeListener tabClickListener = new RadioGroup.OnCheckedChangeListener() {

		// The first tab re-attaches the existing child registered under id rather than starting
		// one, so a child must already have been pushed under that tag. The step and guide tabs
		// start their activities under their own tags each time they are selected, and these tags
		// never change id.
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 先清除容器的所有视图
			container.removeAllViews();
			// 判断选中的项有没下标
			if (checkedId == rdForm.getId()) {
				// 此处是针对 填写申报信息，材料提交，回执
				// 直接取出对用tag的实列所在的decorView 添加到容器中就可以了
				container.addView(getLocalActivityManager().getActivity(id).getWindow().getDecorView());
			} else if (checkedId == rdStep.getId()) {
				// 此处是针对查看步骤界面
				container.addView(getLocalActivityManager()
						.startActivity(ACTIVITY_TAG_STEP, new Intent(OnlineBiddingActivityGroup.this, LookStepsActivity.class))
						.getDecorView());
			} else if (checkedId == rdGuide.getId()) {
				Intent intent = new Intent(OnlineBiddingActivityGroup.this, GuideInfoActivity.class);
				intent.putExtra("approveItem", approveItem);
				container.addView(getLocalActivityManager().startActivity(ACTIVITY_TAG_GUIDE, intent).getDecorView());
			}

		}
	};

	/**
	 * 通过Id打开Activity
	 *
	 * @param id
	 *            制定谁显示的标识
	 */
	public void pushActivity(String id, Intent intent) {
		// Push starts the child from an intent, while pop reattaches an already started child and
		// only starts one if none exists.
		replaceActivity(id, intent);
	}

	public void popActivity(String id) {
		replaceActivity(id);
	}

	/**
	 * id is assigned after the child is started but before showCurrentStep and showTabItem01BG,
	 * because both read this.id. Forward moves slide in from the left.
	 */
	private void replaceActivity(String id, Intent intent) {

		Log.i("test", "id:"+id+" intent:"+intent.toString()+" orginal:"+originalSeq);

			// 先清空容器当前的View
			container.removeAllViews();
			View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
			container.addView(view);
			this.id = id;
			showCurrentStep(); // 设置当前的步骤
			showTabItem01BG();
			Animation set = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			container.startAnimation(set); // 给显示的界面添加动画
	}
	/**
	 * id is set before the lookup so the step code and label follow the requested tag. If no child
	 * exists under a form, file or receipt tag, the matching show method starts it, which runs
	 * replaceActivity again. A missing success child leaves the container empty.
	 */
	private void replaceActivity(String id) {
			container.removeAllViews();
			this.id = id;
			showCurrentStep();// 设置当前的步骤
			showTabItem01BG();
			Activity activity = getLocalActivityManager().getActivity(id);
			/** 如果为空的话防止程序崩溃则跳到对应的显示方法 */
			if (activity == null) {
				if (id.equals(ACTIVITY_TAG_FORM)) {
					showFormActivity();
				} else if (id.equals(ACTIVITY_TAG_FILE)) {
					showFileActivity();
				} else if (id.equals(ACTIVITY_TAG_RECEIPT)) {
					showReceiptActivity();
				}
			} else {
				container.addView(activity.getWindow().getDecorView());
			}
			// Backward moves slide in from the right, the opposite of the push animation.
			Animation set = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			container.startAnimation(set); // 给显示的界面添加动画

	}

	/**
	 * Only the first tab's text and icon change; the step and guide tags never reach here, because
	 * they do not pass through replaceActivity.
	 */
	private void showTabItem01BG() {
		if (ACTIVITY_TAG_FORM.equals(id)) {
			rdForm.setText("填写信息");
			rdForm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_tab_item_form, 0, 0, 0);
		} else if (ACTIVITY_TAG_RECEIPT.equals(id)) {
			rdForm.setText("确认回执");
			rdForm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_tab_item_receipt, 0, 0, 0);
		} else if (ACTIVITY_TAG_FILE.equals(id)) {
			rdForm.setText("提交材料");
			rdForm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_tab_item_file, 0, 0, 0);
		} else if (ACTIVITY_TAG_SUCCESS.equals(id)) {
			rdForm.setText("申请成功");
			rdForm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.apply_tab_item_success, 0, 0, 0);
		}
	}

	/**
	 * Read-only mode always records "5", whatever the tag. Otherwise form maps to "2", file to
	 * "3", receipt to "4" and success to "5", stored under "CKBZ" for onKeyDown and
	 * onOptionsItemSelected to read.
	 */
	private void showCurrentStep() {
		if (!isEdit) {
			SharedKit.setString(this, CKBZFive, "CKBZ");
			return;
		}
		if (id.equals(ACTIVITY_TAG_FORM)) {
			SharedKit.setString(this, CKBZTwo, "CKBZ");
		} else if (id.equals(ACTIVITY_TAG_RECEIPT)) {
			SharedKit.setString(this, CKBZFour, "CKBZ");
		} else if (id.equals(ACTIVITY_TAG_FILE)) {
			SharedKit.setString(this, CKBZThree, "CKBZ");
		} else if (id.equals(ACTIVITY_TAG_SUCCESS)) {
			SharedKit.setString(this, CKBZFive, "CKBZ");
		}
	}

	/**
	 * On confirm, a blank controlSeq means nothing exists on the server yet, so the group just
	 * closes. Otherwise version 4 offers to save a draft and other versions cancel on the server.
	 */
	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您是否要取消在线申办业务");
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
				dialog.dismiss();
				if (controlSeq != null && controlSeq.trim().length() != 0) {// 第一次申请时的证件编码为空,直接关闭页面
					if (Config.VERSION == 4) {
						showDraftDialog();
					} else {
						cancelApply();
					}
				} else {
					finish();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * The negative button here means "do not save" and cancels on the server. The positive button
	 * casts the child under the form tag to FormActivity and asks it to submit a draft, so the
	 * form child must have been started.
	 */
	private void showDraftDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您是否要保存草稿");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				cancelApply();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				if (controlSeq != null && controlSeq.trim().length() != 0) {
					FormActivity activity = ((FormActivity)getLocalActivityManager().getActivity(ACTIVITY_TAG_FORM));
					activity.submitDraftInfo();

				} else {
					finish();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * The progress dialog cannot be dismissed, which blocks input until the server answers; the
	 * response is decoded as GBK. On failure the user can close without cancelling or retry, and a
	 * retry runs the whole method again with a new progress dialog.
	 */
	private void cancelApply() {
		final ProgressDialog proDialog = new ProgressDialog(this, 0);
		proDialog.setMessage("正在取消办件...");
		proDialog.setCancelable(false);
		proDialog.show();
		HttpClientContext.getInstance().cancelApply(controlSeq, new TextHttpResponseHandler("GBK") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				proDialog.dismiss();
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				proDialog.dismiss();
				new AlertDialog.Builder(OnlineBiddingActivityGroup.this).setTitle("取消失败").setMessage("对不起，取消办件失败。是否重试？")
						.setNegativeButton("直接取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelApply();
					}
				}).create().show();
			}
		});
	}

	/**
	 * Only RESULT_OK with a true "result" extra continues, and it always shows the agreement
	 * dialog, even when controlSeq is set; any other outcome, including pressing back on the login
	 * screen, closes the group.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_REQUSER_CODE_LOGIN && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			boolean result = extras.getBoolean("result");
			if (!result) {
				finish();
			} else {
				showAgreementDialog();
			}
		} else {
			finish();
		}
	}

	/**
	 * 弹出提示框，申报协议
	 */
	private void showAgreementDialog() {
		// The agreement text is HTML picked by Config.VERSION: 4 and 6 have their own strings and
		// every other version uses the default. Accepting calls initActivity and refusing closes
		// the group.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView text = new TextView(this);
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		builder.setView(text);
		// The 5dp padding on each side is converted to pixels for the current screen density.
		text.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
		builder.setTitle("协议申请书");
		if (Config.VERSION == 4) {
			text.setText(Html.fromHtml(getResources().getString(R.string.zxsb_xy_py)));
		} else if (Config.VERSION == 6) {
			text.setText(Html.fromHtml(getResources().getString(R.string.zxsb_xy_yx)));
		} else {
			text.setText(Html.fromHtml(getResources().getString(R.string.zxsb_xy)));
		}

		builder.setPositiveButton("接受", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				initActivity();
			}
		});

		builder.setNegativeButton("不接受", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	private void userType() {
		if (SharedKit.getUserType(this).equals("1")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(getResources().getString(R.string.zxsb_usertype));
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					OnlineBiddingActivityGroup.this.finish();
					OnlineBiddingActivityGroup.this.onDestroy();
				}
			});
			builder.create().show();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this group from the application's activity list it joined in onCreate.
		EvsariaApplication.getInstance().finishActivity(this);
	}

	/**
	 * 处理手机返回键的点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the stored step code is "5", back closes at once. Otherwise version 4 in read-only
		// mode closes too, and every other case asks for confirmation; returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (SharedKit.getString(this, "CKBZ").equals(CKBZFive)) {
				finish();
			} else {
				if (Config.VERSION == 4) {
					if (!isEdit)
						finish();
					else
						showCancelDialog();
				} else {
					showCancelDialog();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Same decision as the back key, so the action bar home button and the hardware key
			// behave alike.
			if (SharedKit.getString(this, "CKBZ").equals(CKBZFive)) {
				finish();
			} else {
				if (Config.VERSION == 4) {
					if (!isEdit)
						finish();
					else
						showCancelDialog();
				} else {
					showCancelDialog();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
