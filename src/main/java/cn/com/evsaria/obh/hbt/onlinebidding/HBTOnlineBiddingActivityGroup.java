/*
 * Runs a multi-step online application inside one ActivityGroup by placing the decor view of one
 * embedded child activity at a time into a LinearLayout container. onCreate reads the item and
 * sequence extras, then sends the user to login, shows an agreement dialog, or jumps to the page
 * named by the "step" extra. Each page switch clears the container, records the page tag in id,
 * stores a step number under the "CKBZ" key through SharedKit, and relabels the first tab. The
 * back key and the home button both read that stored step: at "5" they close at once, otherwise a
 * cancel dialog may ask the server to cancel the application before finishing.
 */
package cn.com.evsaria.obh.hbt.onlinebidding;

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
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.evsaria.obh.EvsariaApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.LookStepsActivity;
import cn.com.evsaria.obh.onlinebidding.py.SubmitActivity;
import cn.com.evsaria.obh.onlinebidding.SubmitOkActivity;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DensityUtil;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/***
 * 在线申报业务
 * 
 */
public class HBTOnlineBiddingActivityGroup extends ActivityGroup {

	/**
	 * These tags serve as LocalActivityManager ids for the embedded pages and as the values held
	 * in id.
	 */
	static final String ACTIVITY_TAG_FORM = "TXBG";
	static final String ACTIVITY_TAG_FILE = "TJCL";
	static final String ACTIVITY_TAG_RECEIPT = "Submit";
	static final String ACTIVITY_TAG_SUCCESS = "SubmitOk";
	static final String ACTIVITY_TAG_STEP = "CKBZ";
	static final String ACTIVITY_TAG_GUIDE = "BSZN";

	/**
	 * Step numbers that showCurrentStep stores under the "CKBZ" key; "5" marks the success page
	 * and lets back or home close without asking.
	 */
	static final String CKBZOne = "1";

	static final String CKBZTwo = "2";

	static final String CKBZThree = "3";

	static final String CKBZFour = "4";

	static final String CKBZFive = "5";

	public String approveItem;// 申请表单 id
	public String unitCode;// 窗口
	public String approveName;// 事项名称
	public String itemType = "0";// 事项类别
	public String areaSeq;
	public String controlSeq;// 业务单号
	public String createDate;
	public String limit;
	public String originalSeq;
	public String companyId;
	public String companyName;
	public String openType;
	public String step;
	public LinearLayout container = null;
	private RadioGroup radioGroup;
	/**
	 * Tag of the page shown under the first tab; it starts as the form tag, and the tab listener
	 * looks up the embedded activity by this value.
	 */
	public String id = ACTIVITY_TAG_FORM;

	private RadioButton rdForm, rdStep,rdGuide;

	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvsariaApplication.getInstance().addActivity(this);
		setContentView(R.layout.activitygroup_onlinebidding);
		initViews();
		approveItem = getIntent().getStringExtra("approveItem");
		unitCode = getIntent().getStringExtra("unitCode");
		step = getIntent().getStringExtra("step");
		// controlSeq comes from the "personCode" extra, defaulting to ""; empty means a new
		// application, so the agreement dialog comes first, while a non-empty value goes straight
		// to the page named by step.
		controlSeq = getIntent().getExtras().getString("personCode", "");
		approveName = getIntent().getExtras().getString("approveName");
        tvTitle.setText(approveName);
		// When not logged in, the flow resumes in onActivityResult after the login screen returns.
		if (!SharedKit.isLogin(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivityForResult(intent,ACTIVITY_REQUSER_CODE_LOGIN);
		} else {
			if (controlSeq == null || controlSeq.equals("")) {
				showAgreementDialog();
			} else {
				initActivity();
			}
		}
	}

	public void initViews(){
		container = (LinearLayout) findViewById(R.id.groupcontent);
		radioGroup = (RadioGroup) findViewById(R.id.grouptab);
		rdForm = (RadioButton) findViewById(R.id.group_item01);
		rdStep = (RadioButton) findViewById(R.id.group_item02);
		rdGuide = (RadioButton) findViewById(R.id.group_item03);
		tvTitle = (TextView) findViewById(R.id.title);
		
		// The home-as-up arrow, titled "取消申办", is handled as android.R.id.home in
		// onOptionsItemSelected.
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("取消申办");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		radioGroup.setOnCheckedChangeListener(tabClickListener);
	}
	
