/*
 * Search entry screen with no network work of its own. The clear button empties the text field.
 * When the trimmed text is not empty, the search button opens NextActivity with a search-results
 * title, TYPE_SEARCH, and the keyword under NewsYixianFragment.SEARCH. An empty query shows the
 * search hint as a toast instead.
 */
package com.obmeren.shanxidianli.options.news;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;

public class SearchFragment extends ParentFragment {
	@Override
	protected int getLayoutId() {
    	// 不显示主界面的ScrollView
		setUseMain_scrollview(false);
		return R.layout.fragment_search;
	}
	private EditText editText;
	private ImageButton clearImageButton;
	private ImageButton searchImageButton;
	@Override
	protected void setupViews(View parentView) {
		// Pulling is disabled because the screen has nothing to refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		editText = (EditText)parentView.findViewById(R.id.search_EditText);
		clearImageButton = (ImageButton)parentView.findViewById(R.id.search_edit_clear_ImageButton);
		searchImageButton = (ImageButton)parentView.findViewById(R.id.search_ImageButton);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		clearImageButton.setOnClickListener(clickListener);
		searchImageButton.setOnClickListener(clickListener);
	}

	@Override
	public void threadTask() {		
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.search_edit_clear_ImageButton:
				editText.setText("");
				break;
			case R.id.search_ImageButton:
				// isEmpty both tests the query and reports a blank one, so a blank query shows the
				// toast and opens nothing.
				if(!isEmpty()){
				Bundle bundle = new Bundle();
				bundle.putInt("Position",
						4097);				
				bundle.putString("Title", "搜索结果");
				// The keyword is trimmed before it is sent.
				bundle.putInt(NewsYixianFragment.TYPE, NewsYixianFragment.TYPE_SEARCH);
				// For example, "  grid  " is passed on as "grid".
				bundle.putString(NewsYixianFragment.SEARCH, editText.getText().toString().trim());
				startActivity(NextActivity.class, bundle);
				}
				break;
			}
		}
	};
	
	private boolean isEmpty(){
		// Trimming first means input made only of spaces counts as empty.
		boolean isEmpty = "".equals(editText.getText().toString().trim());
		 if(isEmpty){
			 showToast(R.string.search_hint);
		 }
		return isEmpty;
	}
}
