/*
 * Each reading outside the stored range widens it and saves the new bounds; the reading is then
 * scaled linearly into that range.
 */
package cn.com.evsaria.common.sign.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 压力归一化：记录见过的最小、最大压力（保存在SharedPreferences），把原始压力映射到0..1
 */
public class MDPresShared {
	private static final String PREFS = "PresShared";
	private SharedPreferences prefs;
	private float min;
	private float max;

	public MDPresShared(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Starting with min 1 above max 0 leaves the range empty, so the first reading sets both
		// bounds to itself and returns 0.5.
		min = prefs.getFloat("min", 1f);
		max = prefs.getFloat("max", 0f);
	}

	public float getAdjustedPressure(float pressure) {
		if (pressure < min || pressure > max) {
			min = Math.min(min, pressure);
			max = Math.max(max, pressure);
			prefs.edit().putFloat("min", min).putFloat("max", max).apply();
		}
		float range = max - min;
		if (range < 0.01f) {
			// 样本不足时取中间值
			return 0.5f;
		}
		// For example, with min 0.2 and max 0.8, a reading of 0.5 gives (0.5-0.2)/0.6 = 0.5; the
		// clamp keeps the result within 0..1.
		float p = (pressure - min) / range;
		return p < 0 ? 0 : (p > 1 ? 1 : p);
	}
}
