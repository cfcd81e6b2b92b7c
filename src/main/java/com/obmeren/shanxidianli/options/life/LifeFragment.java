/*
 * Fills a grid from two parallel string arrays, names and paths: one cell per name, each with the
 * same default picture and an empty time. A click on a real cell builds a bundle with the title
 * from names and the address RequestURL.HTTP plus the matching path, then opens NextActivity with
 * it. Both arrays are read by the same index, so the two resources must list the services in the
 * same order, and paths needs at least as many entries as names.
 */
package com.obmeren.shanxidianli.options.life;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.widget.app.mint.adapter.MintGridViewAdapter;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.MainActivity;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活: a grid of convenience services, each opening its page in NextActivity.
 */
public class LifeFragment extends ParentFragment {
	private GridView gridView;
	private String[] names, paths;

	@Override
	protected int getLayoutId() {
		setUseMain_scrollview(false);
		return R.layout.fragment_life;
	}

	@Override
	protected void setupViews(View parentView) {
		gridView = (GridView) parentView.findViewById(R.id.life_GridView);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		names = getResources().getStringArray(R.array.life_service_names);
		paths = getResources().getStringArray(R.array.life_service_paths);
		// The adapter pads this list with null cells, so it must be mutable.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// The loop runs over names only; any extra entries in paths are never read.
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(MintGridViewAdapter.KEY_PIC, R.drawable.news_list_item_default);
			map.put(MintGridViewAdapter.KEY_NAME, names[i]);
			map.put(MintGridViewAdapter.KEY_TIME, "");
			data.add(map);
		}
		gridView.setAdapter(new MintGridViewAdapter(activity, data));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Padding cells hold no item and open nothing.
				if (parent.getItemAtPosition(position) == null)
					return;
				Bundle bundle = new Bundle();
				bundle.putInt(MainActivity.Position, 12289);
				bundle.putString(MainActivity.Title, names[position]);
				bundle.putString(NextActivity.Address, RequestURL.HTTP + paths[position]);
				startActivity(NextActivity.class, bundle);
			}
		});
	}

	@Override
	public void threadTask() {

	}
}
