/*
 * Shows one appointment passed in through the intent and lets the user cancel it when it is still
 * open. initView fills the three text fields from the MyAppoItem extra and sets the button's label
 * and background from its status; a ButtonOnClickListener then asks for confirmation and calls
 * cancelAppo. The request's callback reads the server's reply, shows a toast for each result code,
 * and on success returns LZAppoListNewActivity.APPO_CANCEL to the caller and closes. The progress
 * dialog is kept in a field so that the asynchronous callbacks can dismiss it.
 */
package cn.com.evsaria.obh.mycenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.JsonParse;
import cn.com.evsaria.obh.entity.server.cancelAppo.CancelRespData;
import cn.com.evsaria.obh.entity.server.cancelAppo.LZCancelAppoResp;
import cn.com.evsaria.obh.entity.server.myappo.MyAppoItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 预约详情
 */
public class LZAppoDetailActivity extends BaseActivity {

    private TextView tvAppoName;
    private TextView tvAppoTime;
    private TextView tvAppoWindow;
    private Button btnAppoOper;
    /**
     * Created in the confirm handler and dismissed by both network callbacks; it stays null until
     * the user first confirms a cancel.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lz_activity_appo_detail);
        initView();
        addActionBar("预约详情");
    }

    protected void initView() {
        tvAppoName = (TextView) findViewById(R.id.tv_appo_name);
        tvAppoTime = (TextView) findViewById(R.id.tv_appo_datetime);
        tvAppoWindow = (TextView) findViewById(R.id.tv_appo_window);
        btnAppoOper = (Button) findViewById(R.id.btn_appo_oper);

        // If the extra is missing, nothing below runs, so the fields keep their layout defaults
        // and the button gets no click listener.
        MyAppoItem appoItem = (MyAppoItem) getIntent().getSerializableExtra("appoItem");
        if (appoItem != null) {
            tvAppoName.setText(appoItem.getAppoName());
            tvAppoWindow.setText(appoItem.getAppoWindow());
            // The end time is appended only when present, for example "date 09:00-09:30", or just
            // "date 09:00" when the end is null.
            String time = appoItem.getAppoDateShow() + " " + appoItem.getAppoTimeStartShow();
            if (appoItem.getAppoTimeEndShow() != null)
                time += "-" + appoItem.getAppoTimeEndShow();
            tvAppoTime.setText(time);

            // Status 0 means the appointment can still be cancelled and status 1 means it has
            // ended; any other status leaves the button's layout text and background unchanged.
            if (appoItem.getStatus() == 0) {
                btnAppoOper.setText("取消预约");
                btnAppoOper.setBackgroundResource(R.drawable.lz_appo_1);
            } else if(appoItem.getStatus() == 1) {
                btnAppoOper.setText("已结束");
                btnAppoOper.setBackgroundResource(R.drawable.lz_appo_0);
            }

            // The listener is attached for every status, but its onClick acts only when the label
            // reads the cancel text set above.
            btnAppoOper.setOnClickListener(new ButtonOnClickListener(this, appoItem));
        }
    }

    //设置按钮点击事件
    protected class ButtonOnClickListener implements View.OnClickListener {
        /**
         * The item is kept so the confirm handler can send its code to the server.
         */
        private MyAppoItem appoItem;
        private Context context;

        public ButtonOnClickListener(Context context, MyAppoItem appoItem) {
            this.appoItem = appoItem;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            //只有按钮显示为"取消预约"时才能取消预约
            if(btnAppoOper.getText().equals("取消预约")) {
                // 定义AlertDialog.Builder对象，弹出确认取消对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("您确认取消吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is shown before the request starts and is dismissed in the
                        // callback, whichever path the reply takes.
                        mProgressDialog = ProgressDialog.show(context,null, "正在提交...");
                        cancelAppo(SharedKit.getUUID(context), appoItem.getCode());
                    }
                });

                // The neutral button does nothing, so the dialog just closes and the appointment
                // is left unchanged.
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }

        }
    }

    /**
     * Sends the cancel request for the given user UUID and appointment code; the reply is handled
     * asynchronously in the callbacks below.
     */
    protected void cancelAppo(String uuid, String code) {
        HttpClientContext.getInstance().cancelAppo(uuid, code, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println("response:"+response);
                try {
                    Gson gson = new Gson();
                    LZCancelAppoResp result = gson.fromJson(response, LZCancelAppoResp.class);
                    // Response code 100 means the request was accepted; the actual outcome is then
                    // read from the result string inside respData.
                    if(result.getRespCode() == 100) {
                        CancelRespData respData = result.getRespData();
                        if(respData.getResult().equals("1")) {
                            Toast.makeText(LZAppoDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                            // The list activity checks for this result code in onActivityResult
                            // and reloads its appointments when it sees it.
                            LZAppoDetailActivity.this.setResult(LZAppoListNewActivity.APPO_CANCEL);
                            LZAppoDetailActivity.this.finish();
                        } else if(respData.getResult().equals("-1")) {
                            Toast.makeText(LZAppoDetailActivity.this, "预约不存在", Toast.LENGTH_SHORT).show();
                        } else if(respData.getResult().equals("-2")) {
                            Toast.makeText(LZAppoDetailActivity.this, "非本人预约", Toast.LENGTH_SHORT).show();
                        } else if(respData.getResult().equals("-3")) {
                            Toast.makeText(LZAppoDetailActivity.this, "服务器删除记录失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LZAppoDetailActivity.this, "服务器数据异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LZAppoDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JsonParse parse = new JsonParse(response);
                        Toast.makeText(LZAppoDetailActivity.this, parse.getAttr("respMsg").toString(), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // Used when the reply cannot even be parsed for respMsg.
                        Toast.makeText(LZAppoDetailActivity.this, "服务器数据异常", Toast.LENGTH_SHORT).show();
                    }
                } finally {
                    // Runs on every success path, including both error branches, so the dialog
                    // never stays on screen after a reply.
                    if(mProgressDialog!=null)
                        mProgressDialog.dismiss();
                }
            }
            @Override
            public void onFailure(int status, Header[] headers, String response, Throwable throwable) {
                Toast.makeText(LZAppoDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                if(mProgressDialog!=null)
                    mProgressDialog.dismiss();
            }
        });
    }
}
