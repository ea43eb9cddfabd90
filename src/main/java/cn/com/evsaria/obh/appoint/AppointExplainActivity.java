/*
 * Shows the booking explanation for one item and, on confirmation, opens AddAppointActivity with
 * the item's codes and whether the booking is for a company. The values arrive as intent extras
 * that initData reads. onLoading calls initData, which writes into textView, so it depends on
 * initViews having found the views first. When reserveObject is "1", no person or company choice
 * is needed. Otherwise the seclectType layout is made visible and one radio button must be
 * checked. A RESULT_OK from the add screen is passed back up and this screen closes.
 */
package cn.com.evsaria.obh.appoint;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;

public class AppointExplainActivity extends LoadingActivity {

	private String businessCode;
	private String businessName;
	private String unitCode;
	private String userType;
	/**
	 * Sent to AddAppointActivity; it only becomes true when the company radio button is the
	 * checked one.
	 */
	private Boolean isCompanyAppoint = false;
	private String appointName;
	private String reserveObject;
	private TextView textView;
	private String reserveExplain;
	private RadioGroup radioGroup;
	private RadioButton btnPerson;
	private RadioButton btnConpany;
	private Button cancelAppoint;
	private Button toAppoint;
	/**
	 * Distinct from the 102 used by the list screens; only results for this code are passed up.
	 */
	private static final int REQUEST_CODE_APPOINT_RESULT = 105;
	private Boolean affirmAppoint = false;
	private LinearLayout layout;

	public void finish() {
		super.finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((REQUEST_CODE_APPOINT_RESULT == requestCode) && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void initData() {
		businessCode = getIntent().getStringExtra("businessCode");
		businessName = getIntent().getStringExtra("businessName");
		unitCode = getIntent().getStringExtra("unitCode");
		appointName = getIntent().getStringExtra("appointName");
		reserveExplain = getIntent().getStringExtra("reserveExplain");
		reserveObject = getIntent().getStringExtra("reserveObject");
		textView.setText(reserveExplain);
	}

	@Override
	protected View getContentView() {
		return findViewById(R.id.appoint_explain_tv);
	}

	protected void initViews() {
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle("预约事项");
		textView = (TextView) findViewById(R.id.appoint_explain_tv);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btnPerson = (RadioButton) findViewById(R.id.btnPerson);
		btnConpany = (RadioButton) findViewById(R.id.btnConpany);
		cancelAppoint = (Button) findViewById(R.id.cancelAppoint);
		toAppoint = (Button) findViewById(R.id.toAppoint);

		toAppoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The || short-circuits: with reserveObject "1", checkRadioGroup never runs, and
				// since reserveObject is fixed for the activity, isCompanyAppoint stays false for
				// every booking.
				if (reserveObject.equals("1") || checkRadioGroup()) {
					affirmAppoint = true;
					Intent intent = new Intent(AppointExplainActivity.this, AddAppointActivity.class);
					intent.putExtra("businessCode", businessCode);
					intent.putExtra("businessName", businessName);
					intent.putExtra("unitCode", unitCode);
					intent.putExtra("appointName", appointName);
					intent.putExtra("isCompanyAppoint", isCompanyAppoint);
					AppointExplainActivity.this.startActivityForResult(intent, REQUEST_CODE_APPOINT_RESULT);
				} else {
					Toast.makeText(getApplicationContext(), "请选中事项类型", Toast.LENGTH_LONG).show();
				}
			}

			// Returns true only when one of the two buttons is checked and records which one as a
			// side effect. With nothing checked, getCheckedRadioButtonId gives -1, which matches
			// neither id, so the toast is shown.
			private boolean checkRadioGroup() {
				boolean ccheckNVO = false;
				if (radioGroup.getCheckedRadioButtonId() == btnPerson.getId()) {
					isCompanyAppoint = false;
					ccheckNVO = true;
				} else if (radioGroup.getCheckedRadioButtonId() == btnConpany.getId()) {
					isCompanyAppoint = true;
					ccheckNVO = true;
				}
				return ccheckNVO;
			}
		});

		cancelAppoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_appoint_explain;
	}

	@Override
	protected void onLoading() {

		initData();
		layout = (LinearLayout) findViewById(R.id.seclectType);
		// Example: reserveObject "2" makes the selector visible, while "1" leaves it as the layout
		// defines it.
		if (!reserveObject.equals("1")) {
			layout.setVisibility(View.VISIBLE);
		}
		showContent();

	}

}
