/*
 * Shows a focus-news page that pairs a picture gallery, loaded from column "47", with a paged
 * article list from column "46". threadTask sends both requests through MobileApplication's
 * clientTask, and onResponse tells the replies apart by TaskID. A reply is parsed into a
 * JsonPageModel, copied into the list backing the matching adapter, and the adapter is then
 * notified. Pull-down reloads everything, and pull-up appends page nextPage until a reply reports
 * the last page. Gallery and list taps open NextActivity with the chosen Article.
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

public class NewsJuJiaoFragment extends ParentFragment{
	
	/**
	 * Bundle key under which onMoreClick passes TYPE_COLUMID to NextActivity.
	 */
	public final static String TYPE = "TYPE" ;
	
	public final static String COLUMID = "COLUMID" ;
	
	public final static String SEARCH = "SEARCH" ;
	
	public final static int TYPE_ATTENTION = 2 ;
	
	public final static int TYPE_COLUMID = 0 ;
	
	public final static int TYPE_SEARCH = 1 ;
	
	/**
	 * type is never assigned in this class and so stays 0, which selects the TYPE_COLUMID branch
	 * on pull-up. nextPage is copied from each list reply's next value.
	 */
	private int type ,nextPage ;
	
	/**
	 * This is the list column for threadTask and for column load-more. Nothing in this class
	 * changes it.
	 */
	private String columId = "46";

	private String keyword;
	
	private NewsItemAdapter adapter ;
	
	private NewsGalleryAdapter galleryAdapter;

	private EcoGallery gallery;
	
	private FlowIndicatorCircle indicator ;
	
	private ListView listView ;
	
	private TextView titleTextView ;
	
	/**
	 * These lists are filled in place and never reassigned, so the adapters built on them in
	 * initialized keep seeing current content.
	 */
	private List<Article> galleryData, data ;
	
	
	/**
	 * On each gallery selection the title is rendered from HTML into the caption and the indicator
	 * is moved to the same index.
	 */
	private EcoGalleryAdapterView.OnItemSelectedListener itemSelectedListener = new EcoGalleryAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(EcoGalleryAdapterView<?> parent, View view,int position, long id) {
			titleTextView.setText(Html.fromHtml(galleryAdapter.getItem(position).getTitle()));
			indicator.setSeletion(position);
		}
		
		@Override
		public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
		}
	};
	
	private EcoGalleryAdapterView.OnItemClickListener itemClickListener2 = new EcoGalleryAdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// The gallery adapter wraps galleryData itself, so position indexes it directly.
			bundle.putSerializable("ARTICLE", galleryData.get(position));
			// The extras are the same as those of the list listener, so only the Article tells the
			// two kinds of tap apart.
			bundle.putInt("Position", 4098);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class,bundle);
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// position maps straight into data because listView has no header views and its
			// adapter wraps this list.
			bundle.putSerializable("ARTICLE", data.get(position));
			bundle.putInt("Position", 4098);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class,bundle);
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// This reloads both the gallery and list page one, and the list reply then clears data
			// before refilling it.
			threadTask();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// All three branches use TASK_NEWS_LIST_LOADMORE so that onResponse appends the
			// result. For example, with nextPage 3 the column branch requests column "46" page 3
			// with size "10".
			switch (type) {
			case TYPE_COLUMID:
				MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, 
						DataFormat.STRING, RequestURL.getDefaltNewsList(columId,nextPage+"","10"), NewsJuJiaoFragment.this) ;
				break;
			case TYPE_ATTENTION:
				MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, 
						DataFormat.STRING, RequestURL.getMyAttention(""+nextPage), NewsJuJiaoFragment.this) ;
				break;
			case TYPE_SEARCH:
				// Search sends form fields by POST, with the keyword as name and the page number
				// as pageNo.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("name", keyword);
				paramsMap.put("pageNo", ""+nextPage);
				paramsMap.put("pageSize", "10");
				MobileApplication.getInstance().clientTask.executePost(TaskID.TASK_NEWS_LIST_LOADMORE, 
						DataFormat.STRING, RequestURL.getSearchNewsList(),paramsMap , NewsJuJiaoFragment.this) ;
				break;
			}
		}
	};
	
	
	private View.OnClickListener onMoreClick = new View.OnClickListener() {

		public void onClick(final View v) {
			String id = "", title = "";
			// Only readMoreImageView carries this listener, so the case always matches and the
			// screen gets column "8". An unmatched id would leave id and title empty.
			switch(v.getId())
			{
			case R.id.news_gallery_readmore_Textview:
				id = "8" ; title = "图片新闻" ;
				break ;
			}
			Bundle bundle = new Bundle() ;
			bundle.putInt("Position", 4097) ;
			bundle.putString("Title", title) ;
			bundle.putString(COLUMID, id);
			bundle.putInt(TYPE, TYPE_COLUMID);
			startActivity(NextActivity.class, bundle) ;
		}
	};


	@Override
	protected int getLayoutId() {
		// This enables ParentFragment's progress-fragment option as a side effect of supplying the
		// layout.
		setUseProgressFragment(true);
		return R.layout.fragment_news_wenhua ;
	}


	@Override
	protected void setupViews(View parentView) {
		// mPullRefreshScrollView is inherited from ParentFragment, and both pull directions report
		// to refreshListener2.
		mPullRefreshScrollView.setOnRefreshListener(refreshListener2);
		
		gallery = (EcoGallery) parentView.findViewById(R.id.news_Gallery);
		titleTextView = (TextView) parentView.findViewById(R.id.news_gallery_title_TextView) ;
		indicator = (FlowIndicatorCircle) parentView.findViewById(R.id.news_gallery_FlowIndicator) ;
		listView = (ListView) parentView.findViewById(R.id.yixian_general_ListView) ;
		// The read-more image is kept only as a local variable, since it is needed just to make it
		// visible and set its click listener.
		ImageView readMoreImageView = (ImageView) parentView.findViewById(R.id.news_gallery_readmore_Textview) ;
		readMoreImageView.setVisibility(View.VISIBLE); 
		readMoreImageView.setOnClickListener(onMoreClick); 
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		// This relies on setupViews having run first, since gallery, indicator and listView are
		// assigned there. An empty gallery list gives the indicator a count of 0.
		galleryData = new ArrayList<Article>() ;
		galleryAdapter = new NewsGalleryAdapter(activity, galleryData);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(itemSelectedListener);//设置滚动监听
		gallery.setOnItemClickListener(itemClickListener2);
		indicator.setCount(galleryData.size()) ;
		data = new ArrayList<Article>() ;
		adapter = new NewsItemAdapter(activity, data) ;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	
	@Override
	public void threadTask() {
		// The gallery reply and the list reply may arrive in any order, and they update separate
		// lists, so neither depends on the other.
		MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_HOTIMAGE, 
				DataFormat.STRING, RequestURL.getDefaltNewsList("47","1","3"), NewsJuJiaoFragment.this) ;
		MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST, 
				DataFormat.STRING, RequestURL.getDefaltNewsList(columId,"1","10"), NewsJuJiaoFragment.this) ;
	}
	
	
	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		super.onResponse(response, reqId);
		// reqId must be a TaskID for this cast to succeed, and unmatched TaskID values fall
		// through without effect.
		switch((TaskID)reqId)
		{
		case TASK_NEWS_LIST:
			JsonPageModel modelist = JSON.parseObject(response.toString(), JsonPageModel.class) ;
			// Clearing first makes a pull-down show only page one again, however many pages were
			// appended before.
			data.clear();
			data.addAll(modelist.getContent()) ;
			adapter.notifyDataSetChanged();
			// The last-page flag toggles pull-up: PULL_FROM_START leaves only refresh, and BOTH
			// lets the user load another page.
			if(modelist.isLastPage()){
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START) ;
			}else{
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH) ;
			}
			nextPage = modelist.getNext() ;
			break ; 
		case TASK_NEWS_LIST_LOADMORE:
			JsonPageModel modemore = JSON.parseObject(response.toString(), JsonPageModel.class) ;
			// Appends the new page after the rows already shown. For example, 10 rows plus a
			// 10-row page gives 20, and nextPage advances to the reply's next value.
			data.addAll(modemore.getContent()) ;
			adapter.notifyDataSetChanged();
			if(modemore.isLastPage()){
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START) ;
			}else{
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH) ;
			}
			nextPage = modemore.getNext() ;
			
			break ; 
		case TASK_NEWS_LIST_HOTIMAGE:
			JsonPageModel modehp = JSON.parseObject(response.toString(), JsonPageModel.class) ;
			galleryData.clear();
			galleryData.addAll(modehp.getContent()) ;
			// Updating the count before notifying keeps the indicator sized to the gallery, for
			// example 0 dots when a reply has no content.
			indicator.setCount(galleryData.size());
			galleryAdapter.notifyDataSetChanged();
			break ;
		}
	}

	
}
