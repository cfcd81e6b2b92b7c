/*
 * Image view that darkens its image and its background with a color filter while pressed, and
 * removes the filter when released.
 */
package com.obmeren.shanxidianli.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obmeren.shanxidianli.R;

/**
 * 仅点击时触发渲染
 * clickable不需要影响Pressed效果
 */
public class TintImageView extends ImageView {
	public TintImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TintImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TintImageView(Context context) {
		super(context);
	}
	
	@Override
	public void setPressed(boolean pressed) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (pressed) {
				// mutate() gives this view its own drawable state, so the filter does not spread
				// to other views using the same resource; SRC_ATOP tints only where the drawable
				// has pixels.
				drawable.mutate().setColorFilter(
						getResources().getColor(R.color.black_pressed),
						PorterDuff.Mode.SRC_ATOP);
			} else {
				// Clearing removes any color filter on the drawable, including one set elsewhere.
				drawable.mutate().clearColorFilter();
			}
		}
		Drawable background = getBackground();
		if (background != null) {
			if (pressed) {
				background.mutate().setColorFilter(
						getResources().getColor(R.color.black_pressed),
						PorterDuff.Mode.SRC_ATOP);
			} else {
				background.mutate().clearColorFilter();
			}
		}
		// The framework's pressed-state handling still runs after the filters are changed.
		super.setPressed(pressed);
	}
}
