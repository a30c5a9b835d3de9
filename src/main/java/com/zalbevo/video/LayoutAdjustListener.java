/*
 * Runs once after the dialog's first layout. If a status bar takes space at the top of the visible
 * frame, it shrinks the root layout by that height, then starts the show animation and unregisters
 * itself.
 */
package com.zalbevo.video;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class LayoutAdjustListener implements
        ViewTreeObserver.OnGlobalLayoutListener {

	LayoutAdjustListener(final InterstitialDialog dialog) {
		super();
		owner = dialog;
	}

	final InterstitialDialog owner;

	@Override
	public final void onGlobalLayout() {
		try {
			// 计算当前显示内容的可见区域矩形
			final Rect r = new Rect();
			owner.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			int marginTop = r.top;
			if (marginTop > 0) { // 有顶部状态栏
				final ViewGroup.LayoutParams layoutParams = owner.rootLayout.getLayoutParams();
				// Example: a layout height of 1920 with a frame top of 72 gives 1848.
				final int newHeight = layoutParams.height - marginTop;
                owner.rootLayout.getLayoutParams().height = newHeight;
                owner.rootLayout.requestLayout();
			}
			InterstitialDialog.animateShow(owner);
		} catch (Exception localException) {
			;
		}
		// The removal sits outside the try, so the adjustment never repeats on later layout
		// passes, even after an exception.
		owner.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
