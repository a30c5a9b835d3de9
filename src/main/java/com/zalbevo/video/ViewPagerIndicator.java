/*
 * Draws a row of white circles, one per page, filling the current page's circle and outlining the
 * rest, and measures itself to exactly fit that row. The radius, stroke width and gap are
 * converted from dip once, in initPaint. setCurrentPage triggers a redraw.
 */
package com.zalbevo.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 插页ViewPager的页面指示器
 */
class ViewPagerIndicator extends View {
	private Context context;
	private int strokeWidth;
	private int radius;
	private int gap;
	private int itemWidth;
	private int pageCount;
	private int currentPage;
	private Paint paint;

	public ViewPagerIndicator(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 空心圆的线宽
		strokeWidth = AdUtils.dipToPx(context, 1.0F);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.WHITE);
		// 圆的半径
		radius = AdUtils.dipToPx(context, 4.0F);
		// 圆的宽度，包括直径和两侧线宽
		itemWidth = (radius * 2 + strokeWidth * 2);
		// 图标之间间隔
		gap = AdUtils.dipToPx(context, 5.0F);
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Zero or one page draws nothing, although onMeasure still reserves space.
		if (pageCount <= 1) {
			return;
		}

		// Moves the origin to the first circle's centre, so the outline stroke stays inside the
		// view's top and left edges.
		canvas.translate(radius + strokeWidth, radius + strokeWidth);
		for (int i = 0; i < pageCount; i++) {
			// The modulo wraps larger indexes: with 3 pages, current page 4 fills circle 1.
			if (i == currentPage % pageCount) {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			} else {
				paint.setStyle(Paint.Style.STROKE);
			}

			canvas.drawCircle(0, 0, radius, paint);
			canvas.translate(itemWidth + gap, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one item width; width is pageCount items plus the gaps between them. In
		// pixels, radius 8 and stroke 2 give an item width of 20, and with a gap of 10 three pages
		// measure 3*20+2*10 = 80.
		int height = View.MeasureSpec.makeMeasureSpec(itemWidth,
				View.MeasureSpec.EXACTLY);
		int width = View.MeasureSpec.makeMeasureSpec(pageCount * itemWidth
				+ (pageCount - 1) * gap, View.MeasureSpec.EXACTLY);
		super.onMeasure(width, height);
	}

}
