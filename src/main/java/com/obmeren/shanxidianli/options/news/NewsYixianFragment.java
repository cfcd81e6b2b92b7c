/*
 * Shows a news column screen: a swipeable image gallery with a caption and dot indicator on top,
 * and a paged article list below, inside a pull-to-refresh scroll view. threadTask fires two GET
 * requests, one for the gallery and one for the first list page of columId. onResponse routes each
 * reply by its TaskID to fill the matching list and adapter. Pulling down repeats both requests,
 * and pulling up appends the page held in nextPage. Tapping a gallery image or a list row opens
 * NextActivity with that Article, and the read-more image opens another column listing.
 */
package com.obmeren.shanxidianli.options.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.widget.gallery.eco.EcoGallery;
import com.android.widget.gallery.eco.EcoGalleryAdapterView;
import com.android.widget.indicator.FlowIndicatorCircle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.news.dadpter.NewsGalleryAdapter;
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
import java.util.List;
import java.util.Map;

public class NewsYixianFragment extends ParentFragment {
	/**
	 * Values for the TYPE bundle key; onPullUpToRefresh switches on the type field with these to
	 * pick how the next page is fetched.
	 */
	public static final int TYPE_COLUMID = 0;
	public static final int TYPE_SEARCH = 1;
	public static final int TYPE_ATTENTION = 2;
	/**
	 * Bundle keys that NewsZhuantiFragment and SearchFragment also use when they put a column id,
	 * a search keyword and one of the TYPE_ values into the bundle they pass to NextActivity.
	 */
	public static final String COLUMID = "COLUMID";
	public static final String SEARCH = "SEARCH";
	public static final String TYPE = "TYPE";
	/**
	 * Column whose list threadTask loads first and whose pages onPullUpToRefresh requests in the
	 * TYPE_COLUMID case.
	 */
	private String columId = "4";// 栏目id
	private String keyword;
	/**
	 * Selects the branch in onPullUpToRefresh; its default value of 0 is TYPE_COLUMID.
	 */
	private int type;
	@Override
	protected int getLayoutId() {
		// 显示原型进度条
		setUseProgressFragment(true);
		return R.layout.fragment_news_wenhua;
	}

	private EcoGallery gallery; // 大画廊
	private TextView titleTextView; // 图片下面的标题
	private FlowIndicatorCircle indicator; // 点指示器
	private ListView listView; // 普通的listview

