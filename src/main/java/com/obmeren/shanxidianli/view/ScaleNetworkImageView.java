/*
 * Network image view whose height comes from its measured width times a width-to-height fraction,
 * so it always fills a fixed aspect box. It keeps the pressed tint of its parent class.
 */
package com.obmeren.shanxidianli.view;

import android.content.Context;
import android.util.AttributeSet;

import org.apache.commons.lang3.math.Fraction;

public class ScaleNetworkImageView extends TintNetworkImageView {
	private Fraction scale = Fraction. getFraction(720, 1080);

	public ScaleNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleNetworkImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Fraction width = Fraction.getFraction(getMeasuredWidth(), 1);
		// With the default fraction, which reduces to 2/3, a width of 720 gives a height of 480
		// and a width of 100 gives 66.
		setMeasuredDimension(width.intValue(),
				width.multiplyBy(scale).intValue());
	}

	/**
	 * @return the scale
	 */
	public Fraction getScale() {
		return scale;
	}

	/**
	 * 默认720：1080_宽:高
	 * 
	 * @param scale
	 *            the scale to set
	 */
	public void setScale(Fraction scale) {
		this.scale = scale;
		// invalidate() only redraws; the new ratio is applied at the next measure pass.
		invalidate();
	}
}
