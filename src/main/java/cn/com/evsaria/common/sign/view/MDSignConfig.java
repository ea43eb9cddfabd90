/*
 * Shows a popup panel where the user picks a pen type, color and width. The starting values come
 * from a private SharedPreferences file, and the picks are pushed to an IMDGridView and saved back
 * only when the close button is pressed. The constructors store the preference key names and call
 * init to open the preferences. All but the Context-only constructor then call showSettingWindow,
 * which builds the panel through initSettingView and shows it centered. Listeners on the seek bar
 * and the two grid views update the shared fields changeColor, changeWidth, changeType,
 * DEFAULT_PENSIZE and pen. Layouts, ids and drawables are looked up by name at runtime in the
 * context's package.
 */
package cn.com.evsaria.common.sign.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.evsaria.common.R;

public class MDSignConfig  {
	
	// declare a popupwindow
	private PopupWindow mSettingWindow;
	private Context context;
	/**
	 * Pending selections set by the panel's listeners; the close button copies them to the grid
	 * view and to preferences.
	 */
	private int changeColor;
	private float changeWidth;
	private int changeType = 0;
	private IMDGridView mdGridView;
	private Resources  resources;
	private String packageName;
	
	//Minimum pen width of the current pen type
	private int DEFAULT_PENSIZE;
	/**
	 * Preference keys for the stored width, color and type; the constructors replace them only
	 * with non-empty names.
	 */
	private String penMaxSizeName = "penMaxSize";
    private String penColorName = "penColor";
    private String penTypeName = "penType";
	private String pen = "";		//Brush type: steel pen, brush pen, pencil or watercolor pen
	/**
	 * Also the allowed range of the width, so a loaded width is kept between DEFAULT_PENSIZE and
	 * DEFAULT_PENSIZE plus this value.
	 */
	private int progress = 10;		//Maximum of the width seek bar
	
	/**
	 * Opened by init; the read and save helpers use these, so init must run before the panel is
	 * built.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	//Preset pen colors: teal, blue, dark red, gray, black, light gray, orange, light green, red, green
	private static final int[] m_penColors = { Color.argb(255, 44, 152, 140),  Color.argb(255, 48, 115, 170),
											    Color.argb(255, 139, 26, 99), Color.argb(255, 112, 101, 89), 
											   Color.argb(255, 40, 36, 37), Color.argb(255, 226, 226, 226),
											   Color.argb(255, 219, 88, 50), Color.argb(255, 129, 184, 69),
											   Color.argb(255, 255, 0, 0), Color.argb(255, 0, 255, 0) };
	
	//Define the brush type
	public static final int TYPE_BALLPEN = 0;
	/**
	 * The type values match positions in ImageAdapter's image list, so a clicked position is used
	 * directly as the type.
	 */
	public static final int TYPE_BRUSHPEN = 1;
	public static final int TYPE_PENCIL = 2;
	public static final int TYPE_WATERPEN = 3;
	
	/**
	 * Opens the preferences but shows no panel and leaves mdGridView unset.
	 */
	public MDSignConfig(Context mContext) {
		context = mContext;
		init();
	}

	/**
	 * Keeps the default range of 10 for the seek bar and shows the panel at once with the given
	 * popup size.
	 */
	public MDSignConfig(Context mContext, IMDGridView mdGridView, String penMaxSizeName, String penColorName, String penTypeName, int width, int height) {
		context = mContext;
		this.mdGridView = mdGridView;
		if(!TextUtils.isEmpty(penMaxSizeName)) this.penMaxSizeName = penMaxSizeName;
		if(!TextUtils.isEmpty(penColorName)) this.penColorName = penColorName;
		if(!TextUtils.isEmpty(penTypeName))  this.penTypeName = penTypeName;
		init();
		showSettingWindow(null, width, height);
	}

	/**
	 * Sets the seek bar range before the panel is built, because initSettingView reads progress
	 * while building it.
	 */
	public MDSignConfig(Context mContext, IMDGridView mdGridView, String penMaxSizeName, String penColorName, String penTypeName, int width, int height, int progress) {
		context = mContext;
		this.mdGridView = mdGridView;
		if(!TextUtils.isEmpty(penMaxSizeName)) this.penMaxSizeName = penMaxSizeName;
		if(!TextUtils.isEmpty(penColorName)) this.penColorName = penColorName;
		if(!TextUtils.isEmpty(penTypeName))  this.penTypeName = penTypeName;
		this.progress = progress;
		init();
		showSettingWindow(null, width, height);
	}
	
