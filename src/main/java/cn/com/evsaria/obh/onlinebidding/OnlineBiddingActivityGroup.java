/*
 * Runs the online application flow as an ActivityGroup that embeds one child screen at a time into
 * a container. onCreate reads the item data from the launching intent, then sends the user to
 * login, to an agreement dialog, or straight to initActivity, which picks the form, materials or
 * receipt screen from the step extra. pushActivity and popActivity swap the embedded child with
 * slide animations, record its tag in id, relabel the first bottom tab and save a step number
 * through SharedKit. Back and the action bar home button ask before cancelling, unless the saved
 * step is 5.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DensityUtil;
import cn.com.evsaria.obh.util.SharedKit;

/**
 * 在线申办（申办系统）
 * 
 */
public class OnlineBiddingActivityGroup extends ActivityGroup {

	/**
	 * Filled from the launching intent in onCreate and copied into the extras of the child screens
	 * started here; step is only read by initActivity.
	 */
	public String unitCode;
	public String approveItem;
	public String step;
	public String controlSeq;
	public String approveName;

	/**
	 * These tags are the LocalActivityManager ids of the embedded children and the values that id,
	 * showTabItem01BG and showCurrentStep compare against.
	 */
	static final String ACTIVITY_TAG_GUIDE = "BSZN";
	static final String ACTIVITY_TAG_FORM = "TXBG";
	static final String ACTIVITY_TAG_FILE = "TJCL";
	static final String ACTIVITY_TAG_RECEIPT = "Submit";
	static final String ACTIVITY_TAG_SUCCESS = "SubmitOk";
	static final String ACTIVITY_TAG_STEP = "CKBZ";
	/**
	 * Cleared before each child decor view is added, so it holds one child view at a time.
	 */
	public LinearLayout container = null;
	/**
	 * 第1步
	 */	
	private static final String CKBZOne = "1";
	/**
	 * 第2步
	 */
	private static final String CKBZTwo = "2";
	/**
	 * 第3步
	 */
	private static final String CKBZThree = "3";
	/**
	 * 第4步
	 */	
	private static final String CKBZFour = "4";
	/**
	 * 第5步
	 */
	private static final String CKBZFive = "5";

