package cn.com.evsaria.obh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.com.evsaria.obh.mycenter.LZLoginActivity;
import cn.com.evsaria.obh.util.Config;

/**
 * Tells the user that the session has ended (extra "network_status" is the reason) and offers to
 * log in again.
 */
public class OffLineActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String status = getIntent().getStringExtra("network_status");
		new AlertDialog.Builder(this)
				.setTitle(status == null ? "下线通知" : status)
				.setMessage("您的登录已失效，请重新登录")
				.setCancelable(false)
				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent login = Config.getInstance().getVersionCenter()
								.getIntents(OffLineActivity.this).get("LoginActivity");
						// LZ has its own login screen, which its version center does not name.
						if (login == null) {
							login = new Intent(OffLineActivity.this, LZLoginActivity.class);
						}
						startActivity(login);
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
