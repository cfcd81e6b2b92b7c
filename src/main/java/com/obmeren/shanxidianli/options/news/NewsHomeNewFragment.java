/*
 * Shows a news page with a gallery of picture articles above a paged list of articles from column
 * columId, both loaded through the app's shared clientTask and filled in onResponse. threadTask
 * sends two GET requests, one for the gallery and one for the first list page. Each reply is
 * parsed with fastjson into a JsonPageModel and copied into the list its adapter was built on, and
 * then that adapter is notified. Pull-down repeats threadTask, pull-up fetches page nextPage and
 * appends it, and each list reply's last-page flag decides whether pull-up stays on. Tapping a
 * gallery item or a list row opens NextActivity with that Article, and the read-more image opens
 * NextActivity on a column screen.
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

/**
 * 首页－最新资讯
 * 
 */
public class NewsHomeNewFragment extends ParentFragment{

	/**
	 * TYPE and COLUMID are the Bundle keys that onMoreClick writes for the column screen it opens.
	 */
	public final static String TYPE = "TYPE" ;
	
	/**新闻资讯主页，数据类型*/
	public final static String COLUMID = "COLUMID" ;
	/**搜索结果，数据类型*/
	public final static String SEARCH = "SEARCH" ;
	/**我的关注，数据类型*/
	public final static int TYPE_ATTENTION = 2 ;
	/**栏目，数据类型*/
	public final static int TYPE_COLUMID = 0 ;
	/**搜索结果，数据类型*/
	public final static int TYPE_SEARCH = 1 ;
	
	/**
	 * type picks the pull-up request branch. It is never assigned in this class, so it keeps
	 * Java's default 0 (TYPE_COLUMID). nextPage holds the next value from the latest list reply
	 * and stays 0 until the first reply arrives.
	 */
	private int type ,nextPage ;
	
	//默认值,类型
	private String columId = "2";

	private String keyword; //搜索关键字
	
	private NewsItemAdapter adapter ;
	
	private NewsGalleryAdapter galleryAdapter;

	private EcoGallery gallery;
	
	private FlowIndicatorCircle indicator ;
	
	private ListView listView ;
	
	private TextView titleTextView ;
	
	private ImageView readMoreImageView ;
	
	/**
	 * Both lists are created once in initialized and after that only cleared and refilled. The
	 * list objects handed to the adapters therefore stay the same, and notifyDataSetChanged is the
	 * only signal the adapters get.
	 */
	private List<Article> galleryData, data ;
	
