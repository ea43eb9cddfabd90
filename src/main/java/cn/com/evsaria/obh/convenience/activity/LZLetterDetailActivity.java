/*
 * Shows one mayor's mailbox letter with its question and answer, and for public letters lets the
 * user toggle a favourite mark on the server. The runtime type of the "letter" extra decides the
 * mode. A MyLetterItem only shows text. A MayorLetterItem also keeps its message code, reads the
 * starting favourite flag and enables the favourite menu. Toggling flips the flag and icon at
 * once, then posts the change together with the device UUID. Leaving through the home button
 * reports the final flag to the caller as result code 22 or 21.
 */
package cn.com.evsaria.obh.convenience.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.JsonParse;
import cn.com.evsaria.obh.entity.server.letter.LZCollectLetterRequest;
import cn.com.evsaria.obh.entity.server.letter.MayorLetterItem;
import cn.com.evsaria.obh.entity.server.letter.MyLetterItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * mayor letter box detail
 */
public class LZLetterDetailActivity extends BaseActivity {
	private TextView tvSubject;
	private TextView tvDatetime;
	private TextView tvQuestion;
	private TextView tvAnswer;

	/**
	 * Held so the response handlers can build toasts and dialogs against this activity.
	 */
	private Context context;

	private String msgCode;

	/**
	 * isFavour is the current favourite state, while isCollect only says whether the favourite
	 * menu is offered.
	 */
	private boolean isFavour = false;
	private boolean isCollect = false;

	ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_mayor_box_detail);
		initView();
		addActionBar("信件详情");
	}

	/**
	 * init view
	 */
	private void initView() {
		context = this;
		tvSubject = (TextView) findViewById(R.id.tv_subject);
		tvDatetime = (TextView) findViewById(R.id.tv_datetime);
		tvAnswer = (TextView) findViewById(R.id.tv_answer);
		tvQuestion = (TextView) findViewById(R.id.tv_question);

		try {
			// The same extra is read again in each branch, and only its runtime type picks the
			// mode. Any other type shows a data-error toast and leaves the fields empty.
			if(getIntent().getSerializableExtra("letter") instanceof MyLetterItem){
				MyLetterItem item = (MyLetterItem) getIntent().getSerializableExtra(
						"letter");
				tvSubject.setText(item.getMsgTitle());
				tvDatetime.setText(item.getSentTime());
				tvQuestion.setText(item.getMsgCont());
				tvAnswer.setText(item.getAnswCont());

				isCollect = false;
			}else if(getIntent().getSerializableExtra("letter") instanceof MayorLetterItem){
				MayorLetterItem item = (MayorLetterItem) getIntent().getSerializableExtra(
						"letter");
				tvSubject.setText(item.getMsgTitle());
				tvDatetime.setText(item.getSentTime());
				tvQuestion.setText(item.getMsgCont());
				tvAnswer.setText(item.getAnswCont());

				msgCode = item.getMsgCode();
				isCollect = true;
				isFavour = getIntent().getBooleanExtra("isFavour", false);
			}else{
				Toast.makeText(context, "数据异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// initView has already set isCollect from the extra, so a MyLetterItem gets no menu.
		if (isCollect) {
			getMenuInflater().inflate(R.menu.lz_menu_mayor_box, menu);

			// The favourite action is expected to be the first item of the menu resource, and its
			// icon reflects the flag passed in.
			MenuItem item = menu.getItem(0);
			item.setIcon(isFavour ? R.drawable.favour_checked
					: R.drawable.favour_normal);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isBack = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// back
			setResult(isFavour ? 22 : 21);
			finish();// back button
			break;
		case R.id.action_collect:
			// The flag and icon change before the server replies, and neither response handler
			// resets them.
			if (isFavour) {
				item.setIcon(R.drawable.favour_normal);
				isFavour = false;
				collectLetter(false, msgCode);
			} else {
				item.setIcon(R.drawable.favour_checked);
				isFavour = true;
				collectLetter(true, msgCode);
			}

			break;
		default:
			isBack = super.onOptionsItemSelected(item);
			break;
		}
		return isBack;
	}

	/**
	 * The parameter shadows the field: here it carries the new favourite state, true when the mark
	 * is being turned on.
	 */
	protected void collectLetter(boolean isCollect, String msgCode) {
		// The dialog stays up until one of the handlers below dismisses it.
		mProgressDialog = ProgressDialog.show(context, null, "正在提交，请稍候...");

		LZCollectLetterRequest request = new LZCollectLetterRequest();
		request.setCode(msgCode);
		HttpClientContext.getInstance().collectLetter(SharedKit.getUUID(context), isCollect, request,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						try {
							JsonParse result = new JsonParse(response);
							// Both branches show the server's respMsg. A respCode that cannot be
							// unboxed as an Integer throws and falls through to the generic
							// failure toast.
							if ((Integer) result.getAttr("respCode") == 100) {
								Toast.makeText(context,
										(String) result.getAttr("respMsg"),
										Toast.LENGTH_SHORT).show();
							} else {

								Toast.makeText(context,
										(String) result.getAttr("respMsg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, "操作失败，请稍后再试", Toast.LENGTH_SHORT)
									.show();
						} finally {
							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						// The failure path dismisses the dialog itself, because the finally above
						// covers only onSuccess.
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						Toast.makeText(context, "网络异常，请检查您的网络设置", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

}
