// Stand-in for the app's customised pull-to-refresh library (PullToRefreshBase): a vertical
// LinearLayout holding a header, the refreshable view and a footer. Dragging down while the view
// is at its top (or up while at its bottom) further than the threshold and letting go calls
// OnRefreshListener.onRefresh(1) (or onRefresh(2)); onRefreshComplete closes the header/footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		/** mode 1 is pull-down, 2 is pull-up. */
		void onRefresh(int mode);
	}

	private static final int MODE_PULL_DOWN = 1;
	private static final int MODE_PULL_UP = 2;

	/** True while touches are taken elsewhere (the side menu is open): no pull starts. */
	public boolean isTouch;

	private T refreshableView;
	private TextView header;
	private TextView footer;
	private int mode;
	private boolean headerShown = true;
	private boolean footerShown = true;
	private OnRefreshListener downListener;
	private OnRefreshListener upListener;
	private int touchSlop;
	private int threshold;
	private float lastY;
	private int pullMode;
	private int pullDistance;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, createRefreshableView(context, attrs), MODE_PULL_DOWN | MODE_PULL_UP);
	}

	/** mode 1 allows pull-down, 2 pull-up, 3 both; down and up are called for each. */
	public PullToRefreshBase(Context context, T refreshableView, int mode, OnRefreshListener down, OnRefreshListener up) {
		super(context);
		downListener = down;
		upListener = up;
		init(context, refreshableView, mode);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	private void init(Context context, T view, int mode) {
		this.mode = mode;
		refreshableView = view;
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header and footer are plain centred text labels whose height is set at once, with no
		// arrow, spinner or smooth-scroll animation such as the handmark library's loading layouts
		// show.
		header = createLabel(context);
		footer = createLabel(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		return label;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		downListener = listener;
		upListener = listener;
	}

	public void hideHeaderLayout() {
		headerShown = false;
		setLabelHeight(header, 0);
	}

	public void hideFooterLayout() {
		footerShown = false;
		setLabelHeight(footer, 0);
	}

	public void onRefreshComplete() {
		refreshing = false;
		pullMode = 0;
		setLabelHeight(header, 0);
		setLabelHeight(footer, 0);
	}

	private boolean canPull(int pull) {
		if (pull == MODE_PULL_DOWN) {
			return (mode & MODE_PULL_DOWN) != 0 && headerShown && isReadyForPullDown();
		}
		return (mode & MODE_PULL_UP) != 0 && footerShown && isReadyForPullUp();
	}

	/** Starts a pull when the finger has moved past the touch slop towards an edge that is reached. */
	private boolean startPull(float y) {
		float dy = y - lastY;
		if (dy > touchSlop && canPull(MODE_PULL_DOWN)) {
			pullMode = MODE_PULL_DOWN;
		} else if (dy < -touchSlop && canPull(MODE_PULL_UP)) {
			pullMode = MODE_PULL_UP;
		} else {
			return false;
		}
		lastY = y;
		pullDistance = 0;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isTouch || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pullMode = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return pullMode != 0 || startPull(ev.getY());
		default:
			return pullMode != 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isTouch || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pullMode = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullMode == 0 && !startPull(ev.getY())) {
				return true;
			}
			float dy = pullMode == MODE_PULL_DOWN ? ev.getY() - lastY : lastY - ev.getY();
			// Half the finger's travel, so the label follows with some resistance.
			pullDistance = Math.max(0, (int) (dy / 2));
			if (pullMode == MODE_PULL_DOWN) {
				showPull(header, pullDistance >= threshold ? "松开刷新" : "下拉刷新", pullDistance);
			} else {
				showPull(footer, pullDistance >= threshold ? "松开加载" : "上拉加载更多", pullDistance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int released = pullMode;
			pullMode = 0;
			if (released != 0 && ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= threshold) {
				refresh(released);
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	private void refresh(int pull) {
		OnRefreshListener listener = pull == MODE_PULL_DOWN ? downListener : upListener;
		if (listener == null) {
			onRefreshComplete();
			return;
		}
		refreshing = true;
		if (pull == MODE_PULL_DOWN) {
			showPull(header, "正在刷新...", threshold);
		} else {
			showPull(footer, "正在加载...", threshold);
		}
		listener.onRefresh(pull);
	}

	private void showPull(TextView label, String text, int height) {
		label.setText(text);
		setLabelHeight(label, height);
	}

	private void setLabelHeight(TextView label, int height) {
		label.getLayoutParams().height = height;
		label.requestLayout();
	}
}
