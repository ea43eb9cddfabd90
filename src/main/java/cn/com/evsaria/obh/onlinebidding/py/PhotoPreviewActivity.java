/*
 * Shows one image full screen in a PhotoView and lets the user leave through a popup bar. The
 * image comes from the "imagePath" extra through ImageLoader, or from a reduced-size bitmap read
 * from a file under the external cache directory named by the "bitmap" extra. Each onshown
 * callback from the PhotoView toggles the popup, which is created on the first call and positioned
 * just below the status bar.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.mycenter.util.ScreenUtil;
import cn.com.evsaria.obh.mycenter.view.MPopupView;
import cn.com.evsaria.obh.util.BitmapTools;
import cn.com.evsaria.obh.util.photo.PhotoView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoPreviewActivity extends Activity implements PhotoView.OnShowListener {
	private Intent mIntent;
	private PhotoView mPhotoView;
	private String imagePath;
	private Bitmap bitmap;

	/*----------弹出窗口----------*/
	private PopupWindow popupWindow;
	private MPopupView popupView;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photopreview);
		mIntent = getIntent();
		initView();
		initDatas();
		initListener();
	}

	// 初始化控件
	private void initView() {
		mPhotoView = (PhotoView) findViewById(R.id.photo_preview);
	}

	// 读取数据
	private void initDatas() {
		if (mIntent != null) {
			imagePath = mIntent.getStringExtra("imagePath");
			if (imagePath != null) {
				// 使用ImageLoader加载图片
				ImageLoader.getInstance().displayImage(imagePath, mPhotoView);
			}
			// Both extras are checked in turn, and the imagePath field ends up holding the second
			// one. The extra is appended directly to the cache directory path, so it must begin
			// with a path separator.
			imagePath = mIntent.getStringExtra("bitmap");
			if (imagePath != null) {
				bitmap = BitmapTools.getSmallBitmap(getExternalCacheDir().getAbsolutePath()+imagePath);
				mPhotoView.setImageBitmap(bitmap);
			}
		}
	}

	// 绑定事件
	private void initListener() {
		mPhotoView.setOnShownListener(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a visible popup before the activity goes, so its window is not left attached
		// to a finished activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onshown() {
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else if (popupView==null) {
			initPopupWindow();
		}else {
			popupWindow.showAtLocation(mPhotoView, Gravity.TOP, 0, ScreenUtil.getStatusBarHeight(this));
		}

	}

	@SuppressLint("NewApi")
	private void initPopupWindow() {
		popupView = new MPopupView(this);
		// The popup spans the screen width and takes focus; the transparent background gives it a
		// backdrop without covering the image. Of its actions, only back does anything, and it
		// closes the preview.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		//加载PopupWindow位置屏幕顶部
		popupWindow.showAtLocation(mPhotoView, Gravity.TOP, 0, ScreenUtil.getStatusBarHeight(this));
		//给PopupWindows设置加载从上之下的动画效果
		popupWindow.setAnimationStyle(R.style.popwin_anim_stype);
		//自定义view点击事件
		popupView.setOnPopClickListener(new MPopupView.OnPopClickListener() {

			@Override
			public void onDel(View v) {

			}

			@Override
			public void onBack(View v) {
				finish();
			}
		});

		popupWindow.update();
	}
}
