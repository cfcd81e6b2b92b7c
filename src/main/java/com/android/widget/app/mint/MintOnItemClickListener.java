package com.android.widget.app.mint;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class MintOnItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		Object object = adapter.getItem(position);
		// A null item returns at once, so clicks on empty slots do nothing.
		if (object == null) {
			return;
		}
		
	}
}
