/*
 * Puts one clickable title per entry of news_column_titles into a horizontal strip, above a
 * ViewPager whose pages are the COLUMNS fragments in the same order. A tap on a title moves the
 * pager to the index in its tag. Every page change recolours the strip, so the strip and the pager
 * stay in step both ways. The titles and COLUMNS are matched by index only.
 */
package com.obmeren.shanxidianli.options.news;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.parent.ParentFragment;

/**
 * 新闻: a strip of column titles over a pager of the column fragments.
 */
public class NewsFragment extends ParentFragment {
	/** Column fragments, in the order of R.array.news_column_titles. */
	private static final Class<?>[] COLUMNS = { NewsHomeFragment.class,
			NewsHomeNewFragment.class, NewsJuJiaoFragment.class,
			NewsYixianFragment.class, NewsWenHuaFragment.class,
			NewsZhuantiFragment.class, NewsVideoFragment.class };

	private LinearLayout columnLayout;
	private ViewPager viewPager;

	@Override
	protected int getLayoutId() {
		// A pager must not sit inside the pull-to-refresh scroll view.
		setUseMain_scrollview(false);
		return R.layout.fragment_news;
	}

	@Override
	protected void setupViews(View parentView) {
		columnLayout = (LinearLayout) parentView.findViewById(R.id.news_column_LinearLayout);
		viewPager = (ViewPager) parentView.findViewById(R.id.news_ViewPager);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		String[] titles = getResources().getStringArray(R.array.news_column_titles);
		// 12dp converted to pixels; the vertical padding is half of that.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.length; i++) {
			TextView textView = new TextView(activity);
			textView.setText(titles[i]);
			textView.setTextSize(16);
			textView.setPadding(padding, padding / 2, padding, padding / 2);
			// The tag is the page index the title opens.
			textView.setTag(i);
			textView.setOnClickListener(onColumnClick);
			columnLayout.addView(textView);
		}
		// Child fragments are kept by the child manager under the pager's id and the position.
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Created by class name with no arguments, so each column fragment needs a public
				// no-argument constructor.
				return Fragment.instantiate(activity, COLUMNS[position].getName());
			}

			@Override
			public int getCount() {
				// The page count comes from COLUMNS, not from the titles, so any extra title would
				// have no page of its own.
				return COLUMNS.length;
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markColumn(position);
			}
		});
		// Colours the strip once at the start, because the listener fires only on later page
		// changes.
		markColumn(viewPager.getCurrentItem());
	}

	private View.OnClickListener onColumnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Integer boxed into the tag in initialized is unboxed back into the page index.
			viewPager.setCurrentItem((Integer) v.getTag());
		}
	};

	/** Colours the current column's title red and the others dark grey. */
	private void markColumn(int position) {
		for (int i = 0; i < columnLayout.getChildCount(); i++) {
			((TextView) columnLayout.getChildAt(i)).setTextColor(i == position ? Color.RED : Color.DKGRAY);
		}
	}

	@Override
	public void threadTask() {

	}
}
