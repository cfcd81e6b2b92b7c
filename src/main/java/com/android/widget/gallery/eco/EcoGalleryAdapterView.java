/*
 * Abstract base that holds the selected position and the selection and click listeners of an
 * adapter-backed gallery. Subclasses keep selectedPosition current and call fireSelected and
 * fireClick, which look up the item id through the subclass's getAdapter.
 */
package com.android.widget.gallery.eco;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 基于Adapter的画廊基类,管理选中项和监听<br>
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends FrameLayout {

	public interface OnItemSelectedListener {
		void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(EcoGalleryAdapterView<?> parent);
	}

	public interface OnItemClickListener {
		void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}

	protected OnItemSelectedListener onItemSelectedListener;
	protected OnItemClickListener onItemClickListener;
	//选中位置,没有数据时为-1
	protected int selectedPosition = -1;

	public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setSelection(int position);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	/**
	 * 通知选中项(没有选中项时通知onNothingSelected)
	 */
	protected void fireSelected(View view) {
		if (onItemSelectedListener == null) {
			return;
		}
		// A negative position means no item, so the listener gets onNothingSelected instead of an
		// id lookup at an invalid index.
		if (selectedPosition >= 0) {
			onItemSelectedListener.onItemSelected(this, view, selectedPosition, getAdapter().getItemId(selectedPosition));
		} else {
			onItemSelectedListener.onNothingSelected(this);
		}
	}

	/**
	 * 点击选中项
	 */
	protected void fireClick(View view) {
		// Clicks made while nothing is selected are not reported.
		if (onItemClickListener != null && selectedPosition >= 0) {
			onItemClickListener.onItemClick(this, view, selectedPosition, getAdapter().getItemId(selectedPosition));
		}
	}
}
