/*
 * Reads no XML attributes, unlike the library's indicator, so line width and stroke stay at zero
 * and colours at Paint's default black until set; it also ignores padding and touch.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the page indicator library, which is not served under this name: a small view that
 * draws one line per page of its pager, the current page in the selected colour, and passes the
 * pager's page events on to the listener it is given.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lineWidth;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int current;

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Becomes the pager's page listener. */
	public void setViewPager(ViewPager viewPager) {
		// Unlike the library, which throws IllegalStateException for a pager without an adapter,
		// this accepts one.
		pager = viewPager;
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageListener) {
		listener = pageListener;
	}

	/** Colour of the current page's line. */
	public void setSelectedColor(int color) {
		selectedPaint.setColor(color);
		invalidate();
	}

	/** Colour of the other lines. */
	public void setUnselectedColor(int color) {
		unselectedPaint.setColor(color);
		invalidate();
	}

	/** Stroke width of every line. */
	public void setStrokeWidth(float width) {
		selectedPaint.setStrokeWidth(width);
		unselectedPaint.setStrokeWidth(width);
		invalidate();
	}

	/** Length of each line. */
	public void setLineWidth(float width) {
		lineWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		int count = pager.getAdapter().getCount();
		// The gap here equals the stroke width, whereas the library has its own gap width setting.
		float gap = selectedPaint.getStrokeWidth();
		float left = (getWidth() - count * lineWidth - (count - 1) * gap) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * (lineWidth + gap);
			canvas.drawLine(x, y, x + lineWidth, y, i == current ? selectedPaint : unselectedPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
