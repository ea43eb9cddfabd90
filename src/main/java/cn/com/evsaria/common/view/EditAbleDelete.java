/*
 * A FormEditText that shows a clear icon in the right-hand compound drawable slot. The focus and
 * text callbacks decide whether the icon is shown, and a tap on the icon's area clears the text.
 * The icon is fetched once in init(). Until then, setClearIconVisible does nothing.
 */
package cn.com.evsaria.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.andreabaccega.widget.FormEditText;

/**
 * 带校验（FormEditText）和一键清除按钮的输入框。清除图标取布局里的drawableRight，没有则用系统图标；
 * 有焦点且有内容时显示，点击清空内容。
 */
public class EditAbleDelete extends FormEditText {
	private Drawable clearDrawable;

	public EditAbleDelete(Context context) {
		super(context);
		init();
	}

	public EditAbleDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// Slot 2 is the right-hand drawable, the same slot that setClearIconVisible later fills or
		// empties.
		Drawable d = getCompoundDrawables()[2];
		if (d == null) {
			d = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// The fallback icon is sized to 1.2 times the text size; for text of 20px the icon is
			// 24px square.
			int size = (int) (getTextSize() * 1.2f);
			d.setBounds(0, 0, size, size);
		}
		clearDrawable = d;
		// Hides the icon at the start, since the field has no focus yet.
		setClearIconVisible(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap must end between the inner edge of the right compound area and the right
		// padding, which is the icon's strip. The check for a non-null drawable means a hidden
		// icon cannot clear the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The icon shows only while focused with some text, and it hides again on losing focus.
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(isFocused() && text.length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		if (clearDrawable == null) {
			// 构造中（图标尚未取得）
			return;
		}
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables as they are. A disabled field never shows the
		// icon, even when visible is true.
		setCompoundDrawables(d[0], d[1], visible && isEnabled() ? clearDrawable : null, d[3]);
	}
}
