/*
 * Presents one material's attachments in one of two row sets chosen by uploadedMode: local file
 * paths followed by local image paths, or downloaded bitmaps. getCount, getItem and getView map a
 * position the same way. In local mode, positions below fileList.size() are files and the rest are
 * images, offset by that size. Delete and preview taps go, with the row position, to the listener
 * set through setMaterialListener; without one, taps do nothing.
 */
package cn.com.evsaria.obh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.onlinebidding.py.OnTJCLDelMaterialListener;
import cn.com.evsaria.obh.util.BitmapTools;

import java.util.List;

/**
 * The attachments of one material (Panyu), each with a delete button. Before upload (localMode)
 * the rows are fileList's files by name, then imgIdList's images as thumbnails; once uploaded
 * (uploadedMode) they are the downloaded bitmaps. Tapping a thumbnail asks for a preview.
 */
public class PYSubmitMaterialsAdapter extends BaseAdapter {
	private Context context;
	private List<String> fileList;
	private List<String> imgIdList;
	private boolean uploadedMode;
	private List<Bitmap> bitmaps;
	/**
	 * Optional and set after construction. It is read at click time, so a listener set later still
	 * gets taps on rows already bound.
	 */
	private OnTJCLDelMaterialListener materialListener;

	public PYSubmitMaterialsAdapter(Context context, List<String> fileList, List<String> imgIdList,
			boolean uploadedMode, List<Bitmap> bitmaps, boolean localMode) {
		this.context = context;
		this.fileList = fileList;
		this.imgIdList = imgIdList;
		// Callers always pass localMode as !uploadedMode, so uploadedMode alone picks the rows.
		this.uploadedMode = uploadedMode;
		this.bitmaps = bitmaps;
	}

	public void setMaterialListener(OnTJCLDelMaterialListener materialListener) {
		this.materialListener = materialListener;
	}

	@Override
	public int getCount() {
		// With 2 files and 3 images in local mode there are 5 rows: positions 0–1 are files and
		// 2–4 are images.
		return uploadedMode ? bitmaps.size() : fileList.size() + imgIdList.size();
	}

	@Override
	public Object getItem(int position) {
		if (uploadedMode) {
			return bitmaps.get(position);
		}
		// With 2 files, position 3 maps to imgIdList index 1.
		return position < fileList.size() ? fileList.get(position)
				: imgIdList.get(position - fileList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.py_material_upload_item,
					parent, false);
		}
		View fileRow = convertView.findViewById(R.id.lv_noimg);
		View imgRow = convertView.findViewById(R.id.lv_img);
		// Both row halves live in each inflated layout, and visibility is set both ways on every
		// bind because a recycled row may have shown the other kind.
		boolean isFile = !uploadedMode && position < fileList.size();
		fileRow.setVisibility(isFile ? View.VISIBLE : View.GONE);
		imgRow.setVisibility(isFile ? View.GONE : View.VISIBLE);
		// Captures the final position, so each tap reports the row it was bound for; the listener
		// is replaced on each bind.
		View.OnClickListener delListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (materialListener != null) {
					materialListener.onDelClick(position);
				}
			}
		};
		if (isFile) {
			String path = fileList.get(position);
			((TextView) convertView.findViewById(R.id.material_filename))
					.setText(path.substring(path.lastIndexOf('/') + 1));
			convertView.findViewById(R.id.btn_delfile).setOnClickListener(delListener);
			return convertView;
		}
		final String imagePath;
		ImageView img = (ImageView) convertView.findViewById(R.id.material_img);
		if (uploadedMode) {
			Bitmap bitmap = bitmaps.get(position);
			img.setImageBitmap(bitmap);
			imagePath = bitmap.toString();
		} else {
			String path = imgIdList.get(position - fileList.size());
			// A reduced bitmap is loaded through BitmapTools on each bind, on the thread that
			// calls getView.
			img.setImageBitmap(BitmapTools.getSmallBitmap(path));
			imagePath = "file://" + path;
		}
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (materialListener != null) {
					materialListener.onPreviewClick(position, imagePath);
				}
			}
		});
		// Image rows use btn_del and file rows use btn_delfile; both call the same position-based
		// delete.
		convertView.findViewById(R.id.btn_del).setOnClickListener(delListener);
		return convertView;
	}
}
