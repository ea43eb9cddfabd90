/*
 * ListView with a pull-down header for refresh and a pull-up footer for loading more. onTouchEvent
 * turns finger movement into header height or footer bottom margin. When the finger lifts, it
 * either starts a refresh or load through IXListViewListener, or lets the Scroller, driven from
 * computeScroll, ease the header or footer back. The caller must call stopRefresh or stopLoadMore
 * when its work ends, because until then the matching pull*ing flag blocks another start. The
 * footer is added in setAdapter, so the first setAdapter call must come before the footer can
 * show.
 */
package cn.com.evsaria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.evsaria.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。头部一行始终存在，所以条目位置要减1。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * Length in milliseconds of each ease-back animation run by the Scroller.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer margin in pixels that must be passed before lifting the finger starts a load.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger movement is divided by this value; a drag of 90px moves the header or footer by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private Scroller scroller;
	/**
	 * Tells computeScroll whether the running Scroller animation drives the header height (true)
	 * or the footer margin (false).
	 */
	private boolean scrollingHeader;
	/**
	 * -1 means no move is being tracked, and the next event sets the starting point.
	 */
	private float lastY = -1;
	private IXListViewListener listener;

	private LinearLayout headerView;
	private View headerContent;
	private View headerArrow;
	private View headerProgress;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Natural height of the header content, measured once in init. Pulling past it makes the
	 * header ready, and while refreshing the header settles back to this height.
	 */
	private int headerHeight;
	private int headerState = STATE_NORMAL;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	private LinearLayout footerView;
	private View footerBody;
	private View footerContent;
	private View footerProgress;
	private TextView footerHint;
	private boolean enablePullLoad;
	private boolean pullLoading;
	/**
	 * Guards against adding the footer twice when setAdapter is called again.
	 */
	private boolean footerReady = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerView = new LinearLayout(context);
		// Bottom gravity keeps the content pinned to the header's lower edge, so it slides into
		// view as the header grows.
		headerView.setGravity(Gravity.BOTTOM);
		// The header child starts at height 0, so nothing shows until the user pulls. Its
		// layout-param height is used as the visible height.
		headerView.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Measures the content before any layout, at most as wide as the screen and unbounded in
		// height, to learn its natural height.
		headerContent.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels,
				MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerContent.getMeasuredHeight();
		// The header is added as not selectable, and it takes position 0.
		addHeaderView(headerView, null, false);

		footerBody = inflater.inflate(R.layout.xlistview_footer, null);
		footerView = new LinearLayout(context);
		footerView.addView(footerBody, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footerContent = footerBody.findViewById(R.id.xlistview_footer_content);
		footerProgress = footerBody.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerBody.findViewById(R.id.xlistview_footer_hint_textview);
		// Load-more starts switched off; the footer content is hidden and has no click listener.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，且在设置适配器之前
		if (!footerReady) {
			// The flag is set before the footer is added, so this step runs only on the first
			// call.
			footerReady = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the content's space, so the measured headerHeight still
		// matches.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			// A tap on the footer starts a load, in the same way as a long enough pull.
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			// Shows when the last refresh finished, as yyyy-MM-dd HH:mm:ss in local time.
			headerTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			setHeaderState(STATE_NORMAL);
			// Runs after pullRefreshing is cleared, so resetHeaderHeight collapses the header to 0
			// instead of holding it at headerHeight.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	private void startLoadMore() {
		// A load already running, or load-more being off, ignores the request, so onLoadMore is
		// not called twice for one load.
		if (pullLoading || !enablePullLoad) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		// Returning early on the same state stops the arrow animation from restarting on every
		// move event.
		if (state == headerState) {
			return;
		}
		headerArrow.clearAnimation();
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			headerArrow.startAnimation(rotate(0, -180));
			headerHint.setText(R.string.com_xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			headerHint.setText(R.string.com_xlistview_header_hint_loading);
		} else {
			// The reverse spin runs only when coming back from READY; loading to normal needs no
			// arrow turn.
			if (headerState == STATE_READY) {
				headerArrow.startAnimation(rotate(-180, 0));
			}
			headerHint.setText(R.string.com_xlistview_header_hint_normal);
		}
		headerState = state;
	}

	private static RotateAnimation rotate(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(180);
		// fillAfter keeps the arrow at its end angle after the 180ms spin.
		anim.setFillAfter(true);
		return anim;
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// The LOADING state also sets the normal text, but that text is hidden at the same time.
		footerHint.setText(state == STATE_READY ? R.string.com_xlistview_footer_hint_ready
				: R.string.com_xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		return headerView.getChildAt(0).getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		View child = headerView.getChildAt(0);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// Heights below 0 are clamped to 0, so an upward drag cannot collapse the header further.
		lp.height = Math.max(0, height);
		child.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((MarginLayoutParams) footerBody.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		MarginLayoutParams lp = (MarginLayoutParams) footerBody.getLayoutParams();
		// Negative margins are clamped to 0 in the same way as the header height.
		lp.bottomMargin = Math.max(0, margin);
		footerBody.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The delta is truncated to int, so moves under 1px after the 1.8 division leave the
		// height unchanged.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			// The state is not touched while a refresh runs, so dragging then cannot switch the
			// header back to ready or normal.
			setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list scrolled to the header while it grows, so the header stays in sight.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing is animated when the header is hidden, or when a refresh is running and the
		// header is at or below its full height.
		if (height == 0 || (pullRefreshing && height <= headerHeight)) {
			return;
		}
		// For example, at height 150 with headerHeight 100 and a refresh running, the Scroller
		// moves from 150 by -50 to 100. With no refresh running, it moves to 0.
		int finalHeight = pullRefreshing ? headerHeight : 0;
		scrollingHeader = true;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A positive delta, coming from an upward drag, grows the margin; for example, 60 is past
		// the 50 threshold and shows the ready hint.
		int margin = getFooterBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			// Points computeScroll at the footer before starting the animation.
			scrollingHeader = false;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen may not be ACTION_DOWN, for example when the list was scrolling, so
		// a start point is taken here.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive when the finger moves down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header handles the move only at the top of the list, and only if it is already
			// open or the finger is pulling down. Otherwise the list scrolls as usual.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped so that pulling up gives the footer a positive margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// ACTION_UP, ACTION_CANCEL and any other action end the gesture and reset lastY.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only if pulled past headerHeight and none is running. The
				// LOADING state is set before onRefresh so the spinner is showing when the
				// listener runs.
				if (enablePullRefresh && getHeaderVisibleHeight() > headerHeight && !pullRefreshing) {
					pullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// A load starts only past the 50px margin; startLoadMore checks again for a load
				// already running.
				if (enablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame takes the next Scroller value and applies it to whichever part
		// scrollingHeader names. postInvalidate asks for another frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			if (scrollingHeader) {
				setHeaderVisibleHeight(scroller.getCurrY());
			} else {
				setFooterBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
