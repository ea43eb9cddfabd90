/*
 * IMDGridView that calls setAuthorization(true, true) and setCanDraw(true) from either
 * constructor, so each instance starts with both switched on.
 */
package cn.com.evsaria.common.sign.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手写版权归属改后的手写View
 *
 */
public class IRevisionMDGridView extends IMDGridView {

	public IRevisionMDGridView(Context c) {
		super(c);
		init();
	}

	public IRevisionMDGridView(Context c, AttributeSet as) {
		super(c, as);
		init();
	}
	
	private void init() {
		setAuthorization(true, true);
		setCanDraw(true);
	}
	
}
