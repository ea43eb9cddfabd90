/*
 * Shows one message passed in from the list screen under the "messageItem" extra and, while it is
 * still unread (status 0), tells the server it was read. initView fills the four text views from
 * that item during onCreate, so the extra must be present before onResume checks the status. On
 * respCode 100 the item's status is set to 1 locally, which stops later resumes from sending the
 * read call again. The list screen marks the row read on its own when this screen returns.
 */
package cn.com.evsaria.obh.home.message;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.message.LZMessageItem;
import cn.com.evsaria.obh.net.HttpClientContext;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

public class LZViewMessageActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvSender;
    private TextView tvContent;
    private LZMessageItem messageItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lz_activity_message_detail);
        initView();
        addActionBar("");
    }

    private void initView(){
        tvTitle = (TextView) findViewById(R.id.tv_message_title);
        tvDate = (TextView) findViewById(R.id.tv_message_date);
        tvSender = (TextView) findViewById(R.id.tv_message_sender);
        tvContent = (TextView) findViewById(R.id.tv_message_content);
        messageItem = (LZMessageItem)getIntent().getSerializableExtra("messageItem");
        tvTitle.setText(messageItem.getTitle());
        tvDate.setText(messageItem.getSendTime());
        tvSender.setText(messageItem.getSender());
        tvContent.setText(messageItem.getContent());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the read call repeats on each return to this screen until a
        // successful reply has set the status to 1.
        if(messageItem.getStatus() == 0){
            readMessage(messageItem.getCode());
        }
    }
    /**
     * 阅读消息
     *
     * @param code SMS系统中的消息id
     */
    protected void readMessage(String code) {

        HttpClientContext.getInstance().getLZReadMessage(code, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int status, Header[] headers, String response) {
                try {
                    Gson gson=new Gson();
                    // Parsed into a plain Map rather than a typed response. A missing respCode or
                    // a malformed body ends in the catch block, which only prints the trace and
                    // leaves the status at 0.
                    Map result=gson.fromJson(response, Map.class);
                    // Gson 将数字解析为 Double
                    if(((Number)result.get("respCode")).intValue()== 100){
                        //更改status为1
                        messageItem.setStatus(1);
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure shows a toast but leaves the status unchanged, so the next resume
                // sends the call again.
                Toast.makeText(LZViewMessageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
