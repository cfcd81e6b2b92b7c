/*
 * Shows one Article, read from the bundle under ARTICLE, as a web page from
 * RequestURL.getNewsDetail, with a progress view until the page finishes. It registers itself as
 * NextActivity's right-button listener and puts a share label there; a tap opens the share panel,
 * whose text, image and site are filled in initialized. The follow and praise buttons send GET
 * requests through the application's clientTask with this fragment as the callback, and onResponse
 * shows the server's message for either.
 */
package com.obmeren.shanxidianli.options.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.news.Article;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 新闻详情: the article page, with share, follow and praise.
 */
public class NewsDetailFragment extends ParentFragment implements ParentFragment.ActionBarRightListener {
	public static final String ARTICLE = "ARTICLE";

	private Article article;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate, before the view is built, so initialized can build its URLs from the
		// article; a missing entry leaves article null.
		article = (Article) bundle.getSerializable(ARTICLE);
	}

	@Override
	protected int getLayoutId() {
		setUseMain_scrollview(false);
		// Turns on the progress view, which setContentShown(true) in onPageFinished later replaces
		// with the page.
		setUseProgressFragment(true);
		return R.layout.fragment_news_detail;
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

	/**
	 * The action bar belongs to the activity and other fragments change it, so the title and the
	 * visible right area are set again each time this fragment comes back.
	 */
	private void setTitle() {
		getActionBarTitle().setText("晋电在线");
		getActionBarRightRelativeLayout().setVisibility(View.VISIBLE);
	}

	@Override
	protected void setupViews(View parentView) {
		// Static field: the last NewsDetailFragment to set up its views receives the right-button
		// clicks.
		NextActivity.actionBarRightListener = this;
		TextView textView = (TextView) inflater.inflate(
				R.layout.actionbar_textview, null);
		textView.setText("分享");
		setActionBarRightView(textView);
		webView = (WebView) parentView.findViewById(R.id.news_detail_webview);
		parentView.findViewById(R.id.news_detail_attention_Button).setOnClickListener(onClickListener);
		parentView.findViewById(R.id.news_detail_praise_Button).setOnClickListener(onClickListener);
	}

	@Override
	protected void initialized(Bundle savedInstanceState) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress view stays up until the page finishes.
				setContentShown(true);
			}
		});
		// Appending "" turns the id into a string; the same URL is given to the share panel below
		// as the site.
		webView.loadUrl(RequestURL.getNewsDetail(article.getId() + ""));

		// 分享内容
		mController.setShareContent(Html.fromHtml(article.getTitle()).toString());
		// The article's image path is relative, so RequestURL.HTTP is put in front of it.
		mController.setShareMedia(new UMImage(getActivity(), RequestURL.HTTP
				+ article.getImage()));
		mController.setAppWebSite(RequestURL.getNewsDetail(article.getId() + ""));
	}

	/** 关注、点赞 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.news_detail_attention_Button:
				// The reply comes back to onResponse tagged with this task id, as string data.
				MobileApplication.getInstance().clientTask.executeGet(
						TaskID.TASK_NEWS_DETAIL_ATTENTION, DataFormat.STRING,
						RequestURL.getAttentionAdd(article.getId() + ""),
						NewsDetailFragment.this);
				break;
			case R.id.news_detail_praise_Button:
				MobileApplication.getInstance().clientTask.executeGet(
						TaskID.TASK_NEWS_DETAIL_PRAISE, DataFormat.STRING,
						RequestURL.getPraise(article.getId() + ""),
						NewsDetailFragment.this);
				break;
			}
		}
	};

	/**
	 * Nothing to fetch here; the WebView loads the page itself in initialized.
	 */
	@Override
	public void threadTask() {

	}

	@Override
	public void onResponse(Object response, Enum<?> reqId) {
		super.onResponse(response, reqId);
		// The cast expects every request this fragment sends to use a TaskID value.
		switch ((TaskID) reqId) {
		case TASK_NEWS_DETAIL_ATTENTION:
		case TASK_NEWS_DETAIL_PRAISE:
			// The reply is {"result","message"}; the server's message is shown either way.
			showShortToast(JSON.parseObject(response.toString()).getString("message"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightClick(View view) {
		// Opens the share panel with the text, image and site set in initialized.
		mController.openShare(activity, false);
	}
}
