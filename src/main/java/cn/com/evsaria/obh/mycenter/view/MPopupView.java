/*
 * A custom layout that inflates the popuwindow_photo layout into itself and routes clicks on its
 * back and delete buttons to an OnPopClickListener. Both constructors inflate, look up the two
 * buttons and register this view as their click listener, in that order, since initListener needs
 * the buttons that initView finds. The listener may be given at construction or later through
 * setOnPopClickListener.
 */
package cn.com.evsaria.obh.mycenter.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.evsaria.obh.R;

/**
 * 自定义的PopupView,用于展示返回和删除
 */
public class MPopupView extends RelativeLayout implements View.OnClickListener {
	/** 定义一个根View,用于加载xml下的layout文件 */
	private View view;
	/** 返回键 */
	private Button ig_back;
	/** 删除键 */
	private Button ig_del;

	/** 定义自己接口 */
	private OnPopClickListener mOnPopClickListener;

	/**
	 * 在new该自定义popupView时需要传递OnPopClickListener变量
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            接口变量
	 */
	public MPopupView(Context context, OnPopClickListener listener) {
		super(context);
		mOnPopClickListener = listener;
		// View.inflate with this as root attaches the layout and returns the root, so view refers
		// to this MPopupView itself, and that is what onBack and onDel receive rather than the
		// clicked button.
		view = inflate(getContext(), R.layout.popuwindow_photo, this);
		initView(view);
		initListener();
	}

	/**
	 * Leaves the listener null, so clicks are ignored until setOnPopClickListener is called.
	 */
	public MPopupView(Context context) {
		super(context);
		view = inflate(getContext(), R.layout.popuwindow_photo, this);
		initView(view);
		initListener();
	}

	/**
	 * 设置点击监听事件
	 * 
	 * @param listener
	 *            回调方法
	 */
	public void setOnPopClickListener(OnPopClickListener listener) {
		mOnPopClickListener = listener;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 *            Layout父容器
	 */
	private void initView(View view) {
		ig_back = (Button) view.findViewById(R.id.ib_pop_back);
		ig_del = (Button) view.findViewById(R.id.ib_pop_del);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		ig_back.setOnClickListener(this);
		ig_del.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pop_back:
			if (mOnPopClickListener != null) {
				mOnPopClickListener.onBack(view);
			}
			break;
		case R.id.ib_pop_del:
			if (mOnPopClickListener != null) {
				mOnPopClickListener.onDel(view);
			}
			break;
		}
	}

	/** 用于自定义监听事件的接口 */
	public interface OnPopClickListener {
		void onBack(View v);

		void onDel(View v);
	}

}
