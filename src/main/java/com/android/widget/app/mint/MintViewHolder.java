package com.android.widget.app.mint;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of one grid cell; it is stored as the cell view's tag.
 */
public class MintViewHolder {
	public ImageView pic;
	public ImageView bg;
	public TextView title;
	public TextView time;
	public View bottom;
}
