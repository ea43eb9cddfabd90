/*
 * Runs the settings screen: it shows the app version, sizes the banner to the screen width, saves
 * the push preference and broadcasts start or stop, and offers the advice page, an update check
 * and logout. One click listener serves the three action rows, switching on the view id. Logout
 * shows a confirm dialog, then a progress dialog kept in mProgressDialog until the server replies;
 * on response code 100 it clears the stored login and verification flags and then calls exit. The
 * home button, back key and a completed logout all leave through exit, whose result code tells the
 * caller whether anyone is still logged in.
 */
package cn.com.evsaria.obh.mycenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.helper.IntentHelper;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.login.LZLogoutResp;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.ObhAppVersion;
import cn.com.evsaria.obh.util.SharedKit;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class LZSettingActivity extends BaseActivity {
    protected ObhAppVersion appVersion; // 用于更新

    protected ImageView ivBanner;
    private TextView tvVersion;
    private LinearLayout layoutAdvice;
    private LinearLayout layoutUpdate;
    private LinearLayout layoutLogout;
    private CheckBox checkPush;

    // 应用建议、检查新版本、退出的点击事件
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_advice: // 应用建议
                    // Stored by the server dialog, else the edition's own, as MainActivity reads it.
                    String appCenterUrl = SharedKit.getAppCenterUrl(LZSettingActivity.this);
                    if (appCenterUrl.length() == 0) appCenterUrl = Config.getInstance().getVersionCenter().getAppCenterUrl();
                    Intent intent = IntentHelper.getAppAdviceIntent(LZSettingActivity.this, appCenterUrl, true, true, true, false);
                    LZSettingActivity.this.startActivity(intent);
                    break;
                case R.id.ll_update: // 检查新版本
                    // FIRST is a shared static, so clearing it affects every reader of
                    // ObhAppVersion.FIRST, not only this screen.
                    appVersion.checkUpdate();
                    ObhAppVersion.FIRST = false;
                    SharedKit.setUpdateTime(LZSettingActivity.this, System.currentTimeMillis());
                    break;
                case R.id.ll_logout: // 退出
                    // Only a logged-in user is asked to confirm; the neutral button's handler is
                    // empty, so it just closes the dialog.
                    if (SharedKit.isLogin(LZSettingActivity.this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LZSettingActivity.this);
                        builder.setMessage("是否确认退出当前帐号？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        });

                        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.create().show();
                    } else {
                        Toast.makeText(LZSettingActivity.this, "抱歉，您当前未登录任何帐号", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lz_activity_setting);

        initView();
        setImageBanner();
        addActionBar("设置");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                exit();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Result code 23 tells the caller no one is logged in; after a successful logout this is the
     * code returned, because the login flag is cleared before exit runs.
     */
    protected void exit() {
        if (!SharedKit.isLogin(this)) {
            this.setResult(23);
        } else {
            this.setResult(RESULT_OK);
        }
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exit sets the result and finishes before the default back handling runs, so the caller
        // gets the same code as with the home button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        appVersion = new ObhAppVersion(this);

        ivBanner = (ImageView) findViewById(R.id.banner);
        // The banner image has to be set here, before setImageBanner reads it back to compute the
        // scaled height.
        ivBanner.setImageResource(Config.getInstance().getVersionCenter().getBannerDrawable());
        tvVersion = (TextView) findViewById(R.id.tv_app_version);
        layoutAdvice = (LinearLayout) findViewById(R.id.ll_advice);
        layoutUpdate = (LinearLayout) findViewById(R.id.ll_update);
        layoutLogout = (LinearLayout) findViewById(R.id.ll_logout);
        checkPush = (CheckBox) findViewById(R.id.check_push);

        // The checkbox is set before its listener is attached below, so restoring the saved state
        // sends no broadcast.
        if (SharedKit.isPush(this)) {
            checkPush.setChecked(true);
        } else {
            checkPush.setChecked(false);
        }

        // 设置版本号
        PackageInfo pi = null;
        // If the package lookup fails, the version text keeps its value from the layout.
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = "Ver " + pi.versionName; // 获得版本号
            tvVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 设置点击事件
        layoutAdvice.setOnClickListener(listener);
        layoutUpdate.setOnClickListener(listener);
        layoutLogout.setOnClickListener(listener);

        // 是否接收推送消息
        checkPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved first, then a broadcast asks the push component to start or
                // stop.
                SharedKit.setPush(LZSettingActivity.this, isChecked);
                if (isChecked) {
                    sendBroadcast(new Intent("cn.com.evsaria.obh.startpush"));
                } else {
                    sendBroadcast(new Intent("cn.com.evsaria.obh.stoppush"));
                }
            }
        });
    }

    public void setImageBanner() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        // Assumes the drawable is a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        BitmapDrawable bd = (BitmapDrawable) ivBanner.getDrawable();
        Bitmap bitmap = bd.getBitmap();
        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();

        ViewGroup.LayoutParams params = ivBanner.getLayoutParams();
        params.width = (int) screenWidth;
        // Scales the height by the same factor as the width to keep the aspect ratio: a 720x240
        // bitmap on a 1080-pixel-wide screen becomes 1080x360.
        params.height = (int) (screenWidth / imgWidth * imgHeight);
        ivBanner.setLayoutParams(params);
    }

    /**
     * Kept as a field so the request's callbacks can dismiss the dialog that logout opened.
     */
    ProgressDialog mProgressDialog = null;

    protected void logout() {

        mProgressDialog = ProgressDialog.show(this, null, "正在退出...");
        // The reply comes back as raw text and is parsed with Gson into LZLogoutResp.
        HttpClientContext.getInstance().LZLogout(SharedKit.getUUID(this), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    Gson gson = new Gson();
                    LZLogoutResp result = gson.fromJson(response, LZLogoutResp.class);

                    // 返回码为100时，直接完成
                    if (result.getRespCode() == 100) {
                        // Both flags are cleared before exit, which checks SharedKit.isLogin to
                        // pick the result code.
                        SharedKit.setLogin(LZSettingActivity.this, false);
                        SharedKit.setLZVerifyFlag(LZSettingActivity.this, false);
                        // The stop broadcast is sent only when the push service reports a
                        // connection.
                        if (PushManager.isConnected(LZSettingActivity.this)) {
                            sendBroadcast(new Intent("cn.com.evsaria.obh.stoppush"));
                        }
                        exit();
                        Toast.makeText(LZSettingActivity.this, "您已成功退出当前帐号", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LZSettingActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Catches unparsable text and a null result, since Gson returns null for empty
                    // input; both show the same toast as a code other than 100.
                    e.printStackTrace();
                    Toast.makeText(LZSettingActivity.this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } finally {
                    // The finally block closes the dialog on every outcome of the success path,
                    // including exceptions.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failure path dismisses the dialog directly; logout assigned it before the
                // request was sent.
                mProgressDialog.dismiss();
                Toast.makeText(LZSettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