	@Override
	protected void setupViews(View parentView) {
		// The listener reloads everything on pull-down and fetches the next page on pull-up.
		mPullRefreshScrollView.setOnRefreshListener(refreshListener2);
		gallery = (EcoGallery) parentView.findViewById(R.id.news_Gallery);
		titleTextView = (TextView) parentView
				.findViewById(R.id.news_gallery_title_TextView);
		indicator = (FlowIndicatorCircle) parentView
				.findViewById(R.id.news_gallery_FlowIndicator);
		listView = (ListView) parentView
				.findViewById(R.id.yixian_general_ListView);
		// The read-more image starts out hidden by the layout or not, but is made visible here and
		// routed to onMoreClick.
		ImageView readMoreImageView = (ImageView) parentView.findViewById(R.id.news_gallery_readmore_Textview);
		readMoreImageView.setVisibility(View.VISIBLE);
		readMoreImageView.setOnClickListener(onMoreClick);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		// Uses the views found in setupViews, so it must run after that method. onResponse fills
		// these same list objects with clear and addAll and then calls notifyDataSetChanged on the
		// adapters built from them.
		galleryData = new ArrayList<Article>();
		galleryAdapter = new NewsGalleryAdapter(activity, galleryData);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		gallery.setOnItemClickListener(itemClickListener2);
		// Zero at this point; the count is set again once the gallery reply arrives.
		indicator.setCount(galleryData.size());

		data = new ArrayList<Article>();
		adapter = new NewsItemAdapter(activity, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	@Override
	public void threadTask() {
			// Gallery request with fixed arguments "11", "1" and "3", in the same positions where
			// the list request passes columId, page 1 and 10.
			MobileApplication
					.getInstance()
					.clientTask
					.executeGet(
							TaskID.TASK_NEWS_LIST_HOTIMAGE,
							DataFormat.STRING,
							RequestURL.getDefaltNewsList("11", "1",
									"3"), this);
			// First page of 10 articles of columId. Both requests report back to onResponse
			// through this fragment, in whatever order they finish.
			MobileApplication
					.getInstance()
					.clientTask
					.executeGet(
							TaskID.TASK_NEWS_LIST,
							DataFormat.STRING,
							RequestURL.getDefaltNewsList(columId, "1",
									"10"), this);

	}

	private NewsGalleryAdapter galleryAdapter;
	private List<Article> galleryData;
	private NewsItemAdapter adapter;
	private List<Article> data;
	/**
	 * onResponse(回调方法): 服务器返回的内容
	 */
	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		super.onResponse(response, reqId);
		// 在这里通过switch,区分请求内容,区分结果
		switch ((TaskID) reqId) {
		case TASK_NEWS_LIST:
			JsonPageModel modelist = JSON.parseObject(response.toString(),
					JsonPageModel.class);
			// A first-page reply replaces the list, so a pull-down refresh starts over instead of
			// adding duplicates.
			data.clear();
			data.addAll(modelist.getContent());
			adapter.notifyDataSetChanged();
			// On the last page pull-up is switched off by allowing only pull-from-start; otherwise
			// both directions stay enabled so another page can be requested.
			if(modelist.isLastPage()){
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// Page number the server reports as next, which onPullUpToRefresh sends. For example,
			// after page 1 with getNext() returning 2, the next pull-up requests page 2 with size
			// 10.
			nextPage = modelist.getNext();
			
			break;
		case TASK_NEWS_LIST_LOADMORE:
			JsonPageModel modemore = JSON.parseObject(response.toString(),
					JsonPageModel.class);
			// Load-more appends without clearing, so the list grows by one page per reply, in
			// arrival order.
			data.addAll(modemore.getContent());
			adapter.notifyDataSetChanged();
			if(modemore.isLastPage()){
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			nextPage = modemore.getNext();
			break;
		case TASK_NEWS_LIST_HOTIMAGE: // 最新新闻
			JsonPageModel modehp = JSON.parseObject(response.toString(),
					JsonPageModel.class);
			// The indicator count is set from the new size before the adapter is notified, so the
			// dots match the number of gallery items.
			galleryData.clear();
			galleryData.addAll(modehp.getContent());
			indicator.setCount(galleryData.size());
			galleryAdapter.notifyDataSetChanged();
			break;
		}
	}

	private int nextPage;
	private EcoGalleryAdapterView.OnItemSelectedListener itemSelectedListener = new EcoGalleryAdapterView.OnItemSelectedListener() {
		public void onItemSelected(EcoGalleryAdapterView<?> parent, View view,
				int position, long id) {
			// The caption is rendered from HTML, so markup in an article title shows as formatted
			// text; the indicator moves to the same position.
			titleTextView.setText(Html.fromHtml(galleryAdapter.getItem(
					position).getTitle()));
			indicator.setSeletion(position);
		}

		public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
		}
	};

	private EcoGalleryAdapterView.OnItemClickListener itemClickListener2 = new EcoGalleryAdapterView.OnItemClickListener() {
		public void onItemClick(EcoGalleryAdapterView<?> parent, View view,
				int position, long id) {
			// Position and Title get the same values as for list rows, so both open NextActivity
			// the same way, here with the tapped gallery Article.
			Bundle bundle = new Bundle();
			bundle.putSerializable("ARTICLE",
					galleryData.get(position));
			bundle.putInt("Position",
					4098);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class, bundle);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Bundle bundle = new Bundle();
			// position indexes data directly, which holds while the ListView has no header rows.
			bundle.putSerializable("ARTICLE",
					data.get(position));
			bundle.putInt("Position",
					4098);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class, bundle);
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down reruns both requests; their TASK_NEWS_LIST and TASK_NEWS_LIST_HOTIMAGE
			// replies replace the list and the gallery.
			threadTask();
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Every branch tags its request TASK_NEWS_LIST_LOADMORE, so the reply is appended
			// whichever source it came from; a type outside the three constants sends nothing.
			switch (type) {
			case TYPE_COLUMID:
				MobileApplication
				.getInstance()
				.clientTask
				.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING, RequestURL
								.getDefaltNewsList(columId, nextPage + "", "10"),
						NewsYixianFragment.this);
				break;
			case TYPE_ATTENTION:
				MobileApplication
				.getInstance()
				.clientTask
				.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING, RequestURL
								.getMyAttention(nextPage + ""),
						NewsYixianFragment.this);
				break;
			case TYPE_SEARCH:
				// Search paging is a POST carrying the keyword, nextPage and a page size of 10 as
				// parameters.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("name", keyword);
				paramsMap.put("pageNo", nextPage + "");
				paramsMap.put("pageSize", "10");				
				MobileApplication
				.getInstance()
				.clientTask
				.executePost(TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING, RequestURL
						.getSearchNewsList(),paramsMap,
						NewsYixianFragment.this);
				break;	
			}
		}
	};
	
	private View.OnClickListener onMoreClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both strings stay empty if the clicked view is not the read-more image; in this
				// class the listener is attached only to that image.
				String id = "";
				String title = "";
				switch (v.getId()) {
				case R.id.news_gallery_readmore_Textview:
					id = "8";
					title = "图片新闻";
					break;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("Position",
						4097);
				bundle.putString("Title", title);
				bundle.putString(COLUMID, id);
				// NextActivity lists column "8" as a column.
				bundle.putInt(TYPE, TYPE_COLUMID);
				startActivity(NextActivity.class, bundle);
			}
		};
}
