package com.android.widget.gridview.dynamic;

public interface DynamicGridAdapterInterface {

	void reorderItems(int originalPosition, int newPosition);

	int getColumnCount();
}
