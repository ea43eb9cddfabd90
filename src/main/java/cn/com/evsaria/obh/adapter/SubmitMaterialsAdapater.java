/*
 * Binds a list of FileEntity records to list_submitmaterial rows, one row per entry. Each row
 * shows the entry's name, a completion icon and background once it is committed, and a progress
 * bar while it is uploading. Each row's three buttons pass their click, with the row position and
 * that row's holder, to the OnTJCLPhotoListener set through setPhotoListener; with no listener
 * set, clicks do nothing. Config.VERSION and isEdit together decide two button labels and whether
 * two buttons are greyed out.
 */
package cn.com.evsaria.obh.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.FileEntity;
import cn.com.evsaria.obh.onlinebidding.py.OnTJCLPhotoListener;
import cn.com.evsaria.obh.util.Config;

import java.util.List;

public class SubmitMaterialsAdapater extends BaseAdapter {
	/**
	 * Read by getCount, getItem and getView, so changes to this list appear once the adapter is
	 * told the data changed and the list redraws.
	 */
	public List<FileEntity> list;
	public Activity context;
	public Boolean isEdit;

	public SubmitMaterialsAdapater(Activity context,
			List<FileEntity> list, Boolean isEdit) {
		this.context = context;
		this.list = list;
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Overwritten by every getView call, so afterwards it holds whichever row was bound last; the
	 * click handlers use a per-row copy instead.
	 */
	public HorldView horlderView = null;
	public OnTJCLPhotoListener photoListener;
	public static int listId;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so one is inflated and its
		// children are cached in a holder stored as the tag; otherwise the holder comes back from
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_submitmaterial, null, false);
			horlderView = new HorldView();
			horlderView.pb = (ProgressBar) convertView
					.findViewById(R.id.uploading);
			horlderView.fileName = (TextView) convertView
					.findViewById(R.id.tjcl_listtile);
			horlderView.btnPZSC = (Button) convertView
					.findViewById(R.id.btn_pzsc);
			horlderView.btnBDSC = (Button) convertView
					.findViewById(R.id.btn_bdsc);
			horlderView.btnCKTJ = (Button) convertView
					.findViewById(R.id.btn_cktj);
			convertView.setTag(horlderView);
		} else {
			horlderView = (HorldView) convertView.getTag();
		}
		horlderView.fileName.setText(list.get(position).getRsName());

		// Both branches set the icon and background because a recycled row may still show the
		// previous entry's state.
		if (list.get(position).getIsCommit()) {
			horlderView.fileName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.wc, 0);
			convertView.setBackgroundResource(R.drawable.light_blue);
		} else {
			horlderView.fileName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			convertView.setBackgroundResource(R.drawable.transpant);
		}

		// Only focusability and the progress bar change here; the click listeners below are
		// attached in either state.
		if (list.get(position).getIsUpLoading()) {
			horlderView.pb.setVisibility(View.VISIBLE);
			horlderView.btnPZSC.setFocusable(false);
			horlderView.btnCKTJ.setFocusable(false);
			horlderView.btnBDSC.setFocusable(false);
		} else {
			horlderView.pb.setVisibility(View.GONE);
			horlderView.btnPZSC.setFocusable(true);
			horlderView.btnCKTJ.setFocusable(true);
			horlderView.btnBDSC.setFocusable(true);
		}
		// Copies this row's holder, because horlderView will have moved on to other rows by the
		// time a click arrives.
		final HorldView rowHolder = horlderView;
		horlderView.btnPZSC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != photoListener)
					photoListener.onPhotoClick(position, rowHolder);
			}
		});

		horlderView.btnBDSC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != photoListener)
					photoListener.onLocalClick(position, rowHolder);
			}
		});

		// When Config.VERSION is 4, the second and third buttons get other labels, and with isEdit
		// false the photo and local buttons are disabled and grey; isEdit is unboxed here, so it
		// must be non-null in that case.
		if(Config.VERSION == 4){
			horlderView.btnCKTJ.setText("已上传");
			horlderView.btnBDSC.setText("开始上传");
			if(!isEdit){
				horlderView.btnPZSC.setEnabled(false);
				horlderView.btnPZSC.setClickable(false);
				horlderView.btnPZSC.setBackgroundColor(Color.GRAY);
				horlderView.btnBDSC.setEnabled(false);
				horlderView.btnBDSC.setClickable(false);
				horlderView.btnBDSC.setBackgroundColor(Color.GRAY);
			}
		}
		horlderView.btnCKTJ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != photoListener)
					photoListener.onWindowClick(position, rowHolder);
			}
		});
		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated and then kept as its tag.
	 */
	public class HorldView {
		public TextView fileName;
		ProgressBar pb;
		Button btnBDSC;
		Button btnCKTJ;
		Button btnPZSC;
	}

	public void setPhotoListener(OnTJCLPhotoListener photoListener) {
		this.photoListener = photoListener;
	}
}
