/*
 * A compound view that inflates a layout holding a BillListView and shows a list of
 * ExpressActionItem entries in it through an ExpressInfoItemAdapter; callers pass the list to
 * setVaule after construction.
 */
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

import java.util.List;

/*
 * 描述： 快递信息自定义view
 */
public class ExpressInfoView extends RelativeLayout {
	private Context context;
	private BillListView lvExpress;

	public ExpressInfoView(Context context) {
		this(context, null);

	}

	public ExpressInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/**
	 * All three constructors end here, so the layout is inflated exactly once per instance,
	 * whichever constructor the inflater calls.
	 */
	public ExpressInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * 功能：初始化控件
	 */
	private void initView() {

		// Passing this as root attaches the inflated layout to this RelativeLayout, so the
		// returned view is this view and findViewById searches its new children.
		View view = LayoutInflater.from(context).inflate(
				R.layout.hbt_view_express_info, this);
		lvExpress = (BillListView) view.findViewById(R.id.hbt_express_lv_info);
	}

	/**
	 * 功能：填充数据
	 */
	public void setVaule(List<ExpressActionItem> actions) {
		// Each call builds a new adapter over the given list and replaces any earlier one.
		ExpressInfoItemAdapter adapter = new ExpressInfoItemAdapter(actions,
				context);
		lvExpress.setAdapter(adapter);
	}
}
