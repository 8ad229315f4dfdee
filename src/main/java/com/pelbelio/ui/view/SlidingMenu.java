/*
 * A horizontal scroller holding a menu and a content pane side by side, where scroll position 0
 * shows the menu and position mMenuWidth shows only the content. The pane widths are set on the
 * first measure, and layout jumps straight to the position that matches isOpen. On release the
 * view snaps to whichever state is nearer, and toggle animates between the two states.
 */
package com.pelbelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑菜单：唯一的子View是横向的LinearLayout，其第一个子View是菜单，第二个是内容。
 * 菜单宽度为屏幕宽度减去MENU_RIGHT_PADDING_DP，关闭时滚动到菜单宽度处只显示内容。
 */
public class SlidingMenu extends HorizontalScrollView {

	/** 菜单打开时内容露出的宽度(dp) */
	private static final int MENU_RIGHT_PADDING_DP = 80;

	private int mScreenWidth;
	private int mMenuWidth;
	/**
	 * Set once the pane widths are applied, so later measures do not overwrite them.
	 */
	private boolean once;

	/** 菜单是否打开 */
	public boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MENU_RIGHT_PADDING_DP, context.getResources().getDisplayMetrics());
		// E.g. a 1080px screen at density 3 loses 240px to the padding, leaving an 840px menu.
		mMenuWidth = mScreenWidth - padding;
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The widths are applied only on the first measure where the wrapper already has two
		// children.
		if (!once && getChildAt(0) instanceof ViewGroup && ((ViewGroup) getChildAt(0)).getChildCount() > 1) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = mScreenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// 布局后按当前状态定位，不带动画
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 松手时滑过一半以上则打开，否则关闭
			if (getScrollX() < mMenuWidth / 2) {
				openMenu();
			} else {
				closeMenu();
			}
			// The release is consumed here, so HorizontalScrollView's own release handling does
			// not run.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu() {
		smoothScrollTo(0, 0);
		// isOpen changes at once, before the scroll animation ends.
		isOpen = true;
	}

	private void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean getOpen() {
		return isOpen;
	}
}
