/*
 * Shows a five-step progress screen and reads its state again on every resume. onResume parses the
 * stored CKBZ value and passes it to getCKJD, which sets, for each step, the visibility of its
 * rlOn row, its rlOff row and its right label. It then calls setIsFrom with
 * WriteFormActivity.isExsitForm, which can remove step 2 and renumber the steps after it.
 * intiViews must run first, in onCreate, because both of those methods use the views it looks up.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.util.SharedKit;

public class LookStepsActivity extends BaseActivity {

	private View rlOff1, rlOff2, rlOff3, rlOff4, rlOff5;
	private View rlOn1, rlOn2, rlOn3, rlOn4, rlOn5;
	private TextView right1, right2, right3, right4, right5;
	private TextView leftoff3, leftoff4, leftoff5;
	private TextView lefton3, lefton4, lefton5;
	private ImageView ivStep2;
	/**
	 * These are the step states that getCKJD matches. Being final fields with constant values
	 * makes them compile-time constants, which the switch needs for its case labels.
	 */
	private final int CKBZOne = 1;
	private final int CKBZTwo = 2;
	private final int CKBZThree = 3;
	private final int CKBZFour = 4;
	private final int CKBZFive = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookstep);
		intiViews();
	}

	@Override
	protected void onResume() {
		// The stored CKBZ text must parse as an int, or Integer.parseInt throws
		// NumberFormatException; it is parsed twice, once for the log and once for getCKJD.
		System.out.println("===="
				+ Integer.parseInt(SharedKit.getString(this, "CKBZ")));
		getCKJD(Integer.parseInt(SharedKit.getString(this, "CKBZ")));
		// Runs after getCKJD, so when step 2 is dropped its rows stay hidden even if getCKJD has
		// just shown one of them; with state 2 and no form, no rlOn row is left visible.
		setIsFrom(WriteFormActivity.isExsitForm);
		super.onResume();
	}

	/**
	 * When isForm is false, hides step 2's rows and image and relabels the left labels of steps 3
	 * to 5 as 2 to 4. When it is true nothing is changed, so labels set on an earlier call keep
	 * their text.
	 */
	public void setIsFrom(boolean isForm) {
		if(!isForm){
			leftoff3.setText("2");
			leftoff4.setText("3");
			leftoff5.setText("4");
			lefton3.setText("2");
			lefton4.setText("3");
			lefton5.setText("4");
			rlOn2.setVisibility(View.GONE);
			rlOff2.setVisibility(View.GONE);
			ivStep2.setVisibility(View.GONE);
		}
	}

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
	}

	/**
	 * For a state n from 1 to 4, shows rlOn n, hides rlOff n, shows every other rlOff row, and
	 * makes right labels 1 to n-1 visible and the rest invisible. For example, state 3 shows
	 * rlOn3, rlOff1, rlOff2, rlOff4, rlOff5, right1 and right2. State 5 shows every rlOff row and
	 * every right label, and any other value leaves all views unchanged.
	 */
	public void getCKJD(int state) {
		switch (state) {
		case CKBZOne:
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

			// INVISIBLE rather than GONE keeps each right label's space in the layout while it is
			// hidden.
			right1.setVisibility(View.INVISIBLE);
			right2.setVisibility(View.INVISIBLE);
			right3.setVisibility(View.INVISIBLE);
			right4.setVisibility(View.INVISIBLE);
			right5.setVisibility(View.INVISIBLE);
			break;
		case CKBZTwo:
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
		case CKBZThree:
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
		case CKBZFour:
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
		case CKBZFive:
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
