/*
 * Shows a paged list of news articles from one of three sources, chosen by the TYPE value in the
 * fragment's bundle: a column id, a search keyword, or the user's followed items. onCreate picks
 * the source, and threadTask or a pull-down requests page 1 with size 10. A pull-up requests the
 * page held in nextPage. Every reply comes back through onResponse: a TASK_NEWS_LIST reply
 * replaces the shared list and a TASK_NEWS_LIST_LOADMORE reply appends to it, and both update
 * nextPage and whether pull-up is allowed. Tapping a row opens NewsDetailFragment with the tapped
 * Article.
 */
package com.obmeren.shanxidianli.options.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.news.dadpter.NewsItemAdapter;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.news.Article;
import com.obmeren.shanxidianli.pojo.news.JsonPageModel;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * News 列表
 */
public class NewsListFragment extends ParentFragment {
	/**
	 * Bundle keys read in onCreate; TYPE selects one of the three TYPE_ values below.
	 */
	public static final String COLUMID = "COLUMID";
	public static final String SEARCH = "SEARCH";
	public static final String TYPE = "TYPE";
	/**
	 * The source types run 0, 1 and 2. The same switch on them appears in onCreate, threadTask and
	 * onPullUpToRefresh.
	 */
	public static final int TYPE_COLUMID = 0;
	public static final int TYPE_SEARCH = TYPE_COLUMID + 1;
	public static final int TYPE_ATTENTION = TYPE_SEARCH + 1;// 关注

	/**
	 * Only set for TYPE_COLUMID, while keyword is only set for TYPE_SEARCH. TYPE_ATTENTION uses
	 * neither.
	 */
	private String columId;// 栏目id
	private String keyword;
	private int type;
	/**
	 * Page number taken from getNext() of the latest reply. It stays 0 until the first reply
	 * arrives, and pull-up stays off until then.
	 */
	private int nextPage;

	/**
	 * The adapter and the click listener share this one list, so changing it and calling
	 * notifyDataSetChanged refreshes the rows and keeps click positions in step.
	 */
	private ArrayList<Article> data;
	private NewsItemAdapter adapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, so a missing TYPE acts as TYPE_COLUMID.
		type = bundle.getInt(TYPE);
		switch (type) {
		case TYPE_COLUMID:
			columId = bundle.getString(COLUMID);
			break;
		case TYPE_SEARCH:
			keyword = bundle.getString(SEARCH);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		setUseProgressFragment(true);
		return R.layout.general_listview_in_scrollview;
	}

	@Override
	public void onBackRecoveryView() {
		super.onBackRecoveryView();
		setTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle();
	}

	private void setTitle() {
		// The "Title" bundle value is parsed as HTML, so tags and entities in it render as text.
		getActionBarTitle().setText(
				Html.fromHtml(bundle.getString("Title")));
	}

	@Override
	protected void setupViews(View parentView) {
		// Pull-up waits for the first response, which sets the mode from isLastPage.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(refreshListener2);
		listView = (ListView) parentView.findViewById(R.id.general_ListView);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		// listView is found in setupViews, so that step has to run before this one.
		data = new ArrayList<Article>();
		adapter = new NewsItemAdapter(activity, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void threadTask() {
		// Each source asks for page 1 with size 10 under TASK_NEWS_LIST, so onResponse replaces
		// the list rather than adding to it.
		switch (type) {
		case TYPE_COLUMID:
			MobileApplication.getInstance().clientTask.executeGet(
					TaskID.TASK_NEWS_LIST, DataFormat.STRING,
					RequestURL.getDefaltNewsList(columId, "1", "10"),
					NewsListFragment.this);
			break;
		case TYPE_SEARCH:
			// Search is sent as a POST with name, pageNo and pageSize fields; the other two
			// sources use GET URLs.
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("name", keyword);
			paramsMap.put("pageNo", "1");
			paramsMap.put("pageSize", "10");
			MobileApplication.getInstance().clientTask.executePost(
					TaskID.TASK_NEWS_LIST, DataFormat.STRING,
					RequestURL.getSearchNewsList(), paramsMap,
					NewsListFragment.this);
			break;
		case TYPE_ATTENTION:
			MobileApplication.getInstance().clientTask.executeGet(
					TaskID.TASK_NEWS_LIST, DataFormat.STRING,
					RequestURL.getMyAttention("1"), NewsListFragment.this);
			break;
		}
	}

	/** 下拉刷新、上拉加载更多 */
	private OnRefreshListener2<ScrollView> refreshListener2 = new OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down reuses the first-page request, so a refresh replaces the whole list.
			threadTask();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Mirrors threadTask, but uses nextPage and the LOADMORE id so the reply is appended.
			// For example, a first reply whose getNext() is 2 makes this pull-up request page 2.
			switch (type) {
			case TYPE_COLUMID:
				MobileApplication.getInstance().clientTask.executeGet(
						TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING,
						RequestURL.getDefaltNewsList(columId, nextPage + "",
								"10"), NewsListFragment.this);
				break;
			case TYPE_SEARCH:
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("name", keyword);
				paramsMap.put("pageNo", nextPage + "");
				paramsMap.put("pageSize", "10");
				MobileApplication.getInstance().clientTask.executePost(
						TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING,
						RequestURL.getSearchNewsList(), paramsMap,
						NewsListFragment.this);
				break;
			case TYPE_ATTENTION:
				MobileApplication.getInstance().clientTask.executeGet(
						TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING,
						RequestURL.getMyAttention(nextPage + ""),
						NewsListFragment.this);
				break;
			}
		}
	};

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// This local Bundle hides the fragment's own bundle field; NewsDetailFragment gets
			// only the Article under "ARTICLE".
			Bundle bundle = new Bundle();
			bundle.putSerializable("ARTICLE",
					data.get(position));
			ParentFragment fragment = new NewsDetailFragment();
			fragment.setTargetFragment(NewsListFragment.this, 0);
			switchFragment(fragment, "NewsDetailFragment", bundle);
		}
	};

	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		super.onResponse(response, reqId);
		switch ((TaskID) reqId) {
		// The reply string is parsed with fastjson into a JsonPageModel, and its content holds the
		// page's articles.
		case TASK_NEWS_LIST:
			JsonPageModel modelist = JSON.parseObject(response.toString(),
					JsonPageModel.class);
			// Clearing first makes a refresh drop rows from earlier pages instead of duplicating
			// them.
			data.clear();
			data.addAll(modelist.getContent());
			adapter.notifyDataSetChanged();
			// On the last page only pull-down stays on; otherwise BOTH also turns pull-up on for
			// the next page.
			if (modelist.isLastPage())// 是否是最后一页
				mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
			else
				mPullRefreshScrollView.setMode(Mode.BOTH);
			nextPage = modelist.getNext();
			break;
		case TASK_NEWS_LIST_LOADMORE:
			JsonPageModel modemore = JSON.parseObject(response.toString(),
					JsonPageModel.class);
			// No clear here, so each load-more adds its page below the rows already shown.
			data.addAll(modemore.getContent());
			adapter.notifyDataSetChanged();
			if (modemore.isLastPage()) {// 是否是最后一页
				mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullRefreshScrollView.setMode(Mode.BOTH);
			}
			nextPage = modemore.getNext();
			break;
		}
	}
}
