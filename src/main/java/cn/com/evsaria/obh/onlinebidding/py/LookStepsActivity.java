/*
 * Shows the approval-progress screen for the stage stored under CKBZ. onCreate sets the layout and
 * runs intiViews, which binds every view field, so the fields are filled before onResume calls
 * getCKJD and setIsFrom. Each step has an on row, used for the current stage, and an off row used
 * otherwise, plus a check mark. getCKJD switches all three groups for stages 1 to 5, and setIsFrom
 * then removes step 4 and renumbers step 5.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.util.SharedKit;

/**
 * 查看审批进度
 */
public class LookStepsActivity extends BaseActivity {

	// 申请成功成功，步骤展示
	private View rlOn1, rlOn2, rlOn3, rlOn4, rlOn5;// 待审核
	// 申请成功未通过，步骤展示
	private View rlOff1, rlOff2, rlOff3, rlOff4, rlOff5;// 不通过

	/**
	 * Check marks per step; a mark is VISIBLE for steps already passed and INVISIBLE, which still
	 * keeps its space, otherwise.
	 */
	private TextView right1, right2, right3, right4, right5;// 对号
	/**
	 * Number labels in the off rows of steps 3 to 5; setIsFrom relabels the step-5 one.
	 */
	private TextView leftoff3, leftoff4, leftoff5;// 未通过 数字移动

	/**
	 * Number labels in the on rows; lefton5 is renumbered together with leftoff5.
	 */
	private TextView lefton3, lefton4, lefton5;// 成功

	/**
	 * Connector images between steps; only ivStep4 is ever hidden, by setIsFrom.
	 */
	private ImageView ivStep2, ivStep4;// 中间线