	/**
	 * Keeps the caption and the indicator in step with the gallery. The selected item's title goes
	 * through Html.fromHtml, so HTML markup in a title shows as styled text rather than raw tags,
	 * and the indicator dot moves to the same position.
	 */
	private EcoGalleryAdapterView.OnItemSelectedListener itemSelectedListener = new EcoGalleryAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(EcoGalleryAdapterView<?> parent, View view,
				int position, long id) {
			titleTextView.setText(Html.fromHtml(galleryAdapter.getItem(position).getTitle()));
			indicator.setSeletion(position);
		}
		@Override
		public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
		}
	};

	private EcoGalleryAdapterView.OnItemClickListener itemClickListener2 = new EcoGalleryAdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(EcoGalleryAdapterView<?> parent, View view,
				int position, long id) {
			Bundle bundle = new Bundle();
			// position indexes galleryData directly because the gallery adapter wraps this same
			// list.
			bundle.putSerializable("ARTICLE", galleryData.get(position));
			// These fixed Position and Title values match those of the list-row listener, so both
			// kinds of tap give NextActivity identical extras apart from the Article.
			bundle.putInt("Position", 4098);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class,bundle);
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
			Bundle bundle = new Bundle();
			// position indexes data directly because the ListView's adapter was built on this
			// list, and no header view is added to the ListView, so there is no offset.
			bundle.putSerializable("ARTICLE", data.get(position));
			bundle.putInt("Position", 4098);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class,bundle);
		}
	};
	
	
	private PullToRefreshBase.OnRefreshListener2<ScrollView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down reloads the gallery and page one of the list, and the TASK_NEWS_LIST reply
			// then replaces data instead of appending to it.
			threadTask();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Every branch tags its request TASK_NEWS_LIST_LOADMORE so that onResponse appends the
			// result. For example, after a first reply whose next is 2, the column branch asks for
			// columId page 2 with size 10.
			switch (type) {
			case TYPE_COLUMID:
				MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, 
						DataFormat.STRING, RequestURL.getDefaltNewsList(columId,nextPage+"","10"), NewsHomeNewFragment.this) ;
				break;
			case TYPE_ATTENTION:
				MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, 
						DataFormat.STRING, RequestURL.getMyAttention(""+nextPage), NewsHomeNewFragment.this) ;
				break;
			case TYPE_SEARCH:
				// The search branch posts form parameters instead of building a query URL: keyword
				// fills name and nextPage fills pageNo.
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("name", keyword);
				paramsMap.put("pageNo", ""+nextPage);
				paramsMap.put("pageSize", "10");
				MobileApplication.getInstance().clientTask.executePost(TaskID.TASK_NEWS_LIST_LOADMORE, 
						DataFormat.STRING, RequestURL.getSearchNewsList(),paramsMap , NewsHomeNewFragment.this) ;
				break;
			}
		}
	};
	
	
	private View.OnClickListener onMoreClick = new View.OnClickListener() {

		public void onClick(final View v) {
			String id = "", title = "";
			// onMoreClick is attached only to readMoreImageView, so this case always matches and
			// the new screen gets column id "8" with its title. Any other view id would send empty
			// strings.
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
		// Besides returning the layout, this turns on ParentFragment's progress-fragment option.
		setUseProgressFragment(true);
		return R.layout.fragment_news_wenhua ;
	}


	@Override
	protected void setupViews(View parentView) {
		// mPullRefreshScrollView comes from ParentFragment, and this call wires both pull
		// directions to refreshListener2.
		mPullRefreshScrollView.setOnRefreshListener(refreshListener2);
		
		gallery = (EcoGallery) parentView.findViewById(R.id.news_Gallery);
		
		titleTextView = (TextView) parentView.findViewById(R.id.news_gallery_title_TextView) ;
		
		indicator = (FlowIndicatorCircle) parentView.findViewById(R.id.news_gallery_FlowIndicator) ;
		
		listView = (ListView) parentView.findViewById(R.id.yixian_general_ListView) ;
		
		readMoreImageView = (ImageView) parentView.findViewById(R.id.news_gallery_readmore_Textview) ;
		readMoreImageView.setVisibility(View.VISIBLE); 
		readMoreImageView.setOnClickListener(onMoreClick); 
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		// This must run after setupViews, which assigns the gallery, indicator and listView used
		// here. Both lists start empty, so the indicator count is 0 until the gallery reply
		// arrives.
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
		// The two requests are independent and may finish in either order, but each onResponse
		// case touches only its own list and adapter. The gallery uses the fixed arguments "8",
		// "1", "3", and the list uses columId with "1" and "10".
		MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_HOTIMAGE, 
				DataFormat.STRING, RequestURL.getDefaltNewsList("8","1","3"), NewsHomeNewFragment.this) ;
		MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST, 
				DataFormat.STRING, RequestURL.getDefaltNewsList(columId,"1","10"), NewsHomeNewFragment.this) ;
	}
	
	
	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		super.onResponse(response, reqId);
		// The cast requires reqId to be a TaskID. TaskID values with no case here do nothing
		// beyond super.onResponse.
		switch((TaskID)reqId)
		{
		case TASK_NEWS_LIST:
			JsonPageModel modelist = JSON.parseObject(response.toString(), JsonPageModel.class) ;
			// A full reload replaces the list, so pages loaded earlier are dropped and paging
			// restarts from the next value in this reply.
			data.clear();
			data.addAll(modelist.getContent()) ;
			adapter.notifyDataSetChanged();
			// On a last page the mode becomes pull-from-start only, which turns off pull-up so no
			// request past the end is made. Otherwise both directions stay on.
			if(modelist.isLastPage()){
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START) ;
			}else{
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH) ;
			}
			nextPage = modelist.getNext() ;
			break ; 
		case TASK_NEWS_LIST_LOADMORE:
			JsonPageModel modemore = JSON.parseObject(response.toString(), JsonPageModel.class) ;
			// Load-more appends without clearing. For example, page 1 gives 10 rows and next 2;
			// pulling up fetches page 2, data grows to 20 rows, and if that page is last, pull-up
			// is switched off.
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
			// The count is reset before the adapter is notified so the dots match the new gallery
			// size, for example 3 dots for a three-article reply.
			indicator.setCount(galleryData.size());
			galleryAdapter.notifyDataSetChanged();
			break ;
		}
	}

	
}
