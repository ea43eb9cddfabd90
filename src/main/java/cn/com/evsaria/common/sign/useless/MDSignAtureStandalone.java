/*
 * Shows a centred popup where the user picks one of four stamp images from a grid, stamps it onto
 * a drawing area with a timestamp drawn under it, drags the stamp into place, and saves the area
 * as PNG files in the external cache directory. The constructor clears old temporary files, then
 * inflates the layout and wires every listener in initView. The stamp-button, touch and item-click
 * listeners share state through the fields stamp_resId, stamp_width and stamp_height. The chosen
 * stamp must be built with the stamp button before the OK button has a stamp to save. A listener
 * set through setSignatureListener is called once a save succeeds.
 */
package cn.com.evsaria.common.sign.useless;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.sign.view.CommonMethodUtil;
import cn.com.evsaria.common.sign.view.CommonUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MDSignAtureStandalone {
	private PopupWindow mPopupWindow;
	private Context context;
	private Resources resources;// 资源类
	private GridView choose_signature_gridview;
	private View show_stamp_view;
	private TextView prompt_textView;// 提示框
	private Button show_stamp_btn;
	private String[] signatureList_arr = null;
	private int kinggrid_billId;
	private int kinggrid_managerId;
	private int kinggrid_traditionalId;
	private int kinggridId;
	/**
	 * The index order matters: the grid's item-click switch relies on positions 0 to 3 matching
	 * this array when it decides which stamps show the password row.
	 */
	private int[] mThumbIds = new int[4];
	private OnSignatureListener signatureListener = null;
	/**
	 * Resource id of the stamp picked in the grid; it stays 0 until an item is clicked, and the
	 * stamp button does nothing while it is 0.
	 */
	private int stamp_resId;
	/**
	 * Pixel size of the last built stamp bitmap, set by the stamp button and applied again by the
	 * touch listener on ACTION_UP so the dragged button keeps its size.
	 */
	private int stamp_width;
	private int stamp_height;
	private InputMethodManager inputMethodManager;
	private int canvas_width;
	private int canvas_height;
	/**
	 * Fixed path of the intermediate PNG that the OK button writes and reads back; it is deleted
	 * first so a stale image cannot be saved as the result.
	 */
	private String exist_bitmap_path; // 存在即删除
	private File exist_bitmap_file;
	private String packageName;

	/**
	 * The canvas width and height become the size of the drawing area, and every drag is clamped
	 * to it. The popup is shown from inside the constructor.
	 */
	public MDSignAtureStandalone(Context mContext, int canvas_width, int canvas_height) {
		this.context = mContext;
		this.resources = context.getResources();
		this.packageName = context.getPackageName();
		this.kinggrid_billId = resources.getIdentifier("kinggrid_bill", "drawable", packageName);
		this.kinggrid_managerId = resources.getIdentifier("kinggrid_manager", "drawable", packageName);
		this.kinggrid_traditionalId = resources.getIdentifier("kinggrid_traditional", "drawable", packageName);
		this.kinggridId = resources.getIdentifier("kinggrid", "drawable", packageName);
		mThumbIds[0] = kinggrid_billId;
		mThumbIds[1] = kinggrid_managerId;
		mThumbIds[2] = kinggrid_traditionalId;
		mThumbIds[3] = kinggridId;
		this.canvas_height = canvas_height;
		this.canvas_width = canvas_width;
		this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		handleFile();
		showSignatureWindow();
	}

	/**
	 * 清理残留的临时图片文件
	 */
	private void handleFile(){
		// Both cache-directory file names are fixed, so each new instance overwrites or removes
		// the previous run's output.
		this.exist_bitmap_path = context.getExternalCacheDir().toString() + File.separator + "sign_bitmap.png";
		this.exist_bitmap_file = new File(exist_bitmap_path);
		if(this.exist_bitmap_file.exists()){
			this.exist_bitmap_file.delete();
		}
		File jpgFile = new File("mnt/sdcard/temp.jpg");
		if(jpgFile.exists()){
			jpgFile.delete();
		}
		File gifFile = new File("mnt/sdcard/temp.gif");
		if(gifFile.exists()){
			gifFile.delete();
		}
		File pngFile = new File("mnt/sdcard/temp.png");
		if(pngFile.exists()){
			pngFile.delete();
		}
	}

	/**
	 * 画布可供写字
	 */
	private void showSignatureWindow() {
		// The popup is match-parent wide and wrap-content high, and it takes focus so the password
		// field can receive typing.
		View popop_view = initView();

		mPopupWindow = new PopupWindow(popop_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		// With an Activity the popup is anchored to its decor view; otherwise the inflated view
		// itself is passed as the anchor.
		mPopupWindow.showAtLocation(context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : popop_view, Gravity.CENTER, 0, 0);
	}

	private View initView() {
		// Every layout and view id is resolved by name at runtime through getIdentifier, so the
		// host app's resources must define each of these names.
		int popup_window_standaloneId = resources.getIdentifier("popup_window_standalone", "layout", packageName);
		int titile_promptId = resources.getIdentifier("titile_prompt", "id", packageName);
		int sign_canvasId = resources.getIdentifier("sign_canvas", "id", packageName);
		int choose_signatureId = resources.getIdentifier("choose_signature", "id", packageName);
		int prompt_infoId = resources.getIdentifier("prompt_info", "id", packageName);
		int pwd_edittextId = resources.getIdentifier("pwd_edittext", "id", packageName);
		int closeId = resources.getIdentifier("close", "id", packageName);
		int okId = resources.getIdentifier("ok", "id", packageName);
		int show_stamp_viewId = resources.getIdentifier("show_stamp_view", "id", packageName);
		int show_stamp_btnId = resources.getIdentifier("show_stamp_btn", "id", packageName);
		int pwd_layoutId = resources.getIdentifier("pwd_layout", "id", packageName);
		int sign_btnId = resources.getIdentifier("sign_btn", "id", packageName);

		final View view = LayoutInflater.from(context).inflate(
				popup_window_standaloneId, null);
		final TextView title_textView = (TextView) view.findViewById(titile_promptId);
		final RelativeLayout writing_layout = (RelativeLayout) view.findViewById(sign_canvasId);
		this.choose_signature_gridview = (GridView) view.findViewById(choose_signatureId);
		this.prompt_textView = (TextView) view.findViewById(prompt_infoId);
		final EditText pwd_edittext = (EditText) view.findViewById(pwd_edittextId);
		final Button close_btn = (Button) view.findViewById(closeId);
		final Button ok_btn = (Button) view.findViewById(okId);
		this.show_stamp_view = (RelativeLayout) view.findViewById(show_stamp_viewId);
		this.show_stamp_btn = (Button) view.findViewById(show_stamp_btnId);
		final LinearLayout pwd_layout = (LinearLayout) view.findViewById(pwd_layoutId);
		final Button stamp_btn = (Button) view.findViewById(sign_btnId);
		
		title_textView.setText("请当前用户"+"name"+"签名盖章");
		// The drawing area gets the canvas size from the constructor; the touch listener below
		// uses its width and height as the drag bounds.
		writing_layout.setLayoutParams(new LinearLayout.LayoutParams(canvas_width, canvas_height));
		
		choose_signature_gridview.setAdapter(new ImageAdapter(context));
		
		show_stamp_btn.setOnTouchListener(new OnTouchListener() {
			// State kept across touch events of one gesture: the last raw screen point, and the
			// edges computed on the last move, which ACTION_UP turns into margins.
			int lastX, lastY;// 触摸点的坐标
			int left, top, right, bottom;// 对象边框

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates are used so the deltas stay correct while the button
					// itself moves under the finger.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					// 为两个可视框的左右上下赋值
					left = v.getLeft() + dx;
					top = v.getTop() + dy;
					right = v.getRight() + dx;
					bottom = v.getBottom() + dy;
					// 考虑边界问题
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					// Clamping against the parent keeps the stamp inside the drawing area; for
					// example, with a 500 px wide area and a 100 px button, a computed left of 450
					// gives right 550, which is cut to right 500 and left 400.
					int maxWidth = writing_layout.getWidth();// 父控件的宽度
					if (right > maxWidth) {
						right = maxWidth;
						left = right - v.getWidth();
					}
					int maxHeight = writing_layout.getHeight();// 父控件的高度
					if (bottom > maxHeight) {
						bottom = maxHeight;
						top = bottom - v.getHeight();
					}
					// layout() moves the view only until the next layout pass, so the position is
					// written into the layout params on ACTION_UP.
					v.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// Saves the final edges as margins, which keeps the stamp where it was dropped
					// after relayout; width and height come from the last built stamp.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) show_stamp_btn
							.getLayoutParams();
					layoutParams.leftMargin = left;
					layoutParams.topMargin = top;
					layoutParams.height = stamp_height;
					layoutParams.width = stamp_width;
					show_stamp_btn.setLayoutParams(layoutParams);
					break;
				}
				return true;
			}
		});
		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawing cache takes a snapshot of the stamp area as it is shown, including
				// the dragged stamp. It is turned off again right after the save so later
				// snapshots are not stale.
				show_stamp_view.setDrawingCacheEnabled(true);
				Bitmap stamp_bitmap_cache = show_stamp_view.getDrawingCache();
				if (stamp_bitmap_cache!=null) {
					// 保存盖章后的图片
					if(exist_bitmap_file.exists()){
						exist_bitmap_file.delete();
					}
					CommonMethodUtil.saveBitmap2File(exist_bitmap_path, stamp_bitmap_cache, CompressFormat.PNG);
				}
				show_stamp_view.setDrawingCacheEnabled(false);
				Bitmap stamp_bitmap = null;
				// The saved file is read back, and only a non-null bitmap counts as success; if no
				// snapshot was written, the user sees a toast and the popup stays open.
				if(exist_bitmap_file.exists()){
					stamp_bitmap = CommonMethodUtil.getBitmapFromFile(exist_bitmap_file);
				}
				if (stamp_bitmap != null) {
					// 保存最终签章图片
					String sign_bitmap_path = context.getExternalCacheDir().toString() + File.separator + "final_sign_bitmap.png";
					CommonMethodUtil.saveBitmap2File(sign_bitmap_path, stamp_bitmap, CompressFormat.PNG);
					String recordId = "001";
					Log.v("KinggridSignature", "save document history recordID is: " + recordId);
					if (TextUtils.isEmpty(recordId)) {
					}
					if (mPopupWindow != null) {
						mPopupWindow.dismiss();
					}
					// The listener is notified only after a successful save and after the popup is
					// dismissed.
					if (signatureListener != null) {
						signatureListener.onCloseWidndow();
					}
				} else {
					Toast.makeText(context,	"没有保存内容",Toast.LENGTH_LONG).show();
				}
			}
		});
		stamp_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves focus off the password field and hides the keyboard before the entry is
				// checked.
				stamp_btn.requestFocus();
				//隐藏软键盘
				inputMethodManager.hideSoftInputFromWindow(stamp_btn.getWindowToken(), 0);
				// The password row is visible only for the stamps that need it; its trimmed text
				// must equal the fixed value, or a failure message in red is shown and no stamp is
				// built.
				if (pwd_layout.getVisibility() == View.VISIBLE && !pwd_edittext.getText().toString().trim().equals("1234")) {
					prompt_textView.setTextColor(Color.RED);
					int open_failId = resources.getIdentifier("open_fail", "string", packageName);
					prompt_textView.setText(context.getString(open_failId));
				} else if (stamp_resId != 0) {
					Drawable stampFileBitMap = context.getResources().getDrawable(stamp_resId);
					if (stampFileBitMap != null) {
						// The timestamp bitmap is made at the stamp's intrinsic size, and both
						// bitmaps are passed to CommonUtil.groupBitmap; the button is then sized
						// from the returned bitmap.
						Bitmap group_sign_bitmap = CommonUtil.groupBitmap(drawableToBitmap(stampFileBitMap), 
								makeTextBitMap(stampFileBitMap.getIntrinsicWidth(), stampFileBitMap.getIntrinsicHeight(),
										new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
						stamp_width = group_sign_bitmap.getWidth();
						stamp_height = group_sign_bitmap.getHeight();
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) show_stamp_btn
								.getLayoutParams();
						// A newly built stamp always starts at the top-left of the stamp area,
						// replacing any earlier drag position.
						layoutParams.leftMargin = 0;
						layoutParams.topMargin = 0;
						layoutParams.height = stamp_height;
						layoutParams.width = stamp_width;
						show_stamp_btn.setLayoutParams(layoutParams);
						show_stamp_btn.setBackgroundDrawable(new BitmapDrawable(group_sign_bitmap));
						int open_successId = resources.getIdentifier("open_success", "string", packageName);
						prompt_textView.setText(context.getString(open_successId));
					} else {
						prompt_textView.setTextColor(Color.RED);
						int open_failId = resources.getIdentifier("open_fail", "string", packageName);
						prompt_textView.setText(context.getString(open_failId));
					}
				}
			}
		});
		choose_signature_gridview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						// Only the selection is stored here; the stamp is built when the stamp
						// button is pressed. Positions 1 and 2 show the password row, while 0 and
						// 3 hide it without removing its space.
						stamp_resId = mThumbIds[pos];
						switch (pos) {
						case 0:// kinggrid_bill
							pwd_layout.setVisibility(View.INVISIBLE);
							break;
						case 1:// kinggrid_manager
							pwd_layout.setVisibility(View.VISIBLE);
							break;
						case 2:// kinggrid_traditional
							pwd_layout.setVisibility(View.VISIBLE);
							break;
						case 3:// kinggrid
							pwd_layout.setVisibility(View.INVISIBLE);
							break;
						}
					}
				});
		return view;
	}

	/**
	 * Drawable转Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		// Opaque drawables use RGB_565, which has no alpha channel; all others use ARGB_8888 so
		// transparent pixels survive.
		Bitmap bitmap = Bitmap
				.createBitmap(
						w,
						h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// The drawable fills the whole bitmap at its intrinsic size, so the result is exactly w by
		// h pixels.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;

	}

	/**
	 * 根据string构建bitmap
	 * 
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @param value
	 *            文字
	 * @return
	 */
	private Bitmap makeTextBitMap(int width, int height, String value) {
		// The bitmap stays transparent except for the text, so when it is combined with the stamp
		// only the text shows.
		Bitmap mbmpTest = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(mbmpTest);
		canvasTemp.drawColor(Color.TRANSPARENT);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.BLACK);
		p.setAlpha(100);
		int textSizeInFullScreen = 18;
		int word_count = 19;
		// The canvas width equals width, so with integer division this works out to 18 for any
		// width of 19 or more; for example, width 200 gives 200/19 = 10, then 10*18/10 = 18.
		// Widths below 19 make the divisor 0 and throw.
		int textSize = (canvasTemp.getWidth() / word_count) * textSizeInFullScreen / (width / word_count);
		p.setTextSize(textSize);
		p.setTextAlign(Align.CENTER);
		// With CENTER alignment the text is centred horizontally, and its baseline sits on the
		// bottom edge, so it lines up with the bottom of the stamp.
		float cx = width / 2;
		float cy = height;
		canvasTemp.drawText(value, cx, cy, p);
		return mbmpTest;
	}

	/**
	 * Shows the four stamp drawables as fixed-size tiles, reading the outer class's id array.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled view already has its layout and scale type, so only the image is set
			// again below.
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new GridView.LayoutParams(60, 60));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(mThumbIds[position]);
			return imageView;
		}
	}

	/**
	 * Callback fired after the stamped image has been saved and the popup closed.
	 */
	public interface OnSignatureListener {

		/**
		 * 签章完成后关闭签章弹框
		 */
		void onCloseWidndow();
	}

	/**
	 * 设置签章回调
	 */
	public void setSignatureListener(OnSignatureListener signatureListener) {
		// May be set after construction because it is only read when the OK button succeeds;
		// passing null turns the callback off.
		this.signatureListener = signatureListener;
	}

}
