/*
 * Shows a paged, searchable list of mayor's-mailbox letters and opens a detail screen for a tapped
 * letter. initView wires the type spinner, the search box and the pull-to-refresh list. Each of
 * them resets or advances the shared page, msgType and searchWord state and then calls
 * loadMayorLetter. That method requests one page of ten rows and tags the request with a sequence
 * number. Only the newest response reaches handleRespData, which decides whether more pages can be
 * pulled and passes the rows to addData; onWindowFocusChanged repositions the spinner popup once
 * view positions are known.
 */
package cn.com.evsaria.obh.convenience.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZMayorBoxLetterListAdapter;
import cn.com.evsaria.obh.adapter.LZMayorLetterTypeArrayAdapter;
import cn.com.evsaria.obh.entity.server.letter.LZMayorLetterRequest;
import cn.com.evsaria.obh.entity.server.letter.LZMayorLetterResp;
import cn.com.evsaria.obh.entity.server.letter.MayorLetterItem;
import cn.com.evsaria.obh.entity.server.letter.MayorLetterRespData;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 市长信箱界面
 */
public class LZMayorBoxActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Context context;
	private ProgressBar barLoading;
	private XListView listView;
	private EditText etSearch;
	private TextView tvType;
	private LZMySpinner spinner;
	
	private LZMayorLetterTypeArrayAdapter spinnerAdapter;
	private LZMayorBoxLetterListAdapter listAdapter;
	/**
	 * Backing list shared with listAdapter; each change to it is followed by notifyDataSetChanged
	 * so the list view stays in step.
	 */
	private List<MayorLetterItem> data;


	
	/**
	 * Holds the last page requested (stepped back if that request fails). loadMayorLetter
	 * increments it before sending, so 0 means the next request asks for page 1.
	 */
	protected int page = 0;//每页显示10条，分页，当前页
	/**
	 * Also used by handleRespData as the threshold for deciding whether a full page means more
	 * rows may follow.
	 */
	private static final int MAX_ROW = 10;//设置一页的记录数为10
	
	private int msgType;//信件类型（0 表示全部信件）
	private String searchWord;//查询关键字
	private int requestSeq;//sequence number of the latest request
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_mayor_box);
		
		initView();
		// Initial load with all types and no keyword; data is still empty, so loadMayorLetter
		// shows the progress bar and requests page 1.
		loadMayorLetter(0,"");
		
		addActionBar("市长信箱");
	}
	
	
	protected void initView(){
		context = this;
		data = new ArrayList<MayorLetterItem>();
		String[] items = getResources().getStringArray(R.array.lz_letter_type);
		List<String> list = Arrays.asList(items);
		
		listView = (XListView)findViewById(R.id.mayor_box_listview);
		tvType = (TextView)findViewById(R.id.tv_type);
		etSearch = (EditText)findViewById(R.id.et_search);
		barLoading = (ProgressBar)findViewById(R.id.bar_loading);
		
		spinner = (LZMySpinner)findViewById(R.id.spinner_type);
		spinner.setList(list);
		spinner.setHorizontal(3);//Gravity.LEFT = 3;
		spinner.setVertical(Gravity.TOP);
		spinner.setAxisX(20);
		// Starting popup offsets only; onWindowFocusChanged replaces them with values measured
		// from the laid-out views.
		spinner.setAxisY(420);
		spinner.setBGAlpha(0.7f);
		
		spinnerAdapter = new LZMayorLetterTypeArrayAdapter(this, R.layout.lz_spinner_type_item, R.id.type_item, list);
		listAdapter = new LZMayorBoxLetterListAdapter(this,data);
		spinner.setAdapter(spinnerAdapter);
		listView.setAdapter(listAdapter);

		
		
		//为 spinner 设置 item selector listener
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				msgType = position;
				// Clearing first makes loadMayorLetter see an empty list, so it shows the progress
				// bar and keeps load-more off until the new first page arrives.
				data.clear();//每次获取数据前先进行数据初始化
				listAdapter.notifyDataSetChanged();
				
				searchWord = etSearch.getText().toString();
				page = 0;
				loadMayorLetter(msgType,searchWord);//根据信件类型显示相应的数据（刷新数据）
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		//设置XListView
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page = 0;//刷新数据，需初始化page的值
				msgType = 0;
				searchWord = "";
				// Resetting the controls keeps them matching the unfiltered reload below; if
				// setSelection fires onItemSelected, that second load gets a newer sequence number
				// and only its response is applied.
				spinner.setSelection(0);//设置spinner为“全部类型”,刷新之后显示的是所有数据
				etSearch.setText("");//设置搜索框为空,刷新之后显示的是所有数据
				// Old rows stay visible while refreshing, because addData clears them only when
				// the page-1 response arrives.
				loadMayorLetter(0,"");//根据信件类型显示相应的数据（刷新数据）
			}
			
			@Override
			public void onLoadMore() {
				// Reuses the filter from the last selection or search; loadMayorLetter advances
				// page, e.g. from 2 to 3.
				loadMayorLetter(msgType,searchWord);//根据信件类型显示相应的数据（加载更多）
			}
		});
		
		
		
		listView.setOnItemClickListener(this);
		
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts both the keyboard's search action and a hardware Enter key; returning
				// true consumes the event so nothing else handles it.
				if(actionId == EditorInfo.IME_ACTION_SEARCH ||
						   (event != null && event.getKeyCode() ==  KeyEvent.KEYCODE_ENTER)){//点击“搜索”按钮
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			        imm.hideSoftInputFromWindow(LZMayorBoxActivity.this.getCurrentFocus().getWindowToken(),  
			        		InputMethodManager.HIDE_NOT_ALWAYS);
			        
					data.clear();//每次获取数据前先进行数据初始化
					listAdapter.notifyDataSetChanged();
					
					searchWord = etSearch.getText().toString();
					page = 0;
					loadMayorLetter(msgType,searchWord);//根据信件类型显示相应的数据（刷新数据）
					return true;
				}
				return false;
			}
		});
		
	}
	
	
	
	//定义请求地址url及其参数
	protected void loadMayorLetter(int msgType,String keyWord){
		
		// An empty list means a fresh query: the counter restarts so the increment below yields
		// page 1, and load-more stays off until handleRespData re-enables it.
		if(data.size() < 1){//如果没有数据，则显示加载提示
			barLoading.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(false);
			page = 0;
		}else{
			barLoading.setVisibility(View.GONE);//隐藏加载提示
		}
				
		page++;
		// Each request keeps its own number; both callbacks drop any response whose number is no
		// longer the latest, so a slow reply to an older filter cannot overwrite newer results.
		final int seq = ++requestSeq;

		LZMayorLetterRequest request = new LZMayorLetterRequest();
		request.setPage(""+page);
		request.setRows(""+MAX_ROW);//每页返回10条数据
		request.setKeyWord(keyWord);
		
		// Position 0 means all types and sends no type; otherwise the server index is one less,
		// e.g. position 3 sends "2".
		if(msgType != 0){
			//msgType=0 表示全部，不传类型；否则传给后台 msgType-1
			request.setMsgType(""+(msgType-1));
		}
		
		
		HttpClientContext.getInstance().getMayorLetter(SharedKit.getUUID(this),request,new TextHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,String response) {
				if(seq != requestSeq){
					return;
				}
				try {
					Gson gson = new Gson();
					LZMayorLetterResp result = gson.fromJson(response, LZMayorLetterResp.class);
					// Only respCode 100 counts as success; any other code, or a parse error caught
					// below, steps page back so the next load-more asks for the same page again.
					if(result.getRespCode() == 100){
						MayorLetterRespData respData = result.getRespData();//封装从后台获取的数据
						handleRespData(respData);//对从后台获取的数据进行添加和显示
						
					}else{
						page--;
						Toast.makeText(context, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					page--;
					Toast.makeText(context, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}finally{
					barLoading.setVisibility(View.GONE);//隐藏刷新图标
					listView.stopRefresh();//停止刷新
					listView.stopLoadMore();//停止加载更多
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if(seq != requestSeq){
					return;
				}
				page--;
				listView.stopRefresh();//停止刷新
				listView.stopLoadMore();//停止加载更多
				barLoading.setVisibility(View.GONE);
				Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			
		});
		
	}
	
	
	
	protected void handleRespData(MayorLetterRespData respData){
		listView.stopRefresh();//停止刷新
		listView.stopLoadMore();//停止加载更多
		
		List<MayorLetterItem> letterList = respData.getLetterList();

		// Load-more is offered only when the total exceeds one page and this page came back full;
		// e.g. total 25: pages 1 and 2 return 10 rows and keep it on, page 3 returns 5 and turns
		// it off. A total of exactly 10 also turns it off.
		if(respData.getTotal()>MAX_ROW && letterList.size() >= MAX_ROW ){
			listView.setPullLoadEnable(true);
			
		}else{
			listView.setPullLoadEnable(false);

		}
		addData(letterList);
	}
	
	
	//添加数据：page==1 表示第一页，先清空原有数据；page >1 表示加载更多
	protected void addData(List<MayorLetterItem> list){
		 // Clearing on page 1 makes a refresh or new filter replace the rows still shown instead
		 // of appending to them.
		 if(page == 1){
			 data.clear();
		 }
		 data.addAll(list);
		 listAdapter.notifyDataSetChanged();//使数据改变反应到UI上
	 }

	

	
	//设置item点击事件监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		MayorLetterItem letter = data.get(position-1);//当前点击项的数据，列表带有头部视图，所以减1
		
		Intent intent = new Intent(LZMayorBoxActivity.this, LZLetterDetailActivity.class);
		intent.putExtra("letter",letter);
		if(letter.getHasCollect()==1){
			intent.putExtra("isFavour", true);//设置默认的收藏状态（true：已收藏，false：未收藏）
		}else{
			intent.putExtra("isFavour", false);//设置默认的收藏状态（true：已收藏，false：未收藏）
		}
		startActivity(intent);
	}



	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){//解决spinner定位问题（显示在tab标签之下）
		
        	System.out.println("type y="+tvType.getY()+",listview="+listView.getY());
        	// Aligns the popup's left edge with the type label and its top with the list top plus
        	// the action bar height; these are read only once the window has focus, when the views
        	// are laid out.
        	spinner.setAxisX((int)tvType.getX());
        	spinner.setAxisY((int)listView.getY()+getActionBar().getHeight()-10);//-10 的目的是为了防止背景色出现一块空白

		}
        super.onWindowFocusChanged(hasFocus);
	}
	
}
