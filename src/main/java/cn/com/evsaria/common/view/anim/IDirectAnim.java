package cn.com.evsaria.common.view.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

/**
 * 动画真正操作的接口
 */
public interface IDirectAnim {

	/**
	 * 设置动画
	 * 
	 * @param anim 动画 
	 * @return IDirectAnim
	 */
	public abstract IDirectAnim setAnim(Animation anim);

	/**
	 * 返回动画
	 * 
	 * @return Animation
	 */
	public abstract Animation getAnim();

	/**
	 * 动画操作的视图
	 * 
	 * @param view 要操作的视图
	 * @return IDirectAnim
	 */
	public abstract IDirectAnim setAnimView(View view);

	/**
	 * 动画持续时间
	 * 
	 * @param durationMillis 毫秒
	 * @return IDirectAnim
	 */
	public abstract IDirectAnim setDuration(long durationMillis);

	/**
	 * 插值器
	 * 
	 * @param interpolator 插值器
	 * @return IDirectAnim
	 */
	public abstract IDirectAnim setInterpolator(Interpolator interpolator);

	/**
	 * 动画开始
	 * @return IDirectAnim
	 */
	public abstract IDirectAnim startAnim();

	/**
	 * 动画开始监听接口
	 * 
	 * @param listener 开始接口
	 * @return IDirectAnim
	 */
	public abstract IDirectAnim setAnimStartListener(IAnimStartListener listener);

	/**
	 * 动画重复监听接口
	 * 
	 * @param listener 重复接口
	 * @return IDirectAnim
	 */
	public abstract IDirectAnim setAnimRepeatListener(IAnimRepeatListener listener);

	/**
	 * 动画结束监听接口
	 * 
	 * @param listener 结束接口
	 * @return IDirectAnim
	 */
	public abstract IDirectAnim setAnimEndListener(IAnimEndListener listener);
}
