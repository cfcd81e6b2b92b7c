/*
 * Builds a news home screen from four GET requests: a picture gallery with a title line and page
 * indicator, two article lists, and a grid of ad categories. setupViews looks up the widgets.
 * initialized then attaches adapters to lists that this class owns. threadTask tags each request
 * with a TaskID, and onResponse uses that tag to choose which list to refill before it notifies
 * the matching adapter. Tapping an article opens NextActivity with that article, and tapping a
 * column header or ad opens NextActivity with a column id. initialized must run before any
 * response arrives, because onResponse writes into the lists it creates.
 */
package com.obmeren.shanxidianli.options.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.widget.gallery.eco.EcoGallery;
import com.android.widget.gallery.eco.EcoGalleryAdapterView;
import com.android.widget.indicator.FlowIndicatorCircle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.news.dadpter.HomeAdsAdapter;
import com.obmeren.shanxidianli.options.news.dadpter.NewsGalleryAdapter;
import com.obmeren.shanxidianli.options.news.dadpter.NewsItemAdapter;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.news.Article;
import com.obmeren.shanxidianli.pojo.news.HomeAds;
import com.obmeren.shanxidianli.pojo.news.JsonPageModel;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class NewsHomeFragment extends ParentFragment {

    public NewsHomeFragment() {
    }

    /**
     * Shared with galleryAdapter. onResponse changes this list in place rather than replacing it,
     * so the adapter keeps seeing the same instance.
     */
    private List<Article> galleryData;
    private NewsGalleryAdapter galleryAdapter;
    private EcoGallery gallery;
    private TextView titleTextView;
    private ImageView readMoreImageView;
    private FlowIndicatorCircle indicator;

    /**
     * Hold the articles behind the two lists, one per column. Each list is also read by
     * itemClickListener to find the article at the tapped position.
     */
    private ArrayList<Article> yaowenData, dongtaiData;
    private NewsItemAdapter yaowenadapter, dongtaiadapter;
    private ListView yaowenlistView, dongtailistView;
    private TextView news_home_gongsiyaowen, news_home_jicengdongtai;

    /**
     * Filled from the "content" array of the ads response. The ads grid's click handler reads the
     * category of each entry.
     */
    private List<HomeAds> adsList;
    private HomeAdsAdapter adsAdapter;
    private GridView adslistView;

    /**
     * Besides returning the layout, this sets the progress-fragment flag as a side effect every
     * time the layout id is asked for.
     */
    @Override
    protected int getLayoutId() {
        setUseProgressFragment(true);
        return R.layout.fragment_news_home;
    }

    @Override
    protected void setupViews(View parentView) {
        // Pull-to-refresh on the inherited scroll view is turned off, so this screen loads its
        // data through threadTask only.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        gallery = (EcoGallery) parentView.findViewById(R.id.news_Gallery);
        titleTextView = (TextView) parentView.findViewById(R.id.news_gallery_title_TextView);
        readMoreImageView = (ImageView) parentView.findViewById(R.id.news_gallery_readmore_Textview);
        // Forced visible because onMoreClick treats this image as the "more" target for the
        // picture column.
        readMoreImageView.setVisibility(View.VISIBLE);
        indicator = (FlowIndicatorCircle) parentView.findViewById(R.id.news_gallery_FlowIndicator);

        yaowenlistView = (ListView) parentView.findViewById(R.id.news_home_gongsiyaowen_list);
        dongtailistView = (ListView) parentView.findViewById(R.id.news_home_jicengdongtai_list);
        news_home_gongsiyaowen = (TextView) parentView.findViewById(R.id.news_home_gongsiyaowen);
        news_home_jicengdongtai = (TextView) parentView.findViewById(R.id.news_home_jicengdongtai);
        adslistView = (GridView) parentView.findViewById(R.id.news_home_ads_list);
    }

    /**
     * Gallery 选中项切换的监听
     */
    private EcoGalleryAdapterView.OnItemSelectedListener itemSelectedListener = new EcoGalleryAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
            // Html.fromHtml renders any markup in the title. The indicator follows the selected
            // position, so it needs a count that matches the adapter, which onResponse sets.
            titleTextView.setText(Html.fromHtml(galleryAdapter.getItem(position).getTitle()));
            indicator.setSeletion(position);
        }

        @Override
        public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
        }
    };

    /**
     * Gallery 图片点击事件
     */
    private EcoGalleryAdapterView.OnItemClickListener itemClickListener2 = new EcoGalleryAdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // position indexes galleryData directly, which holds because galleryAdapter was built
            // on that same list.
            bundle.putSerializable("ARTICLE", galleryData.get(position));
            bundle.putInt("Position", 4098);
            bundle.putString("Title", "晋电在线");
            startActivity(NextActivity.class, bundle);
        }
    };

    /**
     * 列表数据 点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // Only the two article lists get this listener, so one of the two cases always puts
            // ARTICLE. The values 4098 and "晋电在线" are the same for both lists.
            switch (adapterView.getId()) {
            case R.id.news_home_gongsiyaowen_list:
                bundle.putSerializable("ARTICLE", yaowenData.get(position));
                break;
            case R.id.news_home_jicengdongtai_list:
                bundle.putSerializable("ARTICLE", dongtaiData.get(position));
                break;
            }
            bundle.putInt("Position", 4098);
            bundle.putString("Title", "晋电在线");
            startActivity(NextActivity.class, bundle);
        }
    };

    /**
     * 栏目 更多 点击事件
     */
    private View.OnClickListener onMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {// COLUMID,Position
            // Defaults stay empty only for a view outside the switch. Just the three views
            // registered in initialized use this listener. For example, tapping the
            // news_home_gongsiyaowen header sends COLUMID "22", the same column threadTask
            // requests for that list.
            String cid = "", title = "";
            switch (v.getId()) {
            case R.id.news_home_gongsiyaowen:
                cid = "22";
                title = "公司要闻";
                break;
            case R.id.news_home_jicengdongtai:
                cid = "23";
                title = "基层动态";
                break;
            case R.id.news_gallery_readmore_Textview:
                cid = "8";
                title = "图片新闻";
                break;
            }
            Bundle bundle = new Bundle();
            // Column taps send 4097 with COLUMID and TYPE, while article taps send 4098 with
            // ARTICLE.
            bundle.putInt("Position", 4097);
            bundle.putString("Title", title);
            bundle.putString("COLUMID", cid);
            bundle.putInt("TYPE", NewsListFragment.TYPE_COLUMID);
            startActivity(NextActivity.class, bundle);
        }
    };

    @Override
    protected void initialized(Bundle savedInstanceState) {
        galleryData = new ArrayList<Article>();
        galleryAdapter = new NewsGalleryAdapter(activity, galleryData);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemSelectedListener(itemSelectedListener);
        gallery.setOnItemClickListener(itemClickListener2);
        // The count is 0 here because the list is still empty. onResponse resets it once gallery
        // data arrives.
        indicator.setCount(galleryData.size());

        yaowenData = new ArrayList<Article>();
        yaowenadapter = new NewsItemAdapter(activity, yaowenData);
        yaowenlistView.setAdapter(yaowenadapter);
        yaowenlistView.setOnItemClickListener(itemClickListener);

        dongtaiData = new ArrayList<Article>();
        dongtaiadapter = new NewsItemAdapter(activity, dongtaiData);
        dongtailistView.setAdapter(dongtaiadapter);
        dongtailistView.setOnItemClickListener(itemClickListener);

        news_home_gongsiyaowen.setOnClickListener(onMoreClick);
        news_home_jicengdongtai.setOnClickListener(onMoreClick);
        readMoreImageView.setOnClickListener(onMoreClick);

        adsList = new ArrayList<HomeAds>();
        adsAdapter = new HomeAdsAdapter(adsList, activity);
        adslistView.setAdapter(adsAdapter);
        adslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty-string concatenation turns the category id into a String, the form
                // COLUMID takes in onMoreClick.
                String cid = "" + adsList.get(position).getCategory().getId();
                String title = adsList.get(position).getCategory().getName();
                Bundle bundle = new Bundle();
                bundle.putInt("Position", 4097);
                bundle.putString("Title", title);
                bundle.putString("COLUMID", cid);
                bundle.putInt("TYPE", NewsListFragment.TYPE_COLUMID);
                startActivity(NextActivity.class, bundle);
            }
        });
    }

    @Override
    public void threadTask() {
        // The four requests are fired together and their results can come back in any order. The
        // gallery, yaowen and dongtai requests differ only in the first argument, "8", "22" or
        // "23", which are the same ids onMoreClick passes as COLUMID.
        MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_HOTIMAGE, DataFormat.STRING,
                RequestURL.getDefaltNewsList("8", "1", "3"), this);

        MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST, DataFormat.STRING,
                RequestURL.getDefaltNewsList("22", "1", "3"), this);

        MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_LOADMORE, DataFormat.STRING,
                RequestURL.getDefaltNewsList("23", "1", "3"), this);

        MobileApplication.getInstance().clientTask.executeGet(TaskID.TASK_NEWS_LIST_ADS, DataFormat.STRING,
                RequestURL.getHomeAds(), this);
    }

    @Override
    public void onResponse(Object response, Enum<?> reqId) {
        // The parent's handling runs first. reqId must be a TaskID or the cast throws, and any
        // TaskID not listed below is ignored.
        super.onResponse(response, reqId);
        switch ((TaskID) reqId) {
        case TASK_NEWS_LIST:
            JsonPageModel modelist = JSON.parseObject(response.toString(), JsonPageModel.class);
            // This list is cleared and refilled, so a repeated response replaces its rows instead
            // of adding duplicates.
            yaowenData.clear();
            yaowenData.addAll(modelist.getContent());
            yaowenadapter.notifyDataSetChanged();
            break;
        case TASK_NEWS_LIST_LOADMORE:
            JsonPageModel modemore = JSON.parseObject(response.toString(), JsonPageModel.class);
            // These rows are added to what dongtaiData already holds, without clearing first.
            dongtaiData.addAll(modemore.getContent());
            dongtaiadapter.notifyDataSetChanged();
            break;
        case TASK_NEWS_LIST_HOTIMAGE:
            JsonPageModel modehp = JSON.parseObject(response.toString(), JsonPageModel.class);
            galleryData.clear();
            galleryData.addAll(modehp.getContent());
            // The indicator count is set before the adapter is notified, so a selection triggered
            // by the refresh finds a matching count.
            indicator.setCount(galleryData.size());
            galleryAdapter.notifyDataSetChanged();
            break;
        case TASK_NEWS_LIST_ADS:
            // The ads response is read as an object whose "content" string holds a JSON array, and
            // that array is parsed into HomeAds entries and added to adsList.
            JSONObject adsObj = JSON.parseObject(response.toString());
            adsList.addAll(JSON.parseArray(adsObj.getString("content"), HomeAds.class));
            adsAdapter.notifyDataSetChanged();
            break;
        }
    }

}