	private void initActivity() {
		// For example, a step of null, "" or "form" opens the form page, "attach" the materials
		// page, "recheck" the receipt page, and any other value such as "done" closes the group.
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

	private void showFormActivity() {
		Intent intent = new Intent(this, HBTFormActivity.class);
		intent.putExtra("unitCode", unitCode);
		intent.putExtra("approveItem", approveItem);
		intent.putExtra("approveName", approveName);
		intent.putExtra("controlSeq", controlSeq);
		Log.i("HBTOnlineBidding", "controlSeq== " + controlSeq);
		pushActivity(ACTIVITY_TAG_FORM, intent);
	}
	
	public void showFileActivity() {
		// The materials intent comes from the version-specific object in Config, so the target
		// class depends on configuration; only the extras are set here.
		Intent intent = Config.getInstance().getVersionCenter()
				.commitMateralsIntent(this);
		intent.putExtra("controlSeq", controlSeq);
		intent.putExtra("approveName", approveName);
		intent.putExtra("approveItem", approveItem);
		pushActivity(ACTIVITY_TAG_FILE, intent);
	}

	public void showReceiptActivity() {
		Intent intent = new Intent(this, SubmitActivity.class);
		intent.putExtra("controlSeq", controlSeq);
		intent.putExtra("approveItem", approveItem);
		intent.putExtra("approveName", approveName);
		pushActivity(ACTIVITY_TAG_RECEIPT, intent);
	}

	public void showApplyResultActivity() {
		Intent intent = new Intent(this, SubmitOkActivity.class);
		intent.putExtra("itemId", originalSeq);
		intent.putExtra("approveName", approveName);
		pushActivity(ACTIVITY_TAG_SUCCESS, intent);
	}

	/**
	 * Forward navigation: it always starts the page from the intent and slides in from the left,
	 * while popActivity reuses an existing page and slides in from the right.
	 */
	public void pushActivity(String id, Intent intent) {

		replaceActivity(id, intent);

	}
	
	public void popActivity(String id){
		replaceActivity(id);	
	}


	private void replaceActivity(String id, Intent intent) {
		// The container is emptied first so that only the new page's decor view is shown.
		container.removeAllViews();
		View view = getLocalActivityManager().startActivity(id, intent)
				.getDecorView();
		container.addView(view);
		// id must be set before showCurrentStep and showTabItem01BG, because both read it.
		this.id = id;
		showCurrentStep();
		showTabItem01BG();
		container.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_in_left));
	}
	
	/**
	 * Back navigation: the tab label and stored step are updated before the lookup, so they change
	 * even when the page has to be rebuilt.
	 */
	private void replaceActivity(String id) {
		container.removeAllViews();
		this.id = id;
		showCurrentStep();
		showTabItem01BG();
		Activity activity = getLocalActivityManager().getActivity(id);
		// Only the form, materials and receipt tags are rebuilt here; those show methods go
		// through pushActivity, whose left slide is replaced by the right slide started below. Any
		// other tag with no live activity leaves the container empty.
		if(activity == null){
			if(id.equals(ACTIVITY_TAG_FORM)){
				showFormActivity();
				
			}else if(id.equals(ACTIVITY_TAG_FILE)){
				showFileActivity();
				
			}else if(id.equals(ACTIVITY_TAG_RECEIPT)){
				showReceiptActivity();
				
			}
		}else{
			container.addView(activity.getWindow()
					.getDecorView());
		}
		container.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.slide_in_right));
	}

	/**
	 * 根据当前页面更新第一个标签的文字和图标
	 */
	private void showTabItem01BG() {
		// For example, id "TJCL" gives the label "提交材料" with the file icon; the step and guide
		// tags leave the label unchanged.
		if (ACTIVITY_TAG_FORM.equals(id)) {
			rdForm.setText("填写信息");
			rdForm.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.apply_tab_item_form, 0, 0, 0);
		} else if (ACTIVITY_TAG_RECEIPT.equals(id)) {
			rdForm.setText("确认回执");
			rdForm.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.apply_tab_item_receipt, 0, 0, 0);
		} else if (ACTIVITY_TAG_FILE.equals(id)) {
			rdForm.setText("提交材料");
			rdForm.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.apply_tab_item_file, 0, 0, 0);
		} else if (ACTIVITY_TAG_SUCCESS.equals(id)) {
			rdForm.setText("申请成功");
			rdForm.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.apply_tab_item_success, 0, 0, 0);
		}

	}
	
	private void showCurrentStep() {
		// Form maps to "2", materials to "3", receipt to "4" and success to "5"; any other id
		// leaves the stored value as it was.
		if (id.equals(ACTIVITY_TAG_FORM)) {
			SharedKit.setString(this, CKBZTwo,ACTIVITY_TAG_STEP);
		} else if (id.equals(ACTIVITY_TAG_RECEIPT)) {
			SharedKit.setString(this, CKBZFour,ACTIVITY_TAG_STEP);
		} else if (id.equals(ACTIVITY_TAG_FILE)) {
			SharedKit.setString(this, CKBZThree,ACTIVITY_TAG_STEP);
		} else if (id.equals(ACTIVITY_TAG_SUCCESS)) {
			SharedKit.setString(this, CKBZFive,ACTIVITY_TAG_STEP);
		}
	}

	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您是否要取消在线申办业务");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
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
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						// A blank controlSeq means there is no business number to cancel on the
						// server, so the screen simply closes.
						if(controlSeq == null || controlSeq.trim().length() == 0){
							finish();
						}else{
							cancelApply();
						}
					}
				});
		builder.create().show();
	}

	private void cancelApply() {
		// The progress dialog cannot be dismissed by the user and stays until the request reports
		// success or failure.
		final ProgressDialog proDialog = new ProgressDialog(this, 0);
		proDialog.setMessage("正在取消办件...");
		proDialog.setCancelable(false);
		proDialog.show();
		HttpClientContext.getInstance().cancelApply(controlSeq,
				new TextHttpResponseHandler("GBK") {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						proDialog.dismiss();
						finish();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						proDialog.dismiss();
						// On failure the user can close without a server-side cancel, or retry,
						// which calls cancelApply again with a new progress dialog.
						new AlertDialog.Builder(HBTOnlineBiddingActivityGroup.this)
								.setTitle("取消失败")
								.setMessage("对不起，取消办件失败。是否重试？")
								.setNegativeButton("直接取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										})
								.setPositiveButton("重试",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												cancelApply();
											}
										}).create().show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flow continues only when the login request returns RESULT_OK with "result" true, and
		// then it always shows the agreement dialog; a false result, any other result code or any
		// other request code closes the group.
		if(requestCode == ACTIVITY_REQUSER_CODE_LOGIN && resultCode == RESULT_OK){
			if(!data.getExtras().getBoolean("result")){
				finish();
			}else{
				showAgreementDialog();
			}
		}else{
			finish();
		}
	}

	private void showAgreementDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The agreement text is HTML from string resources, rendered through Html.fromHtml in a
		// padded TextView used as the dialog body.
		TextView text = new TextView(this);
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		builder.setView(text);
		text.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
		builder.setTitle("协议申请书");

		// Config.VERSION 4 selects a separate agreement text; every other version uses the default
		// one.
		if (Config.VERSION == 4) {
			text.setText(Html.fromHtml(getResources().getString(
					R.string.zxsb_xy_py)));
		} else {
			text.setText(Html.fromHtml(getResources()
					.getString(R.string.zxsb_xy)));
		}

		// Accepting opens the page chosen from step; rejecting closes the group.
		builder.setPositiveButton("接受", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initActivity();
			}
		});
		builder.setNegativeButton("不接受",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.create().show();
	}

	private void userType() {

		// A stored user type of "1" shows a notice whose only button closes the group; other user
		// types show nothing.
		String userType = SharedKit.getUserType(this);
		if (userType.equals("1")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(getResources().getString(R.string.zxsb_usertype));
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							onDestroy();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key, so the default finish never runs; the choice
		// between closing and asking depends on the stored step.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(SharedKit.getString(this, ACTIVITY_TAG_STEP).equals(CKBZFive)){
				finish();
			}else{
				showCancelDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The first tab shows the current step page again from id, which requires that page to be live
	 * in the manager; the step and guide tabs start their own embedded activities without changing
	 * id.
	 */
	private RadioGroup.OnCheckedChangeListener tabClickListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			container.removeAllViews();
			if (checkedId == rdForm.getId()) {//填写信息
				container.addView(getLocalActivityManager().getActivity(id)
						.getWindow().getDecorView());
			} else if (checkedId == rdStep.getId()) {//查看步骤
				container.addView(getLocalActivityManager()
						.startActivity(ACTIVITY_TAG_STEP,new Intent(HBTOnlineBiddingActivityGroup.this,LookStepsActivity.class)).getDecorView());
			}else if (checkedId == rdGuide.getId()) {//办事指南
				Intent intent = new Intent(HBTOnlineBiddingActivityGroup.this,HBTGuideInfoActivity.class);
				intent.putExtra("approveItem", approveItem);
				container.addView(getLocalActivityManager()
						.startActivity(ACTIVITY_TAG_GUIDE, intent).getDecorView());
			}
		}
	};
	
	/**
	 * Request code for the login screen, checked in onActivityResult; as a field initializer it is
	 * set before onCreate runs.
	 */
	private int ACTIVITY_REQUSER_CODE_LOGIN = 2;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button is always reported as handled; other items are left to the superclass.
		boolean keyBack = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if(SharedKit.getString(this, ACTIVITY_TAG_STEP).equals(CKBZFive)){
				finish();
			}else{
				showCancelDialog();
			}
			break;
		default:
			keyBack = super.onOptionsItemSelected(item);
			break;
		}
		return keyBack;
	}

}
