/*
 * Shows only the adapter's selected item, sized to fill the view, and changes it on horizontal
 * swipes. setAdapter, setSelection and the data observer all keep selectedPosition within
 * 0..count-1, or at -1 when there are no items. They then call layoutSelected to rebuild the
 * single child and fireSelected to notify the listener. All touches are handled here; on ACTION_UP
 * the gesture becomes either a step to the neighbouring item or a click.
 */
package com.android.widget.gallery.eco;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

/**
 * 横向画廊:显示选中项的视图,横向滑动切换到上一项/下一项,点击通知选中项<br>
 */
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

	private SpinnerAdapter adapter;
	//当前显示的视图,也作为convertView复用
	private View shown;
	private float downX, downY;
	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = adapter.getCount();
			// Clamps the old position into the new range: with the selection at 4 and the adapter
			// shrunk to 3 items, the result is 2; an empty adapter gives -1.
			selectedPosition = count == 0 ? -1 : Math.min(Math.max(selectedPosition, 0), count - 1);
			layoutSelected();
			fireSelected(shown);
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public EcoGallery(Context context) {
		this(context, null);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(SpinnerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// Reset before the null check, so clearing the adapter leaves no selection and
		// layoutSelected removes the child.
		selectedPosition = -1;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			selectedPosition = adapter.getCount() > 0 ? 0 : -1;
		}
		layoutSelected();
	}

	@Override
	public void setSelection(int position) {
		if (adapter != null && position >= 0 && position < adapter.getCount() && position != selectedPosition) {
			selectedPosition = position;
			layoutSelected();
			fireSelected(shown);
		}
	}

	/**
	 * 取选中项的视图填满画廊
	 */
	private void layoutSelected() {
		if (selectedPosition < 0) {
			removeAllViews();
			shown = null;
			return;
		}
		// The shown view is passed as convertView; when the adapter reuses it, the same object
		// comes back and the child is not replaced.
		View v = adapter.getView(selectedPosition, shown, this);
		if (v != shown) {
			removeAllViews();
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			shown = v;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//画廊自己处理全部触摸
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Worked out on every action from the last ACTION_DOWN point; on ACTION_DOWN itself the
		// values are stale and are not used.
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		boolean horizontal = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (horizontal && getParent() != null) {
				// Stops a scrolling parent from taking over the gesture once it is clearly
				// horizontal.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			//向左滑到下一项,向右滑到上一项,未移动出触摸范围为点击
			if (horizontal) {
				// A target outside the range, such as -1 on the first item, is dropped by the
				// bounds check in setSelection.
				setSelection(selectedPosition + (dx < 0 ? 1 : -1));
			} else if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
				fireClick(shown);
			}
			break;
		}
		return true;
	}
}
