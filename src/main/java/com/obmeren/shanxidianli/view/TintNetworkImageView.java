/*
 * Volley network image view with the same pressed tint: while pressed, the loaded image and the
 * background get a color filter, which is cleared on release.
 */
package com.obmeren.shanxidianli.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.obmeren.shanxidianli.R;

/**
 * 仅点击时触发渲染 clickable不需要影响Pressed效果
 */
public class TintNetworkImageView extends NetworkImageView {
	public TintNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TintNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TintNetworkImageView(Context context) {
		super(context);
	}

	@Override
	public void setPressed(boolean pressed) {
		// Until an image is set, getDrawable() may be null, and then only the background is
		// tinted.
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (pressed) {
				// The drawable is mutated first so other views sharing the resource keep their
				// colors.
				drawable.mutate().setColorFilter(
						getResources().getColor(R.color.black_pressed),
						PorterDuff.Mode.SRC_ATOP);
			} else {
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
				// This removes any filter on the background, not only the pressed tint.
				background.mutate().clearColorFilter();
			}
		}
		super.setPressed(pressed);
	}
}
