/*
 * Lists bookable time slots, pairing each schedule entry with the status entry at the same index,
 * and books a slot when its button is tapped. getView shows the slot's begin-end span and a button
 * that is enabled only while places remain. A tap calls book with the slot code and the status
 * date. book sends the user to login when not logged in; otherwise it asks HttpClientContext to
 * confirm and, on respCode 100, opens LZAppoResultActivity with the parsed ConAppoRespData. Any
 * other outcome ends in a toast.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.convenience.activity.LZAppoResultActivity;
import cn.com.evsaria.obh.entity.server.appo.AppoScheduleItem;
import cn.com.evsaria.obh.entity.server.appo.AppoStatusItem;
import cn.com.evsaria.obh.entity.server.appo.ConAppoRespData;
import cn.com.evsaria.obh.mycenter.LZLoginActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The time slots of a window on the chosen date: scheduleList[i] is the slot, statusList[i] its
 * places left that day. A slot with places left can be booked (A9); the booking is then shown by
 * LZAppoResultActivity.
 */
public class LZAppoTimeListAdapter extends BaseAdapter {
	private Context context;
	private List<AppoScheduleItem> scheduleList;
	/**
	 * Must be at least as long as scheduleList, because getCount follows scheduleList only and
	 * getView reads the same index from both lists.
	 */
	private List<AppoStatusItem> statusList;

	public LZAppoTimeListAdapter(Context context, List<AppoScheduleItem> scheduleList,
			List<AppoStatusItem> statusList) {
		this.context = context;
		this.scheduleList = scheduleList;
		this.statusList = statusList;
	}

	@Override
	public int getCount() {
		return scheduleList.size();
	}

	@Override
	public Object getItem(int position) {
		return scheduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_appo_time_item, parent,
					false);
		}
		final AppoScheduleItem slot = scheduleList.get(position);
		final AppoStatusItem status = statusList.get(position);
		((TextView) convertView.findViewById(R.id.tv_time_item)).setText(slot.getBegin() + "-"
				+ slot.getEnd());
		Button btnAppo = (Button) convertView.findViewById(R.id.btn_appo);
		// A remain of 3 gives "预约(余3)" and an enabled button; 0 or less gives "已约满" and a disabled
		// one, so no click can reach book.
		boolean free = status.getRemain() > 0;
		btnAppo.setText(free ? "预约(余" + status.getRemain() + ")" : "已约满");
		btnAppo.setEnabled(free);
		// A new listener is set on every bind, so a recycled button books the slot now shown
		// rather than the one it was first built for.
		btnAppo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book(slot.getCode(), status.getDate());
			}
		});
		return convertView;
	}

	private void book(String code, String date) {
		// Booking needs the stored login; without it the user is sent to LZLoginActivity and no
		// request goes to the server.
		if (!SharedKit.isLogin(context)) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			context.startActivity(new Intent(context, LZLoginActivity.class));
			return;
		}
		HttpClientContext.getInstance().confirmAppo(SharedKit.getUUID(context), code, date,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						try {
							JSONObject result = new JSONObject(response);
							// Only respCode 100 counts as success. A missing or non-numeric
							// respCode reads as 0 and falls to the message toast, which shows
							// respMsg, or "预约失败" when respMsg is absent.
							if (result.optInt("respCode") == 100) {
								ConAppoRespData data = new Gson().fromJson(
										result.getJSONObject("respData").toString(),
										ConAppoRespData.class);
								Intent intent = new Intent(context, LZAppoResultActivity.class);
								// ConAppoRespData travels as an intent extra, so it must be
								// Serializable or Parcelable for putExtra to accept it.
								intent.putExtra("respData", data);
								context.startActivity(intent);
							} else {
								Toast.makeText(context, result.optString("respMsg", "预约失败"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Invalid JSON, a missing respData object or a Gson failure all land
							// here and show a generic data-error toast instead of ending the
							// callback with an exception.
							e.printStackTrace();
							Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String response,
							Throwable throwable) {
						// Called for HTTP error codes and connection failures alike; statusCode
						// and response are not looked at.
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
