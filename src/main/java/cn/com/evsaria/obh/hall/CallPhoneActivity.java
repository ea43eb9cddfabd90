/*
 * Splits the phone extra into separate numbers, lists them in a dialog and opens the dialer on the
 * one picked. The activity has no layout of its own and ends as soon as the dialog closes.
 */
package cn.com.evsaria.obh.hall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the guide's telephone number(s) (extra "phone", may be null or hold several numbers) and
 * opens the dialer with the one chosen.
 */
public class CallPhoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String phone = getIntent().getStringExtra("phone");
		final List<String> numbers = new ArrayList<String>();
		if (phone != null) {
			// Separators are commas, semicolons, the ideographic enumeration comma and slashes, in
			// ASCII or full-width form; e.g. "0772-123，0772-456" gives two entries.
			for (String n : phone.split("[,，;；、/]+")) {
				// Pieces with no digit, such as a bare label, are dropped, and trimming happens
				// only after this check.
				if (n.matches(".*\\d.*")) {
					numbers.add(n.trim());
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("拨打电话");
		if (numbers.isEmpty()) {
			builder.setMessage("暂无联系电话");
		} else {
			builder.setItems(numbers.toArray(new String[numbers.size()]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dial(numbers.get(which));
				}
			});
		}
		builder.setNegativeButton("取消", null);
		// Picking a number, Cancel or a back press all dismiss the dialog, and dismissal finishes
		// the activity.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}

	private void dial(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Checks that some app can take ACTION_DIAL before starting it, because startActivity
		// throws when nothing resolves; without such an app a toast is shown instead.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			ToastUtil.showToast(this, "您没有安装相关应用");
		}
	}
}
