/*
 * Shows the signed-in user's message list and opens a detail screen for a tapped message. On each
 * resume it either sends the user to login or builds an empty adapter and fetches messages for the
 * stored UUID. Messages are added to the adapter when the server answers with code 100. A tap
 * stores the row position in a static field and starts the detail screen for a result; when that
 * screen returns, the adapter marks the same position read. A cancelled login closes this screen.
 */
package cn.com.evsaria.obh.home.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZMessageListAdapter;
import cn.com.evsaria.obh.entity.server.message.LZMessageItem;
import cn.com.evsaria.obh.entity.server.message.LZMessageResp;
import cn.com.evsaria.obh.mycenter.LZLoginActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 留言板主页MessageActivity
 */
public class LZMessageActivity extends BaseActivity {

    private ListView listView;
    private ProgressBar barLoading;
    /**
     * Position of the last opened message, or -1 before any tap. It is static, so it is shared by
     * every instance of this screen and lasts for the life of the process.
     */
    private static int mCurrentItem = -1;
    private LZMessageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lz_activity_message);
        initView();
        addActionBar("消息");

    }

    /**
     * 初始化控件
     */
    protected void initView() {
        listView = (ListView) findViewById(R.id.message_listview);
        barLoading = (ProgressBar) findViewById(R.id.barloading);
    }

    @Override
    protected void onResume() {
        if (!SharedKit.isLogin(this)) {
            // 跳转登录
            Intent intent = new Intent(this, LZLoginActivity.class);
            // Request code 0x0a (10) is matched in onActivityResult. The list is not loaded on
            // this pass.
            startActivityForResult(intent, 0x0a);
        } else {
            // 加载消息列表
            loadMessage();
            // Every resume starts from a new empty list and a new adapter, so returning here
            // fetches the whole list again rather than keeping the old adapter.
            List<LZMessageItem> data = new ArrayList<LZMessageItem>();
            adapter = new LZMessageListAdapter(this, data);
            listView.setAdapter(adapter);
            // The listener keeps the same list object that was handed to the adapter and reads
            // tapped rows from it by position.
            listView.setOnItemClickListener(new ListItemOnClickListener(data));
        }

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0x0a:
                // 登录返回
                if (resultCode == 20) {
                    // 取消登录
                    System.out.println("cancel login");
                    finish();
                }
                break;

            // The detail layout id doubles as the request code, matching the one passed in
            // onItemClick. The read mark is applied whatever result code comes back.
            case R.layout.lz_activity_message_detail:
                // 查看消息详情返回
                if (mCurrentItem > -1) {
                    adapter.setRead(mCurrentItem);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载消息列表
     */
    protected void loadMessage() {
        // The response is parsed as LZMessageResp. Only respCode 100 counts as success; any other
        // code or a parse failure shows a toast. The spinner is hidden in every branch, including
        // network failure.
        HttpClientContext.getInstance().getLZMessaageList(SharedKit.getUUID(this), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    Gson gson = new Gson();
                    LZMessageResp result = gson.fromJson(response, LZMessageResp.class);
                    if (result.getRespCode() == 100) {
                        List<LZMessageItem> messageList = result.getRespData();
                        adapter.addData(messageList);
                    } else {
                        Toast.makeText(LZMessageActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LZMessageActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();

                } finally {
                    barLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                barLoading.setVisibility(View.GONE);
                Toast.makeText(LZMessageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 消息列表listView点击事件
     */
    protected class ListItemOnClickListener implements AdapterView.OnItemClickListener {
        private List<LZMessageItem> list;

        /**
         * @param list 消息列表
         */
        public ListItemOnClickListener(List<LZMessageItem> list) {
            this.list = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LZMessageItem item = list.get(position);
            Intent intent = new Intent(LZMessageActivity.this, LZViewMessageActivity.class);
            intent.putExtra("messageItem", item);
            // Stored before launching, so onActivityResult knows which row to mark read.
            mCurrentItem = position;
            startActivityForResult(intent, R.layout.lz_activity_message_detail);

        }

    }

}
