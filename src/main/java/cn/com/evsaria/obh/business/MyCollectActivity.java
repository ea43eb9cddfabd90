/*
 * Lists the names of items saved as favorites in the local SQLite store and opens the guide screen
 * for an item when it is tapped. onResume reloads the list each time the screen returns and
 * replaces collectList. Its order must match the adapter rows, because onItemClick indexes it by
 * row position.
 */
package cn.com.evsaria.obh.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.CollectEntity;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private List<CollectEntity> collectList ;
    private XListView listView;
    private TextView Tvtext;
    private ProgressBar bar;
    private SQLiteDao sd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvelist);
        sd = new SQLiteDao(this);
        collectList = new ArrayList();
        initViews();
        addActionBar("我的收藏");
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);


    }
    @Override
    protected void onResume() {
        super.onResume();
        // 展示收藏列表
        getData();
    }
    public void getData() {
        // Queried again on every resume, so changes made on other screens appear.
        collectList = sd.selectCollect();
        List<String> collects = new ArrayList();
        // With no favorites, the list and progress bar are hidden and only the empty message
        // shows.
        if (collectList.size() < 1) {
            //未查询到收藏列表

            listView.setVisibility(View.GONE);// 隐藏列表
            bar.setVisibility(View.GONE);
            // 隐藏进度
            Tvtext.setVisibility(View.VISIBLE);
            // 显示提示文字
            Tvtext.setText("您暂时还没有收藏事项");

        } else {
            // 收藏有事项
            for (int i = 0; i < collectList.size(); i++) {
                System.out.println("item name:"+collectList.get(i).itemName);
                collects.add(collectList.get(i).itemName);
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, collects);
            listView.setAdapter(arrayAdapter);
            listView.setVisibility(View.VISIBLE);
            // The progress bar is hidden in both branches, because reading the local store
            // finishes within this call.
            bar.setVisibility(View.GONE);
            Tvtext.setVisibility(View.GONE);

        }
    }

    private void initViews(){
        listView = (XListView) findViewById(R.id.listView);
        Tvtext = (TextView) findViewById(R.id.empty);
        bar = (ProgressBar) findViewById(R.id.loading);
        listView.setPullLoadEnable(true);// 可以加载更多
        listView.setPullRefreshEnable(false);//不可以刷新
        // With both pull actions off, the list changes only when getData runs.
        listView.setPullLoadEnable(false);//不可以加载更多
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 事项收藏向引导页面传送数据
        Intent intent = (Intent) Config.getInstance().getVersionCenter().getIntents(this).get("GuideActivity");
        // The position is shifted down by one before indexing, so row position 1 selects the first
        // entry of collectList.
        intent.putExtra("approveItem", collectList.get(position - 1).itemId);
        startActivity(intent);
    }
}
