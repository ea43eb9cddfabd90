/*
 * Filter screen that collects a status, a control sequence and an optional date range, and returns
 * them to the caller. Submit packs a four-string array under the "result" extra with RESULT_OK.
 * The status code comes from getSpnValue. The dates are the yyyy-MM-dd texts that the two pickers
 * wrote, and their order is checked through comparable day counts.
 */
package cn.com.evsaria.obh.business;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;

import java.util.Calendar;

/**
 * 
 * 描述：筛选界面，通过Intent返回筛选条件
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class SelectItemActivity extends BaseActivity {
	private EditText selectId, startTime, endTime;
	private Spinner state;
	private Button submit, clear, cancel;
	/**
	 * Today's date, captured once by setTime. Both pickers always open at this date, not at the
	 * last pick.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Comparable day counts from the pickers. They are 0 when never picked or after clear.
	 */
	private int startDay,endDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectitem);
		findView();
		setTime();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		adapter.add("所有办件");
		adapter.add("正在申请");
		adapter.add("已办结");
		adapter.add("草稿箱");
		adapter.add("已退回");
		state.setAdapter(adapter);
		// Starts at the first label, which getSpnValue maps to "all".
		state.setSelection(0, true);
	}

	public void findView() {
		selectId = (EditText) findViewById(R.id.edt_selectid);
		startTime = (EditText) findViewById(R.id.edt_selectstarttime);
		endTime = (EditText) findViewById(R.id.edt_selectendtime);
		state = (Spinner) findViewById(R.id.spn_select);
		submit = (Button) findViewById(R.id.btn_selectsubmit);
		clear = (Button) findViewById(R.id.btn_selectclear);
		cancel = (Button) findViewById(R.id.btn_selectcancle);

		startTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only ACTION_DOWN opens a picker. Returning true consumes every touch, so the
				// field never takes focus for typing and changes only through the dialog.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog pd = new DatePickerDialog(
							SelectItemActivity.this, startSetListener, mYear,
							mMonth, mDay);
					pd.show();
				}

				return true;
			}
		});
		endTime.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					DatePickerDialog pd = new DatePickerDialog(
							SelectItemActivity.this, endSetListener, mYear,
							mMonth, mDay);
					pd.show();
				}

				return true;
			}
		});
		submit.setOnClickListener(listener);
		clear.setOnClickListener(listener);
		cancel.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (arg0 == submit) {
				String[] info = {
						getSpnValue(state.getSelectedItem().toString()),
						selectId.getText().toString(),
						startTime.getText().toString(),
						endTime.getText().toString() };
				// The range is checked only when both fields hold text. For example, picking day
				// 10 and then day 5 of the same month gives a difference of -5, and the screen
				// stays open with a toast.
				if (!info[2].equals("") && !info[3].equals("")
						&& (endDay - startDay) < 0) {
					Toast.makeText(SelectItemActivity.this, "您输入的日期不合法请重新输入", Toast.LENGTH_SHORT)
					.show();
				} else{
				returnInfo(info);
				finish();
				}
			} else if (arg0 == clear) {
				// Clear resets only the date fields and counts. The sequence text and spinner keep
				// their values.
				startTime.setText("");
				endTime.setText("");
				startDay=0;
				endDay = 0;
			} else if (arg0 == cancel) {
				// Finishing without setResult returns RESULT_CANCELED, which the caller ignores.
				finish();
			}
		}
	};

	// 日期换算为近似天数，仅用于比较先后
	private DatePickerDialog.OnDateSetListener startSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Every year counts as 372 days and every month as 31, so no two dates share a
			// count and later dates always get larger counts.
			startDay = year*372+monthOfYear*31+dayOfMonth;
			startTime.setText(updateTiem(year, monthOfYear, dayOfMonth));
		}
	};
	
	private DatePickerDialog.OnDateSetListener endSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Uses the same count formula as the start picker.
			endDay = year*372+monthOfYear*31+dayOfMonth;
			endTime.setText(updateTiem(year, monthOfYear, dayOfMonth));
		}
	};

	/**
	 * m is the zero-based month from the picker. For example, m 0 and d 5 produce the suffix
	 * "-01-05".
	 */
	public String updateTiem(int y, int m, int d) {

		return new StringBuffer().append(y).append("-")
				.append((m + 1) < 10 ? "0" + (m + 1) : (m + 1)).append("-")
				.append((d < 10) ? "0" + d : d).toString();
	}

	public void setTime() {
		final Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Sets only the result. Submit calls finish right after.
	 */
	public void returnInfo(String[] info) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArray("result", info);
		resultIntent.putExtras(bundle);
		this.setResult(RESULT_OK, resultIntent);

	}

	/**
	 * The compared labels must match the spinner labels added in onCreate. Any other text returns
	 * null.
	 */
	public String getSpnValue(String value) { // 返会流水状态
		String t = null;
		if (value.equals("所有办件")) {
			t = "all";
		} else if (value.equals("正在申请")) {
			t = "apply";
		} else if (value.equals("已办结")) {
			t = "end";
		} else if (value.equals("草稿箱")) {
			t = "draft";
		} else if (value.equals("已退回")) {
			t = "refuse";
		}
		return t;
	}

}
