/*
 * Shows a news screen with a three-item image gallery above a ten-per-page article list, both
 * filled from JSON pages returned through the shared client task. threadTask issues two GET
 * requests, and onResponse routes each reply by its TaskID: the hot-image reply replaces the
 * gallery items, the list reply replaces the article rows, and the load-more reply appends to
 * them. Each list reply stores the server's next page number in nextPage and sets the pull mode,
 * which the pull-up listener then uses to request the following page. Taps on either view open
 * NextActivity with the chosen Article in a Bundle.
 */
package com.obmeren.shanxidianli.options.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.List;

public class NewsVideoFragment extends ParentFragment {

	private EcoGallery gallery;
	private TextView titleTextView;
	private FlowIndicatorCircle indicator;

	private ListView listView;
	private NewsGalleryAdapter galleryAdapter;
	private NewsItemAdapter adapter;

	/**
	 * galleryData and data are the same list objects handed to the adapters in initialized, so
	 * they are changed in place and followed by notifyDataSetChanged rather than reassigned.
	 */
	private List<Article> galleryData;
	private ArrayList<Article> data;
	/**
	 * Page number sent by the next pull-up; starts at 1 and is overwritten by each list response's
	 * getNext value.
	 */
	private int nextPage = 1;

	@Override
	protected int getLayoutId() {
		setUseProgressFragment(true);
		return R.layout.fragment_news_video;
	}

	@Override
	protected void setupViews(View parentView) {
		// Pull-up waits for the first response, which sets the mode from isLastPage, so page 1
		// is not appended again.
		mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(refreshListener2);

		gallery = (EcoGallery) parentView.findViewById(R.id.news_Gallery);
		titleTextView = (TextView) parentView.findViewById(R.id.news_gallery_title_TextView);
		indicator = (FlowIndicatorCircle) parentView.findViewById(R.id.news_gallery_FlowIndicator);
		listView = (ListView) parentView.findViewById(R.id.general_ListView);
		
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		galleryData = new ArrayList<Article>();
		galleryAdapter = new NewsGalleryAdapter(activity, galleryData);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(itemSelectedListener);
		gallery.setOnItemClickListener(itemClickListener2);
		// The list is still empty here, so the indicator starts at a count of 0 until the
		// hot-image reply arrives.
		indicator.setCount(galleryData.size());

		data = new ArrayList<Article>();
		adapter = new NewsItemAdapter(activity, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

	}

	@Override
	public void threadTask() {
		// Each reply is told apart in onResponse by the TaskID passed here, so the gallery and
		// list requests need no fixed order.
		MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_HOTIMAGE, DataFormat.STRING, RequestURL.getDefaltNewsList("21", "1", "3"), this);
		MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST, DataFormat.STRING, RequestURL.getDefaltNewsList("9", "1", "10"), this);
	}

	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		// The parent handles the response first; a reqId that is not a TaskID would fail the cast
		// below, and the response must be non-null for toString.
		super.onResponse(response, reqId);
		switch ((TaskID) reqId) {
		case TASK_NEWS_LIST:
			JsonPageModel modelist = JSON.parseObject(response.toString(), JsonPageModel.class);
			// 刷新列表
			data.clear();
			data.addAll(modelist.getContent());
			adapter.notifyDataSetChanged();
			// On the last page only pull-down refresh stays enabled; otherwise both directions are
			// on so pull-up can fetch nextPage.
			if (modelist.isLastPage()) {
				mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
			} else {
				mPullRefreshScrollView.setMode(Mode.BOTH);
			}
			nextPage = modelist.getNext();
			break;
		case TASK_NEWS_LIST_LOADMORE:
			// Unlike TASK_NEWS_LIST, existing rows are kept, so for example 10 rows plus a 10-item
			// page gives 20.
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
			// The count is reset before notifying the adapter so the indicator dots match the new
			// number of gallery items, for example 3 for a full reply.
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
			// A pull-down re-requests page 1 of both lists, so the list reply clears and rebuilds
			// the rows and resets nextPage.
			threadTask();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Uses the nextPage recorded by the latest list response, with the same column and
			// page size as threadTask; the reply comes back as TASK_NEWS_LIST_LOADMORE and is
			// appended.
			MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING, RequestURL.getDefaltNewsList("9", nextPage + "", "10"), NewsVideoFragment.this);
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
			// Both click handlers send the same Position and Title values to NextActivity; only
			// the list the Article is taken from differs.
			Bundle bundle = new Bundle();
			// galleryData backs the gallery adapter, so the position indexes the same list.
			bundle.putSerializable("ARTICLE", galleryData.get(position));
			bundle.putInt("Position", 4099);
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
			bundle.putInt("Position", 4099);
			bundle.putString("Title", "晋电在线");
			startActivity(NextActivity.class, bundle);
		}
	};



}