	/**
	 * When parentView is not null it anchors the popup in place of the activity's window.
	 */
	public MDSignConfig(View parentView, Context mContext, IMDGridView mdGridView, String penMaxSizeName, String penColorName, String penTypeName, int width, int height, int progress) {
		context = mContext;
		this.mdGridView = mdGridView;
		if(!TextUtils.isEmpty(penMaxSizeName)) this.penMaxSizeName = penMaxSizeName;
		if(!TextUtils.isEmpty(penColorName)) this.penColorName = penColorName;
		if(!TextUtils.isEmpty(penTypeName))  this.penTypeName = penTypeName;
		this.progress = progress;
		init();
		showSettingWindow(parentView, width, height);
	}

	/**
	 * Each call inflates a fresh panel and replaces mSettingWindow. The popup is focusable so it
	 * takes touch and key input. It is centered on parentView when one is given, else on the
	 * activity's decor view, else on its own content view.
	 */
	public void showSettingWindow(View parentView, int width, int height) {
		View view = initSettingView(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mSettingWindow = new PopupWindow(view, width, height);
        mSettingWindow.setFocusable(true);
        mSettingWindow.setOutsideTouchable(false);
        if(parentView != null) {
        	mSettingWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }else if(context instanceof Activity) {
        	mSettingWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }else {
        	mSettingWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
	}

	private void init() {
		// MODE_PRIVATE keeps the file to this app; one editor is kept and reused by every save.
		sharedPreferences = context.getSharedPreferences("pen_info", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@SuppressLint("InflateParams")
	private View initSettingView(int mWidth, int mHeight) {

		// Stored in fields because the adapters below also resolve resources by name.
		resources = context.getResources();
		packageName = context.getPackageName();
        int pensettingId = resources.getIdentifier("pensetting", "layout", packageName);   // R.layout.pensetting
        int widthID = resources.getIdentifier("width", "id", packageName); // R.id.width
        int seeksetID = resources.getIdentifier("seekset", "id", packageName); // R.id.seekset
        int textshowID = resources.getIdentifier("textshow", "id", packageName); // R.id.textshow
        int btn_close_settingID = resources.getIdentifier("btn_close_setting", "id", packageName); // R.id.btn_close_setting

        // Inflated with no parent, so the root's layout params are not applied; the PopupWindow's
        // width and height size it instead.
        View settingView = LayoutInflater.from(context).inflate(pensettingId, null);
        final TextView width_textView = (TextView) settingView.findViewById(widthID);
        final SeekBar seekBar = (SeekBar) settingView.findViewById(seeksetID);
        final TextView lineshow = (TextView) settingView.findViewById(textshowID);
        Button closeWindowButton = (Button) settingView.findViewById(btn_close_settingID);
        
        //Synchronize the maximum brush size
        seekBar.setMax(progress);
        //What is the default color of the brush.
        int color = getPenColorFromXML(penColorName);
        //Brush maximum specified
        int penSize = (int) getPenMaxSizeFromXML(penMaxSizeName);
        // The stored type picks the minimum width and the label; an unknown value falls back to
        // the ball pen case.
        changeType = getPenTypeFromXML(penTypeName);
        //Brush types: steel pen, brush pen, pencil, watercolor pen
        switch (changeType) {
		case TYPE_BRUSHPEN:
			DEFAULT_PENSIZE = 70;
			pen = "\u6bdb\u7b14";
			break;
			
		case TYPE_PENCIL:
			DEFAULT_PENSIZE = 5;
			pen = "\u94c5\u7b14";
			break;
		case TYPE_WATERPEN:
			DEFAULT_PENSIZE = 30;
			pen = "\u6c34\u5f69\u7b14";
			break;
			
		case TYPE_BALLPEN:
		default:
			DEFAULT_PENSIZE = 5;
			pen = "\u94a2\u7b14";
			break;
		}
        
        //Clamp the pen size to the allowed range
		if(penSize < DEFAULT_PENSIZE) penSize = DEFAULT_PENSIZE;
		// With the defaults, the stored width 31.949999 is cast to 31. The ball pen minimum of 5
		// plus the range of 10 caps it at 15, so the seek bar starts at 10. For the brush pen, 31
		// is raised to 70 and the seek bar starts at 0.
		if(penSize > (DEFAULT_PENSIZE + progress)) penSize = DEFAULT_PENSIZE + progress;

		//The width of the display
        width_textView.setText(pen + "\u5bbd\u5ea6:" +penSize);
		//Set the current value of the SEEKBAR
        seekBar.setProgress(penSize - DEFAULT_PENSIZE);
        //Pen background
        lineshow.setBackgroundColor(color);
        
		//Close the current panel
        closeWindowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Applies the pending picks to the grid view first, then saves type, color and
				// width, each with its own synchronous commit, then closes the popup.
				if(mSettingWindow != null) {
					mdGridView.setPenColor(changeColor);
					mdGridView.setPenSize(changeWidth);
					mdGridView.setPenType(changeType);
					setPenTypeToXML(changeType);
					setPenColorToXML(changeColor);
					setPenMaxSizeToXML(changeWidth);
					mSettingWindow.dismiss();
				}
			}
		});
        
        
        //Adjust the brush size dynamically
        final int penSizeTemp = penSize;
        final RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) lineshow.getLayoutParams(); //Get the current layout
        // The preview bar's height is the width divided by 1.5, truncated; for example 15 gives
        // 10.
        linearParams.height = (int) (penSizeTemp / 1.5); // Effect of width adjustment

        lineshow.setLayoutParams(linearParams);  // Refresh show

     	//As long as the value of the width of the brush (pencil) property dynamically change the width of the view in the panel is also changing
        changeColor = color;
        // Seeds the pending values, so closing without changes writes back the loaded color and
        // the clamped width.
        changeWidth = penSize;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				// The progress parameter shadows the field: here it is the seek bar's current
				// offset, which is added to the current type's minimum.
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					linearParams.height = (int) ((DEFAULT_PENSIZE + progress) / 1.5);
					lineshow.setLayoutParams(linearParams);
					changeWidth = DEFAULT_PENSIZE + progress;
					width_textView.setText(pen + "\u5bbd\u5ea6\uff1a" + (DEFAULT_PENSIZE + progress));
				}
			});

        // Select Brush color panel
        int pen_color_selectorID = resources.getIdentifier("pen_color_selector", "id", packageName); // R.id.pen_color_selector
        final GridView penColor_gridView = (GridView) settingView.findViewById(pen_color_selectorID);
        penColor_gridView.setAdapter(new ColorAdapter(context));
        penColor_gridView.requestFocus(); 
        penColor_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The color is taken from m_penColors by position, not from the adapter's
					// typed array.
					changeColor = m_penColors[position];
					lineshow.setBackgroundColor(changeColor);
				}
			});
        
        // Select the brush type panel
        int pen_type_selectorID = resources.getIdentifier("pen_type_selector", "id", packageName);
        final GridView penType_gridView = (GridView) settingView .findViewById(pen_type_selectorID); 
        penType_gridView.setAdapter(new ImageAdapter(context));
        penType_gridView.requestFocus();
        penType_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Starts at 0, so the clamp below always sets it to the new type's minimum;
					// for example, picking the brush pen shows 70 and moves the seek bar to 0.
					int penSizeTemp = 0;
					changeType = position;
					switch (position) {
					case TYPE_BRUSHPEN:
						DEFAULT_PENSIZE = 70;
						pen = "\u6bdb\u7b14";
						break;
						
					case TYPE_PENCIL:
						DEFAULT_PENSIZE = 5;
						pen = "\u94c5\u7b14";
						break;
						case TYPE_WATERPEN:
							DEFAULT_PENSIZE = 30;
							pen = "\u6c34\u5f69\u7b14";
							break;
							
					case TYPE_BALLPEN:
					default:
						DEFAULT_PENSIZE = 5;
						pen = "\u94a2\u7b14";
						break;
					}
					
					//重置显示的宽度
					if(penSizeTemp < DEFAULT_PENSIZE) {
						penSizeTemp = DEFAULT_PENSIZE;
    				}
    				// Here progress is the field, the seek bar range, since no parameter shadows
    				// it in this listener.
    				if(penSizeTemp > (DEFAULT_PENSIZE + progress)) {
    					penSizeTemp = DEFAULT_PENSIZE + progress;
    				}
					width_textView.setText(pen + "\u5bbd\u5ea6\uff1a" + penSizeTemp);
					linearParams.height = (int) (penSizeTemp / 1.5);
					lineshow.setLayoutParams(linearParams);	//重置显示图
					seekBar.setProgress(penSizeTemp -DEFAULT_PENSIZE); //重置滚动条的当前值
					
					changeWidth = penSizeTemp;
				}
			}); 
        
		return settingView;
	}
	
	// Modify the brush's native color value
	private void setPenColorToXML(int color) {
		editor.putInt(penColorName, color);
		editor.commit();
	}
	
	//Save the pen size locally
	private void setPenMaxSizeToXML(float penMaxSize) {
		editor.putFloat(penMaxSizeName, penMaxSize);
		editor.commit();
	}	
	
	//Set the type of brush local
	private void setPenTypeToXML(int penType) {
		editor.putInt(penTypeName, penType);
		editor.commit();
	}
	
	//Get the native color value of the brush
	public int getPenColorFromXML(String penColorName) {
		// Opaque black when no color has been saved.
		return sharedPreferences.getInt(penColorName, 0xFF000000);
	}
	
	//Brush size set default properties
	public float getPenMaxSizeFromXML(String penMaxSizeName) {
		// Fallback when nothing is saved; initSettingView casts it to int and clamps it to the pen
		// type's range.
		return sharedPreferences.getFloat(penMaxSizeName, 31.949999f);
	}
	
	//Get the locally saved pen type
	public int getPenTypeFromXML(String penTypeName) {
		return sharedPreferences.getInt(penTypeName, 0);
	}
	
	//Set the width of the brush maximum
	public void setPenSettingProgress (int progress) {
		// Only affects panels built after this call, because initSettingView reads progress when
		// it sets up the seek bar.
		this.progress = progress;
	}
	
	
	/**
	 * Caches the swatch view in each row's tag so recycled rows skip the id lookup.
	 */
	class ViewHolder {
		ImageView color_imageView;
	}

	public class ColorAdapter extends BaseAdapter {
		private Context context;
		private TypedArray colors;

		@SuppressLint("Recycle")
		public ColorAdapter(Context mContext) {
			context = mContext;
			colors = context.getResources().obtainTypedArray(R.array.color_array);
		}

		@Override
		public int getCount() {
			// Counts the entries of the color_array resource; m_penColors is used only when the
			// typed array is null.
			return colors != null ? colors.length() : m_penColors.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Reads the outer resources and packageName, which initSettingView sets before
				// this adapter is attached.
				int pencolor_layout = resources.getIdentifier("pencolor", "layout", packageName); // R.layout.pencolor
				convertView = LayoutInflater.from(context).inflate(pencolor_layout, null);
				holder = new ViewHolder();
				int pencolorID = resources.getIdentifier("pen_color", "id", packageName);	//R.id.pen_color
				holder.color_imageView = (ImageView) convertView.findViewById(pencolorID);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (colors != null) {
				// An entry that is missing or not a color falls back to 0.
				holder.color_imageView.setImageDrawable(new ColorDrawable(colors.getColor(position, 0)));
			} else {
				holder.color_imageView.setImageDrawable(new ColorDrawable(m_penColors[position]));
			}
			return convertView;
		}

	}

	public class ImageAdapter extends BaseAdapter {
		// references to our images
		
		
		private int ballpenId = resources.getIdentifier("ballpen", "drawable", packageName); // R.drawable.ballpen;
		/**
		 * These initializers run when an ImageAdapter is created and read the outer resources and
		 * packageName, so one must only be created after initSettingView has set them.
		 */
		private int brushpenId = resources.getIdentifier("brushpen", "drawable", packageName); // R.drawable.brushpen;
		private int pencilId = resources.getIdentifier("pencil", "drawable", packageName); // R.drawable.pencil;
		private int waterpenId = resources.getIdentifier("waterpen", "drawable", packageName); // R.drawable.waterpen;

		/**
		 * The order matches the TYPE_ constants: position 0 is the ball pen through position 3,
		 * the water pen.
		 */
		private Integer[] mThumbIds = { ballpenId, brushpenId, pencilId, waterpenId, };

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

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// New image views get wrap-content size, center crop and 8-pixel padding; recycled
			// views are reused as they are.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(mThumbIds[position]);
			return imageView;
		}
	}
}