	private RadioGroup radioGroup;
	private RadioButton rdForm;
	private RadioButton rdStep;
	private RadioButton rdGuide;
	private TextView tvTitle;
	/**
	 * Tag of the child currently shown in the first bottom tab; starts as the form tag and is
	 * overwritten by every replaceActivity call, and the tab listener looks the child up by it.
	 */
	public String id = "TXBG";
	/**
	 * Request code of the login screen, matched in onActivityResult.
	 */
	private int ACTIVITY_REQUSER_CODE_LOGIN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EvsariaApplication.getInstance().addActivity(this);
		setContentView(R.layout.activitygroup_onlinebidding);
		initViews();
		approveItem = getIntent().getStringExtra("approveItem");
		unitCode = getIntent().getStringExtra("unitCode");
		step = getIntent().getStringExtra("step");
		// controlSeq comes from the personCode extra with an empty default, so a missing extra
		// behaves like an empty one and leads to the agreement dialog.
		controlSeq = getIntent().getExtras().getString("personCode","");
		approveName = getIntent().getExtras().getString("approveName");
		tvTitle.setText(approveName);
		// 判断是否登陆若未登陆则跳转到登录界面
		if(!SharedKit.isLogin(this)){
			Intent intent = (Intent) Config.getInstance().getVersionCenter().getIntents(OnlineBiddingActivityGroup.this).get("LoginActivity");
			startActivityForResult(intent, ACTIVITY_REQUSER_CODE_LOGIN);
		}else{
			if(controlSeq!=null && !controlSeq.equals(""))
			{
				initActivity();
			}
			else
			{
				showAgreementDialog();
			}
			
		}
	}

	public void initViews() {
		container = (LinearLayout) findViewById(R.id.groupcontent);
		radioGroup = (RadioGroup) findViewById(R.id.grouptab);
		rdForm = (RadioButton) findViewById(R.id.group_item01);
		rdStep = (RadioButton) findViewById(R.id.group_item02);
		rdGuide = (RadioButton) findViewById(R.id.group_item03);
		tvTitle = (TextView) findViewById(R.id.title);
		// The home button is shown as an up arrow titled as a cancel action; its press is handled
		// in onOptionsItemSelected.
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		// 不显示Logo
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("取消申办");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		radioGroup.setOnCheckedChangeListener(tabClickListener);
	}

	private void initActivity() {
		// null, empty or "form" gives the form screen, "attach" the materials screen, "recheck"
		// the receipt screen, and any other value closes the group; for example step "attach"
		// embeds the child under tag TJCL.
		if (step == null || step.equals("form") || step.equals("")) {
			showFormActivity();
		} else if (step.equals("attach")) {// 提交材料
			showFileActivity();
		} else if (step.equals("recheck")) {
			showReceiptActivity();
		} else {
			finish();
		}
	}

	/**
	 * 表单申请界面
	 */
	private void showFormActivity() {
		Intent it = new Intent(OnlineBiddingActivityGroup.this, WriteFormActivity.class);
		it.putExtra("unitCode", unitCode);
		it.putExtra("approveItem", approveItem);
		it.putExtra("approveName", approveName);
		it.putExtra("controlSeq", controlSeq);
		pushActivity(ACTIVITY_TAG_FORM, it);
	}

	public void showFileActivity() {
		// The materials intent is built by the version center rather than from a fixed class, and
		// unitCode is not passed to it.
		Intent it = Config.getInstance().getVersionCenter().commitMateralsIntent(OnlineBiddingActivityGroup.this);
		it.putExtra("controlSeq", controlSeq);
		it.putExtra("approveName", approveName);
		it.putExtra("approveItem", approveItem);
		pushActivity(ACTIVITY_TAG_FILE, it);
	}

	public void showReceiptActivity() {
		Intent it = new Intent(OnlineBiddingActivityGroup.this, FormActivity.class);
		it.putExtra("controlSeq", controlSeq);
		it.putExtra("approveItem", approveItem);
		it.putExtra("approveName", approveName);
		pushActivity(ACTIVITY_TAG_RECEIPT, it);

	}

	/**
	 * 底部标签BSZN--步骤指南;TXBG--填写表格;Submit--确认回执;TJCL--提交材料
	 */
	private RadioGroup.OnCheckedChangeListener tabClickListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The first tab re-attaches the child already started under the current id. The step
			// and guide tabs start their child under a fixed tag each time they are chosen.
			container.removeAllViews();
			if (checkedId == rdForm.getId()) {
				container.addView(getLocalActivityManager().getActivity(id).getWindow().getDecorView());
			} else if (checkedId == rdStep.getId()) {
				container.addView(getLocalActivityManager().startActivity(ACTIVITY_TAG_STEP, new Intent(OnlineBiddingActivityGroup.this, LookStepsActivity.class)).getDecorView());
			} else if (checkedId == rdGuide.getId()) {
				/**
				 * 步骤指南
				 */
				Intent intent = new Intent(OnlineBiddingActivityGroup.this, GuideInfoActivity.class);
				intent.putExtra("approveItem", approveItem);
				container.addView(getLocalActivityManager().startActivity(ACTIVITY_TAG_GUIDE, intent).getDecorView());
			}

		}
	};

	/**
	 * 跳转界面
	 */
	public void pushActivity(String id, Intent intent) {
		// Forward navigation; the child is started or brought back by LocalActivityManager and
		// slides in from the left.
		replaceActivity(id, intent);
	}

	/**
	 * 右滑,返回上一个界面
	 */
	public void popActivity(String id) {
		// Backward navigation; it reuses the child still held by the manager under this tag, or
		// rebuilds it.
		replaceActivity(id);
	}

	/**
	 * 右切换
	 */
	private void replaceActivity(String id, Intent intent) {
		container.removeAllViews();
		// LocalActivityManager.startActivity returns the child's Window, whose decor view is
		// embedded.
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		container.addView(view);
		// id must be set before showCurrentStep and showTabItem01BG, since both read it.
		this.id = id;
		showCurrentStep();
		showTabItem01BG();
		container.startAnimation(android.view.animation.AnimationUtils.loadAnimation(this, R.anim.slide_in_left));

	}

	/**
	 * 左切换
	 * 
	 * @param id
	 */
	private void replaceActivity(String id) {
		container.removeAllViews();
		this.id = id;
		showCurrentStep();
		showTabItem01BG();
		Activity activity = getLocalActivityManager().getActivity(id);
		// If the manager no longer holds the child, the form, materials and receipt tags are
		// rebuilt through their show methods, which run the forward path and its left slide before
		// the right slide below. Any other tag, such as SubmitOk, leaves the container empty.
		if(activity == null){
			if(id.equals(ACTIVITY_TAG_FORM)){
				showFormActivity();
			} else if(id.equals(ACTIVITY_TAG_FILE)){
				showFileActivity();
			} else if(id.equals(ACTIVITY_TAG_RECEIPT)){
				showReceiptActivity();
			} 
		} else {
			container.addView(activity.getWindow().getDecorView());	
		}
		container.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));

	}

	/**
	 * 底部填写表单
	 */
	private void showTabItem01BG() {
		// The first tab's label and icon follow the current id; an id matching no tag leaves the
		// previous label.
		if (ACTIVITY_TAG_FORM.equals(id)) {
			rdForm.setText("填写表格");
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
	 * 保存当前步骤
	 */
	private void showCurrentStep() {
		// Maps TXBG to step 2, TJCL to 3, Submit to 4 and SubmitOk to 5, saved through SharedKit
		// with the CKBZ tag; onKeyDown and onOptionsItemSelected read it back.
		if (id.equals(ACTIVITY_TAG_FORM)) {
			
			SharedKit.setString(this, CKBZTwo, ACTIVITY_TAG_STEP);
		} else if (id.equals(ACTIVITY_TAG_RECEIPT)) {
			
			SharedKit.setString(this, CKBZFour, ACTIVITY_TAG_STEP);
		} else if(id.equals(ACTIVITY_TAG_FILE)) {
			
			SharedKit.setString(this, CKBZThree, ACTIVITY_TAG_STEP);
		} else if(id.equals(ACTIVITY_TAG_SUCCESS)) {
			
			SharedKit.setString(this, CKBZFive, ACTIVITY_TAG_STEP);
		}
	}
	/**
	 * Confirm finishes the whole group with all embedded children; cancel only closes the dialog.
	 */
	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(OnlineBiddingActivityGroup.this);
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
			public void onClick(DialogInterface arg0, int arg1) {
				OnlineBiddingActivityGroup.this.finish();
			}

		});
		builder.create().show();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a true result extra goes on to the agreement dialog; a false extra,
		// any other result code or any other request code finishes the group.
		if (requestCode == ACTIVITY_REQUSER_CODE_LOGIN && resultCode == RESULT_OK) {
			boolean result = data.getExtras().getBoolean("result");
			if (!result) {
				finish();
			}
			else
			{
				showAgreementDialog();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * Agreement dialog with 5 dp padding, converted to pixels by DensityUtil; confirm starts the
	 * child screen through initActivity, cancel finishes.
	 */
	private void showAgreementDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView text = new TextView(this);
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		builder.setView(text);
		text.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
		builder.setTitle("协议申请书");
		// Config.VERSION 4 takes the agreement text from zxsb_xy_py, other values from zxsb_xy;
		// both are parsed as HTML.
		if(Config.VERSION==4) {
			text.setText(android.text.Html.fromHtml(getResources().getString(R.string.zxsb_xy_py)));
		} else
			text.setText(Html.fromHtml(getResources().getString(R.string.zxsb_xy)));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				initActivity();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		});
		builder.create().show();
	}
	
	private void userType(){
		String userType = SharedKit.getUserType(this);
		// User type "1" gets a notice from zxsb_usertype, and confirming it closes this screen;
		// other types see nothing.
		if(userType.equals("1")){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(getResources().getString(R.string.zxsb_usertype));
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
		// Removes this group from the application registry it joined in onCreate.
		EvsariaApplication.getInstance().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At saved step 5 it finishes and still passes the event on to super; otherwise it
			// shows the cancel dialog and consumes the key.
			if (SharedKit.getString(this, ACTIVITY_TAG_STEP).equals(CKBZFive)) {
				finish();
			} else {
				showCancelDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Same step 5 check as the back key; items other than home go to super.
			if (SharedKit.getString(this, ACTIVITY_TAG_STEP).equals(CKBZFive)) {
				finish();
			} else {
				showCancelDialog();
			}
			break;
		default:
			handle = super.onOptionsItemSelected(item);
			break;
		}
		return handle;
	}

}
