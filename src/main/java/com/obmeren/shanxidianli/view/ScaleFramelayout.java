/*
 * Frame layout whose measured height is its measured width times a width-to-height fraction, by
 * default 720/1080. The width the parent measured is kept and the height is replaced, truncating
 * toward zero: a width of 1080 gives 720, and a width of 100 gives 66.
 */
package com.obmeren.shanxidianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.apache.commons.lang3.math.Fraction;

public class ScaleFramelayout extends FrameLayout {
	private Fraction scale = Fraction. getFraction(720,1080);

	public ScaleFramelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScaleFramelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleFramelayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Fraction width = Fraction.getFraction(getMeasuredWidth(), 1);
		// Children were already measured by super against the original height spec, not this
		// derived height.
		setMeasuredDimension(width.intValue(),width.multiplyBy(scale).intValue());
	}

	public Fraction getScale() {
		return scale;
	}

	public void setScale(Fraction scale) {
		this.scale = scale;
	}
}
