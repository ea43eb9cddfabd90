/*
 * Lists one folder with folders first, lets the user walk into folders and back up, and returns
 * the path of a tapped file as the activity result. The root is the intent data's path when that
 * is a folder, else external storage, and navigation never climbs above it. rows is the one list
 * shared by the SimpleAdapter and the click handler, so show rebuilds it in place and notifies the
 * adapter each time.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.evsaria.obh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File explorer shown as a dialog. Starts in the directory of the intent data, titled by the extra
 * "explorer_title"; a chosen file comes back as the extra "results" (its absolute path).
 */
public class ExDialog extends ListActivity {

	private File root;
	private File current;
	/**
	 * Each row maps img, title and info for the adapter, plus file, the File that a tap acts on.
	 */
	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("explorer_title");
		if (title != null) {
			setTitle(title);
		}
		Uri data = getIntent().getData();
		root = data == null || data.getPath() == null ? null : new File(data.getPath());
		if (root == null || !root.isDirectory()) {
			root = Environment.getExternalStorageDirectory();
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.file_list, new String[] { "img", "title", "info" },
				new int[] { R.id.file_img, R.id.file_title, R.id.file_info }));
		show(root);
	}

	private void show(File dir) {
		current = dir;
		rows.clear();
		// The ".." row comes first, so it stays at position 0 above the sorted entries; the root
		// gets none.
		if (!dir.equals(root) && dir.getParentFile() != null) {
			rows.add(row(R.drawable.ex_folder, "..", "返回上一级", dir.getParentFile()));
		}
		// listFiles gives null when the folder cannot be read, which leaves only the ".." row.
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						// Folders sort before files, then names compare ignoring case; e.g. a
						// folder "b" comes before a file "A.txt".
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File f : files) {
				if (f.getName().startsWith(".")) {
					continue;
				}
				String time = DateFormat.format("yyyy-MM-dd HH:mm", f.lastModified()).toString();
				// Folders show only the modified time, while files show the size, two spaces, then
				// the time.
				rows.add(f.isDirectory() ? row(R.drawable.ex_folder, f.getName(), time, f)
						: row(R.drawable.ex_doc, f.getName(), Formatter.formatFileSize(this, f.length()) + "  " + time, f));
			}
		}
		((SimpleAdapter) getListAdapter()).notifyDataSetChanged();
	}

	private Map<String, Object> row(int img, String title, String info, File file) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("img", img);
		row.put("title", title);
		row.put("info", info);
		row.put("file", file);
		return row;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// This also serves the ".." row, whose file is the parent folder and so is opened as a
		// directory.
		File file = (File) rows.get(position).get("file");
		if (file.isDirectory()) {
			show(file);
		} else {
			Intent result = new Intent();
			result.putExtra("results", file.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back climbs one folder at a time until the root, and only there closes the activity.
		if (!current.equals(root) && current.getParentFile() != null) {
			show(current.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