	/**
	 * Stage codes that getCKJD compares with the integer parsed from the stored CKBZ value.
	 */
	private final int CKBZOne = 1;
	private final int CKBZTwo = 2;
	private final int CKBZThree = 3;
	private final int CKBZFour = 4;
	private final int CKBZFive = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before intiViews looks up its views.
		setContentView(R.layout.activity_lookstep);
		intiViews();
	}

	@Override
	protected void onResume() {
		// The stored CKBZ string must parse as a decimal integer, because Integer.parseInt throws
		// NumberFormatException otherwise, both here and on the next line.
		System.out.println("===="
				+ Integer.parseInt(SharedKit.getString(this, "CKBZ")));
		getCKJD(Integer.parseInt(SharedKit.getString(this, "CKBZ")));
		// Runs after getCKJD so that its GONE settings for the step-4 rows override getCKJD's;
		// with false passed, step 4 is hidden at every stage.
		setIsFrom(false);
		super.onResume();
	}

	/**
	 * 设置是否有提交, 是否显示第四步骤   true有提交 显示，false反之
	 */
	public void setIsFrom(boolean isForm) {
		// Only false changes anything; true leaves the layout as getCKJD set it.
		if (!isForm) {
			TextView tv1 = (TextView) findViewById(R.id.tv_step2_off);
			TextView tv2 = (TextView) findViewById(R.id.tv_step2_on);
			tv1.setText("填写申请信息");
			tv2.setText("填写申请信息");
			// With step 4 removed, the fifth step is shown as number 4 in both its rows.
			leftoff5.setText("4");
			lefton5.setText("4");
			ivStep4.setVisibility(View.GONE);
			rlOn4.setVisibility(View.GONE);
			rlOff4.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化组件
	 */
	public void intiViews() {
		rlOff1 = findViewById(R.id.rl_zxsboff1);
		rlOff2 = findViewById(R.id.rl_zxsboff2);
		rlOff3 = findViewById(R.id.rl_zxsboff3);
		rlOff4 = findViewById(R.id.rl_zxsboff4);
		rlOff5 = findViewById(R.id.rl_zxsboff5);

		rlOn1 = findViewById(R.id.rl_zxsbon1);
		rlOn2 = findViewById(R.id.rl_zxsbon2);
		rlOn3 = findViewById(R.id.rl_zxsbon3);
		rlOn4 = findViewById(R.id.rl_zxsbon4);
		rlOn5 = findViewById(R.id.rl_zxsbon5);

		right1 = (TextView) findViewById(R.id.tv_right1);
		right2 = (TextView) findViewById(R.id.tv_right2);
		right3 = (TextView) findViewById(R.id.tv_right3);
		right4 = (TextView) findViewById(R.id.tv_right4);
		right5 = (TextView) findViewById(R.id.tv_right5);

		leftoff3 = (TextView) findViewById(R.id.tv_leftoff3);
		leftoff4 = (TextView) findViewById(R.id.tv_leftoff4);
		leftoff5 = (TextView) findViewById(R.id.tv_leftoff5);

		lefton3 = (TextView) findViewById(R.id.tv_lefton3);
		lefton4 = (TextView) findViewById(R.id.tv_lefton4);
		lefton5 = (TextView) findViewById(R.id.tv_lefton5);

		ivStep2 = (ImageView) findViewById(R.id.iv_step2);
		ivStep4 = (ImageView) findViewById(R.id.iv_step4);
	}
	/**
	 * 查看进度
	 * 审批阶段 ：1待审核，2审核中，3通过，4不通过，5完成
	 */
	public void getCKJD(int state) {

		// For stage n from 1 to 4, rlOn n is shown and the other on rows are gone, rlOff n is gone
		// and the other off rows are shown, and marks 1 to n-1 are visible. For example, state 3
		// shows rlOn3, hides rlOff3, and shows only right1 and right2. A value outside 1 to 5
		// matches no case and leaves every view unchanged.
		switch (state) {
		case CKBZOne:// 待审核
			rlOn1.setVisibility(View.VISIBLE);
			rlOn2.setVisibility(View.GONE);
			rlOn3.setVisibility(View.GONE);
			rlOn4.setVisibility(View.GONE);
			rlOn5.setVisibility(View.GONE);

			rlOff1.setVisibility(View.GONE);
			rlOff2.setVisibility(View.VISIBLE);
			rlOff3.setVisibility(View.VISIBLE);
			rlOff4.setVisibility(View.VISIBLE);
			rlOff5.setVisibility(View.VISIBLE);

			right1.setVisibility(View.INVISIBLE);
			right2.setVisibility(View.INVISIBLE);
			right3.setVisibility(View.INVISIBLE);
			right4.setVisibility(View.INVISIBLE);
			right5.setVisibility(View.INVISIBLE);
			break;
		case CKBZTwo:// 审核中
			rlOn1.setVisibility(View.GONE);
			rlOn2.setVisibility(View.VISIBLE);
			rlOn3.setVisibility(View.GONE);
			rlOn4.setVisibility(View.GONE);
			rlOn5.setVisibility(View.GONE);

			rlOff1.setVisibility(View.VISIBLE);
			rlOff2.setVisibility(View.GONE);
			rlOff3.setVisibility(View.VISIBLE);
			rlOff4.setVisibility(View.VISIBLE);
			rlOff5.setVisibility(View.VISIBLE);

			right1.setVisibility(View.VISIBLE);
			right2.setVisibility(View.INVISIBLE);
			right3.setVisibility(View.INVISIBLE);
			right4.setVisibility(View.INVISIBLE);
			right5.setVisibility(View.INVISIBLE);
			break;
		case CKBZThree:// 通过
			rlOn1.setVisibility(View.GONE);
			rlOn2.setVisibility(View.GONE);
			rlOn3.setVisibility(View.VISIBLE);
			rlOn4.setVisibility(View.GONE);
			rlOn5.setVisibility(View.GONE);

			rlOff1.setVisibility(View.VISIBLE);
			rlOff2.setVisibility(View.VISIBLE);
			rlOff3.setVisibility(View.GONE);
			rlOff4.setVisibility(View.VISIBLE);
			rlOff5.setVisibility(View.VISIBLE);

			right1.setVisibility(View.VISIBLE);
			right2.setVisibility(View.VISIBLE);
			right3.setVisibility(View.INVISIBLE);
			right4.setVisibility(View.INVISIBLE);
			right5.setVisibility(View.INVISIBLE);
			break;
		case CKBZFour:// 不通过
			rlOn1.setVisibility(View.GONE);
			rlOn2.setVisibility(View.GONE);
			rlOn3.setVisibility(View.GONE);
			rlOn4.setVisibility(View.VISIBLE);
			rlOn5.setVisibility(View.GONE);

			rlOff1.setVisibility(View.VISIBLE);
			rlOff2.setVisibility(View.VISIBLE);
			rlOff3.setVisibility(View.VISIBLE);
			rlOff4.setVisibility(View.GONE);
			rlOff5.setVisibility(View.VISIBLE);

			right1.setVisibility(View.VISIBLE);
			right2.setVisibility(View.VISIBLE);
			right3.setVisibility(View.VISIBLE);
			right4.setVisibility(View.INVISIBLE);
			right5.setVisibility(View.INVISIBLE);
			break;
		// Finished: no on row, while every off row and every check mark is shown.
		case CKBZFive:// 完成
			rlOn1.setVisibility(View.GONE);
			rlOn2.setVisibility(View.GONE);
			rlOn3.setVisibility(View.GONE);
			rlOn4.setVisibility(View.GONE);
			rlOn5.setVisibility(View.GONE);

			rlOff1.setVisibility(View.VISIBLE);
			rlOff2.setVisibility(View.VISIBLE);
			rlOff3.setVisibility(View.VISIBLE);
			rlOff4.setVisibility(View.VISIBLE);
			rlOff5.setVisibility(View.VISIBLE);

			right1.setVisibility(View.VISIBLE);
			right2.setVisibility(View.VISIBLE);
			right3.setVisibility(View.VISIBLE);
			right4.setVisibility(View.VISIBLE);
			right5.setVisibility(View.VISIBLE);
			break;
		}
	}
}
