package cn.com.evsaria.obh.hbt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.hbt.adapter.ExpressInfoItemAdapter;
import cn.com.evsaria.obh.hbt.entity.ExpressActionItem;
import cn.com.evsaria.obh.mycenter.view.BillListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述： 快递信息自定义view
 */
public class ExpressInfoView extends RelativeLayout {
	private Context context;
	private BillListView lvExpress;
	private List<ExpressActionItem> actions = new ArrayList<ExpressActionItem>();

	public ExpressInfoView(Context context) {
		this(context, null);

	}

	public ExpressInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/**
	 * All three constructors end here, so the layout is inflated and the list filled exactly once
	 * per instance, whichever constructor the inflater calls.
	 */
	public ExpressInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		// Must run after initView, because it hands the adapter to lvExpress, which initView looks
		// up.
		setVaule();
	}

	/**
	 * 功能：初始化控件
	 */
	private void initView() {

		// Passing this as root attaches the layout to this view, so the returned view is this and
		// findViewById searches the inflated children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.hbt_view_express_info, this);
		lvExpress = (BillListView) view.findViewById(R.id.hbt_express_lv_info);
	}

	/**
	 * 功能：填充数据
	 */
	private void setVaule() {
		actions.add(new ExpressActionItem("邮政快递员上门揽件", "2015-03-16", "12:00"));
		actions.add(new ExpressActionItem("快件从广州天河区发往广州越秀区", "2015-03-18",
				"10:00"));
		actions.add(new ExpressActionItem("广州越秀区派件员正在派件", "2015-03-20", "16:00"));
		actions.add(new ExpressActionItem("快件已经签收", "2015-03-21", "17:00"));
		ExpressInfoItemAdapter adapter = new ExpressInfoItemAdapter(actions,
				context);
		lvExpress.setAdapter(adapter);
	}
}
