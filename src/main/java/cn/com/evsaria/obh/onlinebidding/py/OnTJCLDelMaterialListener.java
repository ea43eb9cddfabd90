/*
 * Callbacks for deleting or previewing the item at a list position.
 */
package cn.com.evsaria.obh.onlinebidding.py;

/**
 * #预览和删除监听
 */
public interface OnTJCLDelMaterialListener {
	void onDelClick(int position);

	void onPreviewClick(int position,String materName);
}
