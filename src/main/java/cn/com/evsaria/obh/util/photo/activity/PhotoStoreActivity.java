/*
 * Lets the user pick images from the device's media store, grouped by parent folder. loadImages()
 * reads every image path once, newest first, into folders and opens the folder with the most
 * images; showFolder() rebuilds the grid rows for one folder, and chooseFolder() offers a dialog
 * to switch folders. Taps toggle paths in selected, which is kept across folder switches, and the
 * action bar item shows its size. The shared binder draws thumbnails from file paths in both the
 * grid and the folder dialog.
 */
package cn.com.evsaria.obh.util.photo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.util.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks images from the phone's gallery, one folder at a time; 完成 returns the chosen paths as the
 * string list extra "imgList".
 */
public class PhotoStoreActivity extends BaseActivity {

	private static final int MENU_DONE = 1;
	/**
	 * Folder path to its image paths; insertion order keeps folders in the order their newest
	 * image appears in the query.
	 */
	private Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
	/**
	 * Backing list of the grid adapter; showFolder() clears and refills it in place, so the
	 * adapter must be notified after each change.
	 */
	private List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
	/**
	 * Paths chosen across all folders; this same list is what the result intent carries.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private SimpleAdapter photoAdapter;
	private TextView tvDir, tvCount;

	/** Shows "image" keys as thumbnails and "select" keys as the selection mark. */
	private SimpleAdapter.ViewBinder binder = new SimpleAdapter.ViewBinder() {
		@Override
		public boolean setViewValue(View view, Object data, String text) {
			// Checked first because the "select" values are Booleans; any other value aimed at an
			// ImageView is treated as a file path, and returning false leaves text views to
			// SimpleAdapter's default binding.
			if (data instanceof Boolean) {
				((ImageView) view).setImageResource((Boolean) data ? R.drawable.pictures_selected
						: R.drawable.picture_unselected);
				return true;
			}
			if (view instanceof ImageView) {
				ImageLoader.getInstance().displayImage("file://" + data, (ImageView) view);
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photostore);
		addActionBar("选择图片");
		tvDir = (TextView) findViewById(R.id.id_choose_dir);
		tvCount = (TextView) findViewById(R.id.id_total_count);
		GridView grid = (GridView) findViewById(R.id.id_gridView);
		photoAdapter = new SimpleAdapter(this, photos, R.layout.grid_item_photo, new String[] { "image", "select" },
				new int[] { R.id.id_item_image, R.id.id_item_select });
		photoAdapter.setViewBinder(binder);
		grid.setAdapter(photoAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> photo = photos.get(position);
				String path = (String) photo.get("image");
				// A tap toggles: a path not yet chosen is added, a chosen one is removed.
				boolean select = !selected.contains(path);
				if (select) {
					selected.add(path);
				} else {
					selected.remove(path);
				}
				// The row's mark is stored as a Boolean so the binder draws the selected or
				// unselected icon.
				photo.put("select", select);
				photoAdapter.notifyDataSetChanged();
				// Rebuilds the options menu so the 完成 label shows the new count.
				invalidateOptionsMenu();
			}
		});
		findViewById(R.id.id_bottom_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseFolder();
			}
		});
		loadImages();
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		String biggest = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a path or whose file no longer exists are skipped, so every folder
				// kept has at least one existing image.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				String dir = new File(path).getParent();
				List<String> images = folders.get(dir);
				if (images == null) {
					images = new ArrayList<String>();
					folders.put(dir, images);
				}
				images.add(path);
				// Tracks the folder with the most images; the strict > keeps the first one reached
				// on a tie, e.g. folders with 5 and 5 images leave the first.
				if (biggest == null || images.size() > folders.get(biggest).size()) {
					biggest = dir;
				}
			}
			cursor.close();
		}
		// No usable image at all: only a toast and a zero count are shown, and the grid stays
		// empty.
		if (biggest == null) {
			ToastUtil.showToast(this, "没有找到图片");
			tvCount.setText("0张");
		} else {
			showFolder(biggest);
		}
	}

	private void showFolder(String dir) {
		photos.clear();
		for (String path : folders.get(dir)) {
			Map<String, Object> photo = new HashMap<String, Object>();
			photo.put("image", path);
			// Marks come from selected, so choices made in another folder still show when coming
			// back to it.
			photo.put("select", selected.contains(path));
			photos.add(photo);
		}
		photoAdapter.notifyDataSetChanged();
		tvDir.setText(new File(dir).getName());
		tvCount.setText(photos.size() + "张");
	}

	private void chooseFolder() {
		// Copied into a list so the dialog's clicked position maps back to the folder in the same
		// order as the rows.
		final List<String> dirs = new ArrayList<String>(folders.keySet());
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String dir : dirs) {
			Map<String, Object> row = new HashMap<String, Object>();
			// Cover is the folder's first path, which is its most recently modified image because
			// the query sorts by date descending.
			row.put("image", folders.get(dir).get(0));
			row.put("name", new File(dir).getName());
			row.put("count", folders.get(dir).size() + "张");
			rows.add(row);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.list_dir_item,
				new String[] { "image", "name", "count" },
				new int[] { R.id.id_dir_item_image, R.id.id_dir_item_name, R.id.id_dir_item_count });
		adapter.setViewBinder(binder);
		new AlertDialog.Builder(this).setTitle("选择相册").setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showFolder(dirs.get(which));
			}
		}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The label carries the current count; it is rebuilt after every tap through
		// invalidateOptionsMenu().
		MenuItem done = menu.add(0, MENU_DONE, 0, "完成(" + selected.size() + ")");
		done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_DONE) {
			return super.onOptionsItemSelected(item);
		}
		// Finishing needs at least one image; otherwise the activity stays open with a toast.
		if (selected.isEmpty()) {
			ToastUtil.showToast(this, "请选择图片");
		} else {
			Intent data = new Intent();
			data.putStringArrayListExtra("imgList", selected);
			setResult(RESULT_OK, data);
			finish();
		}
		return true;
	}
}
