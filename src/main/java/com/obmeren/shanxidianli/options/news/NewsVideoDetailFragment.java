/*
 * Shows the video page for one Article in a WebView and lets the user share it. The Article
 * arrives in the bundle under ARTICLE. initialized loads the page URL built from the article's id
 * and swaps the WebView with the player's fullscreen view when playback asks for it. It also sets
 * up the share panel with the article's title, image and the same URL. A "分享" text view on the
 * right of the action bar opens that panel through onRightClick, and the WebView's own onResume
 * and onPause follow the fragment's lifecycle.
 */
package com.obmeren.shanxidianli.options.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.news.Article;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 新闻视频详情
 */
public class NewsVideoDetailFragment extends ParentFragment implements ParentFragment.ActionBarRightListener{
	/**
	 * NewsListFragment stores the tapped Article under this same "ARTICLE" string.
	 */
	public static final String ARTICLE = "ARTICLE";

	private Article article;

	/**
	 * Share controller looked up under the "com.umeng.share" descriptor. initShare fills it in,
	 * and onRightClick opens it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialized and the add* methods read article's id and title, so the bundle must hold an
		// Article here.
		article = (Article) bundle.getSerializable(ARTICLE);
	}

	@Override
	protected int getLayoutId() {
		setUseMain_scrollview(false);
		setUseProgressFragment(true);
		return R.layout.fragment_news_video_detail;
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
		// Forwards the fragment's resume and pause to the WebView, so the page's paused work
		// restarts when the fragment is shown again.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	private void setTitle() {
		getActionBarTitle().setText("晋电在线");
		// The right action-bar area holds the share button, so it is made visible every time the
		// title is set.
		getActionBarRightRelativeLayout().setVisibility(View.VISIBLE);
	}

	@Override
	protected void setupViews(View parentView) {
		// The static listener slot sends right action-bar taps to onRightClick; whichever fragment
		// ran setupViews last receives them.
		NextActivity.actionBarRightListener = this;
		TextView textView = (TextView) inflater.inflate(
				R.layout.actionbar_textview, null);
		textView.setText("分享");
		setActionBarRightView(textView);
		webView = (WebView) parentView
				.findViewById(R.id.news_video_detail_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initialized(Bundle savedInstanceState) {
		// Allows network images, zoom controls and JavaScript, which the video page needs for its
		// images and player.
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// 全屏播放时用视频视图替换WebView，退出时换回
		webView.setWebChromeClient(new WebChromeClient()
        {
            // myView holds the fullscreen view while it is shown; a non-null myCallback marks
            // fullscreen as active.
            private View        myView     = null;
            private CustomViewCallback myCallback = null;
            
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                // If fullscreen is already active, the new request is closed at once through the
                // old callback and no views are swapped.
                if (myCallback != null)
                {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }
                
                // The WebView and the fullscreen view trade places in the same parent;
                // onHideCustomView puts them back.
                ViewGroup parent = (ViewGroup)webView.getParent();
                parent.removeView(webView);
                parent.addView(view);
                
                myView     = view;
                myCallback = callback;
                
            }
            
            @Override
            public void onHideCustomView()
            {
                if (myView != null)
                {
                    if (myCallback != null)
                    {
                        // The callback is told fullscreen has ended before the WebView is put
                        // back.
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    ViewGroup parent = (ViewGroup)myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webView);
                    myView = null;
                }
            }
               
        });
		// The same video-detail URL for this id is also used as the share link and as each
		// platform's target URL.
		String url = RequestURL.getVideoDetail(article.getId() + "");
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Opens tapped links inside this WebView instead of handing them to another app;
				// returning true marks the load as handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress view gives way to the content only once a page has finished
				// loading.
				setContentShown(true);
			}
		});
		initShare();
	}

	/**
	 * 初始化分享
	 */
	private void initShare() {
		// The HTML in the title is stripped to plain text for the shared message.
		mController.setShareContent(Html.fromHtml(article.getTitle()).toString());
		// The image address is RequestURL.HTTP with the article's image path appended.
		mController.setShareMedia(new UMImage(getActivity(), RequestURL.HTTP
				+ article.getImage()));
		mController.setAppWebSite(RequestURL.getVideoDetail(article.getId()
				+ ""));

		// Each platform handler is added to the SDK before setPlatforms lists the five platforms
		// the panel offers.
		addWXPlatform();
		addQQQZonePlatform();
		addSMS();
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SMS);

		mController.registerListener(new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 shows the success toast; any other code gives no message.
				if (eCode == 200) {
					showShortToast("分享成功");
				}
			}
		});
	}

	/**
	 * 添加短信平台
	 */
	private void addSMS() {
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	/**
	 * 添加QQ、QQ空间平台
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), appId, appKey);
		qqSsoHandler.setTargetUrl(RequestURL.getVideoDetail(article.getId()
				+ ""));
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(),
				appId, appKey);
		qZoneSsoHandler.setTargetUrl(RequestURL.getVideoDetail(article.getId()
				+ ""));
		qZoneSsoHandler.addToSocialSDK();
		
	}

	/**
	 * 添加微信、微信朋友圈平台
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId, appSecret);
		wxHandler.setTargetUrl(RequestURL.getVideoDetail(article.getId()
				+ ""));
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId,
				appSecret);
		// The circle handler gets the raw title, without the HTML stripping used for the share
		// text.
		wxCircleHandler.setTitle(article.getTitle());
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.setTargetUrl(RequestURL.getVideoDetail(article.getId()
				+ ""));
		wxCircleHandler.addToSocialSDK();
	}

	@Override
	public void threadTask() {
		
	}

	@Override
	public void onRightClick(View view) {
		mController.openShare(activity, false);
	}

}
