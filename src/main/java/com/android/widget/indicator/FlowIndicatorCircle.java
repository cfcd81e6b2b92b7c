/*
 * Draws count dots with a 3dp radius in one centered row, the dot at selection in white and the
 * others in half-transparent white. setCount asks for a new measure, because the width depends on
 * the count; setSeletion only redraws.
 */
package com.android.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器,一排count个圆点,选中的一个颜色不同<br>
 */
public class FlowIndicatorCircle extends View {

	private int count;
	private int selection;
	private final float radius = 3 * getResources().getDisplayMetrics().density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicatorCircle(Context context) {
		super(context);
	}

	public FlowIndicatorCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置圆点个数
	 */
	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置选中的圆点
	 */
	public void setSeletion(int selection) {
		this.selection = selection;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes four radii: a diameter plus a diameter of gap. With count 5 and density
		// 2, the radius is 6, so the width is 120 px plus padding.
		int w = (int) Math.ceil(count * radius * 4) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//圆点间距为一个直径,整排居中
		float x = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
		float y = getHeight() / 2f;
		// x starts at the first centre. The row spans (4*count-2) radii because the last gap is
		// left out; with count 3 and radius 6 that is 60, so the first centre is at
		// (width-60)/2+6.
		for (int i = 0; i < count; i++, x += radius * 4) {
			paint.setColor(i == selection ? Color.WHITE : 0x80ffffff);
			canvas.drawCircle(x, y, radius, paint);
		}
	}
}
