/*
 * Shows a news screen with an image gallery, a paged article list and a read-more icon that opens
 * another listing. threadTask loads three gallery items and the first ten articles of columId;
 * onResponse routes replies by TaskID, replacing the gallery, replacing the list, or appending a
 * load-more page, and records the server's next page in nextPage. Pull-up picks its request from
 * type: a column GET, a search POST with keyword, or an attention GET. All three are tagged
 * TASK_NEWS_LIST_LOADMORE, so their pages append the same way. Taps open NextActivity with the
 * chosen Article, and the read-more icon sends a column request through the public keys and TYPE_
 * constants.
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
import com.android.widget.gallery.eco.EcoGalleryAdapterView.OnItemClickListener;
import com.android.widget.gallery.eco.EcoGalleryAdapterView.OnItemSelectedListener;
import com.android.widget.indicator.FlowIndicatorCircle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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

public class NewsWenHuaFragment extends ParentFragment {

	/**
	 * Bundle keys: TYPE carries one of the TYPE_ values below and COLUMID a column id string;
	 * onMoreClick sends both.
	 */
	public static final String TYPE = "TYPE";
	public static final String COLUMID = "COLUMID";
	public static final String SEARCH = "SEARCH";

	/**
	 * Values for TYPE; onPullUpToRefresh switches on them to choose the load-more request.
	 */
	public static final int TYPE_COLUMID = 0;
	public static final int TYPE_SEARCH = 1;
	public static final int TYPE_ATTENTION = 2;

	private EcoGallery gallery;
	private TextView titleTextView;
	private FlowIndicatorCircle indicator;

	private ListView listView;
	private NewsGalleryAdapter galleryAdapter;
	private NewsItemAdapter adapter;

	private List<Article> galleryData;
	private List<Article> data;
	/**
	 * Filled from each list response's getNext; it is the page number the next pull-up sends.
	 */
	private int nextPage;
	/**
	 * Column for the article list, used both by threadTask and by the TYPE_COLUMID pull-up, so
	 * page 1 and later pages come from the same column.
	 */
	private String columId = "5";
	/**
	 * Selects the pull-up request; as an int field it starts at 0, which is TYPE_COLUMID.
	 */
	private int type;
	/**
	 * Search term sent as the name field in TYPE_SEARCH pull-ups.
	 */
	private String keyword;

	@Override
	protected int getLayoutId() {
		setUseProgressFragment(true);
		return R.layout.fragment_news_wenhua;
	}

	@Override
	protected void setupViews(View parentView) {
		// No pull mode is set here; the first list response sets it in onResponse.
		mPullRefreshScrollView.setOnRefreshListener(refreshListener2);
		gallery = (EcoGallery) parentView.findViewById(R.id.news_Gallery);
		titleTextView = (TextView) parentView.findViewById(R.id.news_gallery_title_TextView);
		indicator = (FlowIndicatorCircle) parentView.findViewById(R.id.news_gallery_FlowIndicator);
		listView = (ListView) parentView.findViewById(R.id.yixian_general_ListView);

		// The read-more icon is made visible and wired to onMoreClick, whose switch matches this
		// same view id.
		ImageView readMoreImageView = (ImageView) parentView.findViewById(R.id.news_gallery_readmore_Textview);
		readMoreImageView.setVisibility(View.VISIBLE);
		readMoreImageView.setOnClickListener(onMoreClick);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		galleryData = new ArrayList<Article>();
		galleryAdapter = new NewsGalleryAdapter(activity, galleryData);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		gallery.setOnItemClickListener(itemClickListener2);
		// The list is still empty here, so the indicator count is 0 until the hot-image reply
		// arrives.
		indicator.setCount(galleryData.size());

		data = new ArrayList<Article>();
		adapter = new NewsItemAdapter(activity, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

	}

	@Override
	public void threadTask() {
		// The gallery asks column 12 for page 1 with three items; the list asks columId for page 1
		// with ten.
		MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_HOTIMAGE, DataFormat.STRING, RequestURL.getDefaltNewsList("12", "1", "3"), this);
		MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST, DataFormat.STRING, RequestURL.getDefaltNewsList(columId, "1", "10"), this);
	}

	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		// The parent handles the response first; a reqId that is not a TaskID would fail the cast
		// below.
		super.onResponse(response, reqId);
		switch ((TaskID) reqId) {
		case TASK_NEWS_LIST:
			JsonPageModel modelist = JSON.parseObject(response.toString(), JsonPageModel.class);
			// 刷新列表
			data.clear();
			data.addAll(modelist.getContent());
			adapter.notifyDataSetChanged();
			// On the last page only pull-down stays enabled; otherwise both directions are on so
			// pull-up can fetch nextPage.
			if (modelist.isLastPage()) {
				mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullRefreshScrollView.setMode(Mode.BOTH);
			}
			nextPage = modelist.getNext();
			break;
		case TASK_NEWS_LIST_LOADMORE:
			JsonPageModel modemore = JSON.parseObject(response.toString(), JsonPageModel.class);
			// 刷新列表
			data.addAll(modemore.getContent());
			adapter.notifyDataSetChanged();
			if (modemore.isLastPage()) {
				mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullRefreshScrollView.setMode(Mode.BOTH);
			}
			nextPage = modemore.getNext();
			break;
		case TASK_NEWS_LIST_HOTIMAGE:
			JsonPageModel modehp = JSON.parseObject(response.toString(), JsonPageModel.class);
			// 刷新gallery
			galleryData.clear();
			galleryData.addAll(modehp.getContent());
			// The count is updated before the adapter is notified so the dots match the new item
			// count, for example 3.
			indicator.setCount(galleryData.size());
			galleryAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 * **/
	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// A pull-down reloads page 1 of both lists, which clears the rows and resets nextPage
			// through TASK_NEWS_LIST.
			threadTask();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Every branch tags its reply TASK_NEWS_LIST_LOADMORE, so onResponse appends it
			// whatever the source; a type outside the three sends no request.
			switch (type) {
			case TYPE_COLUMID:
				MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING, RequestURL.getDefaltNewsList(columId, nextPage + "", "10"), NewsWenHuaFragment.this);
				break;
			case TYPE_SEARCH:
				// Search pages go as POST form fields: the keyword under name, the page number and
				// a size of 10, matching the page size of the GET lists.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("name", keyword);
				paramsMap.put("pageNo", nextPage + "");
				paramsMap.put("pageSize", "10");
				MobileApplication.getInstance().clientTask.executePost(TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING, RequestURL.getSearchNewsList(), paramsMap, NewsWenHuaFragment.this);
				break;
			case TYPE_ATTENTION:
				// The attention list is requested by page number only.
				MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING, RequestURL.getMyAttention(nextPage + ""), NewsWenHuaFragment.this);
				break;
			default:
				break;
			}
		}
	};

	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
			// Gallery titles are rendered as HTML, and the same position moves the indicator dot.
			titleTextView.setText(Html.fromHtml(galleryAdapter.getItem(position).getTitle()));
			indicator.setSeletion(position);
		}

		@Override
		public void onNothingSelected(EcoGalleryAdapterView<?> parent) {

		}
	};

	private OnItemClickListener itemClickListener2 = new OnItemClickListener() {
		@Override
		public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
			// Both click handlers send the same Position and Title to NextActivity; only the
			// source list differs.
			Bundle bundle = new Bundle();
			// galleryData backs galleryAdapter, so positions match.
			bundle.putSerializable("ARTICLE", galleryData.get(position));
			bundle.putInt("Position", 4098);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class, bundle);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// The position indexes data, the list backing the ListView adapter.
			bundle.putSerializable("ARTICLE", data.get(position));
			bundle.putInt("Position", 4098);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class, bundle);
		}
	};

	private View.OnClickListener onMoreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The switch recognises only the read-more icon, which sets column 8 and its title
			// before the Bundle is built.
			String id = "", title = "";
			switch (v.getId()) {
			case R.id.news_gallery_readmore_Textview:
				id = "8";
				title = "图片新闻";
				break;
			default:
				break;
			}
			Bundle bundle = new Bundle();
			// Sends TYPE_COLUMID with the column id under the keys declared above, so the opened
			// screen can read which column to list.
			bundle.putInt("Position", 4097);
			bundle.putString("Title", title);
			bundle.putString(NewsWenHuaFragment.COLUMID, id);
			bundle.putInt(NewsWenHuaFragment.TYPE, NewsWenHuaFragment.TYPE_COLUMID);
			startActivity(NextActivity.class, bundle);
		}
	};

}
