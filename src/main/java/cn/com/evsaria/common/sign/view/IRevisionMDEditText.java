/*
 * EditText that starts with its drawing cache enabled, whichever constructor runs, so
 * getDrawingCache can supply a bitmap of it.
 */
package cn.com.evsaria.common.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手写版权归属改后（的多行编辑框View）
 */
public class IRevisionMDEditText extends EditText {
	
	public IRevisionMDEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public IRevisionMDEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IRevisionMDEditText(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Clearing first makes the 1500 appended backspace characters the whole initial text.
		setText("");
		setDrawingCacheEnabled(true);
		// 预先填充1500个退格字符
		for(int i=0; i<1500; i++) {
			append("\b");
		}
	}
	
}
