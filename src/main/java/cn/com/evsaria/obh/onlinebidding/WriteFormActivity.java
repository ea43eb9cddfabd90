/*
 * Builds a fill-in form from field descriptions fetched from the server, pre-fills it with any
 * values saved earlier, checks required fields and submits the result. When controlSeq is already
 * set, onLoading first fetches the saved XML into exsitValue and then requests the form; otherwise
 * it requests the form directly. responseHandlerForm passes each form's XML to addFormView, which
 * builds one row per field through setLayout and records each input view with its field map in
 * viewList. The submit button reads viewList, serializes the values into xmlInfo and posts them
 * with the current controlSeq, first fetching one through responseHandlerGetId if none exists. A
 * successful save pushes the materials activity under the key "TJCL" onto the parent
 * OnlineBiddingActivityGroup.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.OnlineBiddingEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DensityUtil;
import cn.com.evsaria.obh.util.GetColumnXml;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteFormActivity extends LoadingActivity{
	public String approveItem;
	private Button btnWriteForm;
	private LinearLayout llFormView;
	private OnlineBiddingActivityGroup activityGroup;
	public static final int FLAG = 0;
	public String xmlInfo;
	/**
	 * Null or empty means no case number yet; responseHandlerGetId fills it, and from then on both
	 * the submit click and the intent extras use it.
	 */
	public String controlSeq;
	/**
	 * Checked state of each option in the dialog currently open, rebuilt by every setDialog call
	 * and updated by the multi-choice listener.
	 */
	public boolean[] flags;
	public String fileDes = "";
	public boolean isComit = true;
	public  int flag = -1;
	public String unitCode;
	/**
	 * Text size in sp, used for every label, input and counter this activity creates.
	 */
	public int textSize = 20;
	public static boolean isExsitForm = true;
	/**
	 * Each entry holds two elements: index 0 is the input view and index 1 is the field map it
	 * came from. setLayout appends in display order and nothing clears the list, so fields from
	 * every formXML are submitted together.
	 */
	private List<List<Object>> viewList = new ArrayList<List<Object>>();

	/**
	 * Each map carries ColDesc and ColValue; addFormView matches fields to these maps by ColDesc.
	 */
	private List<HashMap<String, Object>> exsitValue = new ArrayList<HashMap<String,Object>>();//已保存的表单数据
	private ProgressBar pBar;
	/**
	 * mYear, mMonth and mDay are set by setTime just before a DatePickerDialog opens; mMonth is
	 * zero-based, as Calendar returns it.
	 */
	private int mDay;
	private int mYear;
	private int mMonth;

	@Override
	protected View getContentView() {
		return findViewById(R.id.sv_zxsb);
	}

	@Override
	protected void initViews() {
		// The cast requires this activity to be hosted inside an OnlineBiddingActivityGroup, which
		// later receives the next screen through pushActivity.
		activityGroup = (OnlineBiddingActivityGroup) getParent();
		// Assumes the starting intent carries extras, because getExtras() is dereferenced directly
		// here and in several handlers.
		approveItem = getIntent().getExtras().getString("approveItem");
		controlSeq = getIntent().getExtras().getString("controlSeq");
		pBar = (ProgressBar) findViewById(R.id.write_loading);
		llFormView = (LinearLayout) findViewById(R.id.ll_addtxbg);
		btnWriteForm = (Button) findViewById(R.id.btn_comit);
		// Stays hidden until addFormView has built fields and attached the click listener, so
		// nothing can be submitted before the form exists.
		btnWriteForm.setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_writeform;
	}

	@Override
	protected void onLoading() {
		// Saved values are loaded first so exsitValue is already filled when addFormView runs and
		// pre-fills the fields.
		if ( controlSeq != null && !controlSeq.equals("")) {
			//先获取已保存的表单数据
			HttpClientContext.getInstance().getExtendXml(controlSeq,responseHandlerExsitForm);
		}else {
			HttpClientContext.getInstance().getFormInfo(approveItem,responseHandlerForm);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home :
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 获取在线申请表
	 */
	private AsyncHttpResponseHandler responseHandlerForm = new JsonHttpResponseHandler("GBK"){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// Only success true together with a non-null result object counts as a valid form;
			// anything else shows the empty state with a refresh hint.
			System.out.println("表单数据："+response.toString());
			try {
				JSONObject obj = response.optJSONObject("result");
				if (response.optBoolean("success") && obj != null) {
					JSONArray jay = obj.optJSONArray("formList");
					unitCode = obj.optString("UNIT_CODE");
					// An empty formList means there is nothing to fill in, so the flow moves on:
					// straight to the materials step when a case number exists, otherwise it
					// requests one, and responseHandlerGetId then submits.
					if (jay.length() == 0) {
						//没有表单需要填写
						if ( controlSeq != null  && !controlSeq.equals("")) {
							Intent intent = Config.getInstance().getVersionCenter().commitMateralsIntent(WriteFormActivity.this);
							intent.putExtra("controlSeq", controlSeq);
							intent.putExtra("approveItem", approveItem);
							intent.putExtra("approveName", getIntent().getExtras().getString("approveName"));
							activityGroup.pushActivity("TJCL",intent);
						}else {
							HttpClientContext.getInstance().getItemId(approveItem,unitCode,getIntent().getExtras().getString("approveName"),responseHandlerGetId);
						}
						
					}else {
						// Each formXML is parsed into field maps and appended to the same
						// llFormView, so several forms appear as one continuous list.
						for (int i =0; i < jay.length() ; i++) {
							String xml = jay.getJSONObject(i).optString("formXML");
							addFormView(GetColumnXml.getColumnXmlTwo(xml));
						}
						
					}
					showContent();
				}else {
					showEmpty("获取表单信息失败，可点击刷新");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			showEmpty("网络异常，可点击刷新");
		}
	};
	/**
	 * 获取已保存的表单数据
	 */
	private AsyncHttpResponseHandler responseHandlerExsitForm = new JsonHttpResponseHandler("GBK"){
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			// Whether or not anything was saved, a successful response always goes on to fetch the
			// form definition, so the two requests run in sequence.
			if (response.optBoolean("success")) {
				System.out.println("=="+response.optString("result"));
				if ( !response.optString("result").equals("") && response.optString("result") != null ) {
					exsitValue = GetColumnXml.getColumnXmlOne(response.optString("result"));
				}
				HttpClientContext.getInstance().getFormInfo(approveItem,responseHandlerForm);
			}else {
				showEmpty("获取表单信息失败，可点击刷新");
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			showEmpty("网络异常，办件失败");
		}
	};
	/**
	 * 获取办件编号
	 */
	private AsyncHttpResponseHandler responseHandlerGetId = new JsonHttpResponseHandler("GBK"){
		@Override
		public void onSuccess(final int statusCode, Header[] headers,JSONObject response) {
			System.out.println(response.toString());
			if (response.optBoolean("success")) {
				// Stored in the field so responseHandlerSubmit can pass it on, and so a later
				// click takes the direct submitFormInfo branch.
				controlSeq = response.optString("controlSeq");
				// Uses the xmlInfo produced by the submit click, which was stored in the field
				// because this callback runs after the case number request completes.
				HttpClientContext.getInstance().submitFormInfo(controlSeq,xmlInfo,responseHandlerSubmit);
			}else {
				showEmpty("获取办事编号失败");
			}
			
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			showEmpty("网络异常，办件失败");
		}
	};
	/**
	 * 保存表单内容
	 */
	private AsyncHttpResponseHandler responseHandlerSubmit = new JsonHttpResponseHandler("GBK"){
		@Override
		public void onSuccess(final int statusCode, Header[] headers,JSONObject response) {
			// On success the next screen receives the case number, item and name, and the progress
			// bar is swapped back to the button.
			if (response.optBoolean("success")) {
					Intent intent = Config.getInstance().getVersionCenter().commitMateralsIntent(WriteFormActivity.this);
					System.out.println(controlSeq+"/2");
					intent.putExtra("controlSeq", controlSeq);
					intent.putExtra("approveItem", approveItem);
					intent.putExtra("approveName", getIntent().getExtras().getString("approveName"));
					activityGroup.pushActivity("TJCL",intent);
					hideProgressBar();
				
			}else {
				// On failure the form and its entered values stay in place, so the user can tap
				// submit again.
				hideProgressBar();
				ToastUtil.showToast(WriteFormActivity.this, "保存表单失败");
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
			hideProgressBar();
			ToastUtil.showToast(WriteFormActivity.this, "网络异常，办件失败");
		}
	};
	/**
	 * 加载网上申请表
	 * @param list
	 */
	public void addFormView(List<HashMap<String,Object>> list){
		TextView approveTitle = new TextView(this);
		approveTitle.setText(getIntent().getExtras().getString("approveName"));
		approveTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		approveTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 44)));
		approveTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.guide_text_icon, 0, 0, 0);
		String textValue = "";
		// For each field, the saved value with the same ColDesc is looked up; the inner loop does
		// not break, so if ColDesc repeats, the last match wins.
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object > map = list.get(i);
			textValue = "";
			//查找该字段已保存的内容
			for (int j =0; j < exsitValue.size(); j++) {
				HashMap<String, Object> valueMap = exsitValue.get(j);
				if (map.get("ColDesc").equals(valueMap.get("ColDesc"))) {
					textValue = (String) valueMap.get("ColValue");
				}
			}
			// setLayout also appends the field's view and map to viewList, which the submit button
			// reads.
			llFormView.addView(setLayout(map,textValue));
			TextView showLine = new TextView(this);
			LinearLayout.LayoutParams linePs = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, 2);
			showLine.setBackgroundColor(getResources().getColor(R.color.tab_bar_show_line));
			// Separators are 2 px tall. Between fields they are indented 10 dp on the left; after
			// the last field there is no indent, only 5 px above and below.
			if (i != list.size() -1) {
				linePs.setMargins(DensityUtil.dip2px(this, 10), 0, 0, 0);
				showLine.setLayoutParams(linePs);
			}else {
				linePs.setMargins(0, 5, 0, 5);
				showLine.setLayoutParams(linePs);
			}
			llFormView.addView(showLine);
		}
		btnWriteForm.setVisibility(View.VISIBLE);
		// Each addFormView call replaces the listener, but because it walks the shared viewList,
		// the last one covers the fields of every form.
		btnWriteForm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				List<OnlineBiddingEntity> xmlLs = new ArrayList<OnlineBiddingEntity>();
				boolean isComit = true;
				// Validation stops at the first required field that is empty, shows a toast naming
				// its ColDesc and cancels the submit.
				for (int i = 0; i < viewList.size(); i++) {
					List<Object> ls = viewList.get(i);
					HashMap<String, Object> map = (HashMap<String, Object>) ls.get(1); 
					OnlineBiddingEntity entity = new OnlineBiddingEntity();
					// Text inputs are read untrimmed. The other types are trimmed, because choice
					// fields are filled with two leading spaces.
					if (map.get("ColType").equals("text") || map.get("ColType").equals("textarea")) {
						 EditText edit = (EditText) ls.get(0);
						 entity.setColValue(edit.getText().toString() );
					}else {
						 TextView tv = (TextView) ls.get(0);
						 entity.setColValue(tv.getText().toString().trim() );
					}
					entity.setColType(map.get("ColType").toString());
					entity.setColName(map.get("ColName").toString());
					entity.setColDesc(map.get("ColDesc").toString());
					xmlLs.add(entity);
					// A missing or empty IsRequired is written back into the shared map as "0", so
					// only the value "1" makes a field required.
					if (map.get("IsRequired") == null || map.get("IsRequired").equals("")) {
						map.put("IsRequired", "0");
					}
					if ( (entity.getColValue().equals("") || entity == null) &&  map.get("IsRequired").toString().equals("1")) {
						ToastUtil.showToast(WriteFormActivity.this,map.get("ColDesc").toString()+"不能为空");
						isComit = false;
						break;
					}
				}
				if(isComit){
					showProgressBar();
					xmlInfo = GetColumnXml.setColumnXmlOne(xmlLs);
					// With a case number the form is saved directly; otherwise a number is
					// requested first, and its handler performs the save.
					if (controlSeq != null && !controlSeq.equals("")) {
						HttpClientContext.getInstance().submitFormInfo(controlSeq,xmlInfo,responseHandlerSubmit);
					}else {
						HttpClientContext.getInstance().getItemId(approveItem,unitCode,getIntent().getExtras().getString("approveName") ,responseHandlerGetId );
					}
					
				}
			}
		});
	}
	/**
	 * 根据获取的数据加载表单
	 * @param map
	 * @param textValue : 填写表单已保存内容
	 * @return
	 */
	@SuppressLint("ClickableViewAccessibility")
	public  View setLayout(final HashMap<String, Object> map,String textValue){
		// Collects the input view and then the field map; these become one viewList entry at the
		// end.
		List<Object> ls = new ArrayList<Object>();
		final LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearPs = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearPs.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
		linearLayout.setLayoutParams(linearPs);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		final TextView textTile = new TextView(this);
		textTile.setText(map.get("ColDesc")+"：");
		textTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textTile.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(this, 44)));
		textTile.setGravity(Gravity.CENTER_VERTICAL);
		// Short labels of at most 3 characters sit beside their input. Longer labels, and every
		// textarea, go above it. For example, a 2-character "text" label gives a horizontal row.
		if (map.get("ColDesc").toString().length() < 4 && !map.get("ColType").equals("textarea"))
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		else 
			linearLayout.setOrientation(LinearLayout.VERTICAL);

		if (map.get("ColType").equals("text") ) {
			EditAbleDelete edit = new EditAbleDelete(this);
			edit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this, 44)));
			edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
			edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			if (!textValue.equals("")) {
				edit.setText(textValue);
			}
			edit.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.addView(textTile);
			linearLayout.addView(edit);
			ls.add(edit);
		}else if(map.get("ColType").equals("textarea")){
			// The textarea header is a RelativeLayout with the label on the left and the
			// remaining-character counter aligned right.
			RelativeLayout.LayoutParams editRelativeRight = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 44));
			editRelativeRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayout editRelative = new RelativeLayout(this);
			editRelative.setLayoutParams(new LayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)));
			final TextView num = new TextView(this);
			num.setLayoutParams(editRelativeRight);
			num.setGravity(Gravity.CENTER_VERTICAL);
			// The counter starts at 50 and changes only when the filter runs. Saved text is set
			// before the filter is installed, so it is not counted or cut until the next edit.
			num.setText("50");
			editRelative.addView(num);
			editRelative.addView(textTile);
			num.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			EditText edit = new EditText(this);
			edit.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 100)));
			edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			edit.setGravity(Gravity.TOP);
			edit.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
			linearLayout.addView(editRelative);
			linearLayout.addView(edit);
			ls.add(edit);
			if (!textValue.equals("")) {
				edit.setText(textValue);
			}
			//限制最多输入50个字符，并显示剩余字数
			InputFilter[]  filter  = {new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					CharSequence sequence ;
					// Fits whole: the new text goes in as is and the counter shows the characters
					// left after it. Example: typing one character into 10 existing characters shows 39.
					int rest = 50 - (dest.length() - (dend - dstart));
					// Partial fit: only the first rest characters of the insertion are kept and
					// the counter shows 0. For example, with 48 existing characters, pasting 5
					// keeps 2.
					if (rest - (end - start) >= 0) {
						num.setText(""+(rest - (end - start)));
						sequence = source;
					}else if (rest > 0) {
						 sequence = source.subSequence(start, start + rest);
						num.setText("0");
					}else{
						num.setText("0");
						sequence = "";
					}
					return sequence;
				}
			}};
			edit.setFilters(filter);
		}else if (map.get("ColType").equals("date")) {
			final TextView text = new TextView(this);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 44)));
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
			textTile.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.addView(textTile);
			linearLayout.addView(text);
			ls.add(text);
			if (!textValue.equals("")) {
				text.setText(textValue);
			}
			text.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if ( event.getAction() == MotionEvent.ACTION_DOWN) {
						// setTime resets the picker to today's date each time, not to the date
						// already shown in the field.
						setTime();
						SetListener setListener = new SetListener(text);
						DatePickerDialog pd = new DatePickerDialog(WriteFormActivity.this, setListener,
								mYear,mMonth, mDay);
						pd.show();
					}
					// Every touch is consumed, but only ACTION_DOWN opens the picker, so each
					// press opens one dialog.
					return true;
				}
			});
		}else {
			// Any type other than text, textarea or date is treated as a choice list whose "value"
			// entries hold the label at index 1 and "true" or "false" at index 2.
			final TextView text = new TextView(this);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 44)));
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
			List<String[]> value = (List<String[]>) map.get("value");
			// Shows the options preselected in the definition; a non-empty saved value replaces
			// this text below.
			text.setText("  "+getFormString(value));
			LayoutParams ps = textTile.getLayoutParams();
			ps.width = LayoutParams.WRAP_CONTENT;
			ps.height = DensityUtil.dip2px(this, 44);
			textTile.setLayoutParams(ps);
			textTile.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.addView(textTile);
			linearLayout.addView(text);
			ls.add(text);
			if (!textValue.equals("")) {
				text.setText(textValue);
			}
			text.setOnTouchListener(new OnTouchListener() {
				
				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					if ( event.getAction() == MotionEvent.ACTION_DOWN) {
						// The dialog edits the String arrays inside this map's list directly, so
						// the choices persist for later dialogs.
						setDialog((List<String[]>) map.get("value"),(String) map.get("ColType"),text);
					}
					return true;
				}
			});
		}
		ls.add(map);
		viewList.add(ls);
		return linearLayout;
	}
	//格式化日期 利用StringBuffer追加 
	public String updateTiem(int y, int m, int d){
		
		// The zero-based month gets 1 added, and month and day are zero-padded to two digits,
		// while the year is appended as is; month 0 and day 5 become "01" and "05".
		return new StringBuffer().append(y).append("-")
				.append(((m +1 )< 10) ? ("0" + (m+1)) : (m+1 )).append("-")
				.append((d < 10) ? "0" + d : d ).toString();
	}
	/**
	 * 设置为当前日期
	 */
	public void setTime(){
		// Captures the current year, zero-based month and day, as DatePickerDialog expects.
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * 用StringBuffer拼接已选中的选项
	 * @param list
	 * @return String
	 */
	public String getFormString(List<String[]> list){
		// Joins the labels of every option marked "true" with commas and no spaces. Options A
		// true, B false and C true give "A,C"; none marked gives an empty string.
		StringBuffer vl = new StringBuffer();
		List<String> ls = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String[] ss = new String[list.size()];
			String[] value =  list.get(i);
			value = (String[]) value;
			if ( value[2].equals("true") ) {
				ls.add(value[1]);
			}
		}
		if (ls.size() == 0) {
		}else {
			vl.append(ls.get(0));
			for (int k = 1; k < ls.size(); k++) {
				vl.append(","+ls.get(k));
			}
		}
		return vl.toString();
	}
	/**
	 * dialog弹出
	 * @param list
	 * @param type
	 * @param view
	 */
	public void setDialog(final List<String[]> list,String type,final TextView view){
		// flag ends as the index of the last entry marked "true". When none is marked it stays
		// -1, meaning no preselection.
		flag = -1;
		// Dialog labels come from index 1 of each entry, and the initial checks come from index 2.
		String[] value = new String[list.size()];
		flags = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String str[] = list.get(i);
			value[i] = str[1];
			if (str[2].equals("true")) {
				flag = i;
				flags[i] =true;
			}else {
				flags[i] =false;
			}
			System.out.println(Boolean.toString(flags[i])+flag);
		}
		Builder builder = new Builder(WriteFormActivity.this);
		// Cancel only closes the dialog. Item clicks have already written into the list, so they
		// show on the next open, but the field text is left unchanged.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// Only OK refreshes the visible field, rebuilding it from the list with the same
				// two-space prefix.
				view.setText("  "+getFormString(list));
			}
		});
		// For radio, each click marks the clicked entry "true" and all the others "false", so at
		// most one stays selected; flag -1 opens with nothing selected.
		if (type.equals("radio")) {
			builder.setSingleChoiceItems(value, flag, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					for (int i = 0; i < list.size(); i++) {
						 if (which == i) {
							 list.get(i)[2] = "true";
						}else {
							list.get(i)[2] = "false";
						}
					}
				}
			});
		}else {
			// For every other type, multiple choices are allowed; each click updates flags and
			// then copies all of flags back into the list as "true" or "false".
			builder.setMultiChoiceItems(value, flags, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					flags[which] = isChecked;
					for (int i = 0; i < list.size(); i++) {
						list.get(i)[2] = Boolean.toString(flags[i]);
					}
				}
			});
		}
		builder.create().show();
	}
	/**
	 * Writes the chosen date, formatted by updateTiem, into the TextView it was built with.
	 */
	class SetListener implements DatePickerDialog.OnDateSetListener{
		
		public TextView text;
		public SetListener(TextView view) {
			text = view;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			text.setText(updateTiem(year, monthOfYear, dayOfMonth));
		}
	}
	/**
	 * While a request is in flight the button is hidden, which prevents a second submit;
	 * hideProgressBar restores it from every submit callback.
	 */
	public void showProgressBar(){
		pBar.setVisibility(View.VISIBLE);
		btnWriteForm.setVisibility(View.GONE);
	}
	public void hideProgressBar(){
		pBar.setVisibility(View.GONE);
		btnWriteForm.setVisibility(View.VISIBLE);
	}
}
