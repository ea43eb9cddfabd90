package cn.com.evsaria.obh.convenience.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import cn.com.evsaria.obh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose choices open in a PopupWindow placed at (axisX, axisY) with the given gravity,
 * dimming the window behind it to bgAlpha. Picking a choice selects it like a normal Spinner.
 */
public class LZMySpinner extends Spinner {
	private List<String> list = new ArrayList<String>();
	private int horizontal = Gravity.LEFT;
	private int vertical = Gravity.TOP;
	private int axisX;
	private int axisY;
	private float bgAlpha = 1f;
	private PopupWindow popup;

	public LZMySpinner(Context context, AttributeSet attrs) {
		// Dialog mode: the dropdown mode would also open its own list on a long press.
		super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setHorizontal(int gravity) {
		horizontal = gravity;
	}

	public void setVertical(int gravity) {
		vertical = gravity;
	}

	public void setAxisX(int x) {
		axisX = x;
	}

	public void setAxisY(int y) {
		axisY = y;
	}

	public void setBGAlpha(float alpha) {
		bgAlpha = alpha;
	}

	@Override
	public boolean performClick() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.lz_spinner_type_list, null);
		ListView listView = (ListView) view.findViewById(R.id.spinner_list);
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.lz_spinner_type_item,
				R.id.type_item, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				setSelection(position);
				popup.dismiss();
			}
		});
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
		setWindowAlpha(bgAlpha);
		popup.showAtLocation(this, horizontal | vertical, axisX, axisY);
		return true;
	}

	private void setWindowAlpha(float alpha) {
		if (getContext() instanceof Activity) {
			Window window = ((Activity) getContext()).getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.alpha = alpha;
			window.setAttributes(params);
		}
	}
}
