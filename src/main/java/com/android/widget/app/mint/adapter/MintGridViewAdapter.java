package com.android.widget.app.mint.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.configui.Config;
import com.android.ui.R;
import com.android.widget.app.mint.MintViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintGridViewAdapter extends BaseAdapter {
	public static final String KEY_PIC = "Pic";
	public static final String KEY_NAME= "Name";
	public static final String KEY_TIME = "Time";
	
	
	private LayoutInflater inflater;
	private List<? extends Map<String, ?>> data;
	
	public MintGridViewAdapter(Context context,
			List<? extends Map<String, ?>> data) {
		inflater = LayoutInflater.from(context);
		if (data == null) {
			Log.e(Config.getTag(MintGridViewAdapter.class.getSimpleName()), 
					"Mint\u93c1\u7248\u5d41\u9352\u6944\u3003data\u6d93\u8679\u2516");
			data = new ArrayList<Map<String, ?>>();
		}
		// The caller's list is kept as is, so the padding below adds to it and the list must
		// support add().
		this.data = data;
		
		// Pad with empty slots up to at least 6 items and an even count
		while (getCount() < 6 || getCount() % 2 == 1) {
			this.data.add(null);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MintViewHolder holder;
		
		// A recycled view already carries its holder as its tag, so there are no findViewById
		// lookups on reuse.
		if (convertView == null) {
			holder = new MintViewHolder();
			convertView = inflater.inflate(R.layout.mint_bookshelf, null);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.mint_bookshelf_pic_ImageView);
			holder.bg = (ImageView) convertView
					.findViewById(R.id.mint_bookshelf_bg_ImageView);
			holder.title = (TextView) convertView
					.findViewById(R.id.mint_bookshelf_title_TextView);
			holder.time = (TextView) convertView
					.findViewById(R.id.mint_bookshelf_time_TextView);
			holder.bottom = convertView
					.findViewById(R.id.mint_bookshelf_bottom_RelativeLayout);
			convertView.setTag(holder);
		} else {
			holder = (MintViewHolder) convertView.getTag();
		}
		
		// Even positions get the left background and odd ones the right, which assumes two
		// columns.
		if (position % 2 == 0) {
			holder.bg.setBackgroundResource(R.drawable.mint_bookshelf_left_bg_selector);
		} else if (position % 2 == 1) {
			holder.bg.setBackgroundResource(R.drawable.mint_bookshelf_right_bg_selector);
		}
		
		Map<String, ?> map = data.get(position);
		if (map != null) {
			holder.bottom.setVisibility(View.VISIBLE);
			holder.pic.setVisibility(View.VISIBLE);
			// Any KEY_PIC value that is not a Drawable must be an Integer resource id; null fails
			// when unboxed.
			if (map.get(KEY_PIC) instanceof Drawable) {
				holder.pic.setImageDrawable((Drawable) map.get(KEY_PIC));
			} else {
				holder.pic.setImageResource((Integer) map.get(KEY_PIC));
			}
			holder.bg.setEnabled(true);
			// KEY_NAME and KEY_TIME must be non-null, since toString() is called on both.
			holder.title.setText(map.get(KEY_NAME).toString());
			holder.time.setText(map.get(KEY_TIME).toString());
		} else {
			// A null slot hides its content and disables the background, so it shows as an empty
			// shelf.
			holder.bottom.setVisibility(View.GONE);
			holder.pic.setVisibility(View.GONE);
			holder.bg.setEnabled(false);
		}
		return convertView;
	}
}
