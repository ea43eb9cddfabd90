/*
 * Three click callbacks for a materials list row, each given the row position and its
 * SubmitMaterialsAdapater.HorldView holder.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import cn.com.evsaria.obh.adapter.SubmitMaterialsAdapater;

/**
 * #上传照片点击监听
 */
public interface OnTJCLPhotoListener {
	void onLocalClick(int position,SubmitMaterialsAdapater.HorldView holder);

	void onPhotoClick(int position,SubmitMaterialsAdapater.HorldView holder);

	void onWindowClick(int position, SubmitMaterialsAdapater.HorldView holder);
}
