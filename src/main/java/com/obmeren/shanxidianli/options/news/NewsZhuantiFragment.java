/*
 * Lists topics. threadTask sends one GET for the topic list, and onResponse parses the reply as a
 * JSON array of ZhuanTi into the adapter's list. Tapping a row opens NextActivity as a column
 * listing for that topic. Pull-to-refresh is disabled, so no pull gesture reloads the list.
 */
package com.obmeren.shanxidianli.options.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.NextActivity;
import com.obmeren.shanxidianli.options.news.dadpter.ZhuantiListViewAdapter;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.options.request.RequestURL;
import com.obmeren.shanxidianli.pojo.news.ZhuanTi;
import com.obmeren.shanxidianli.service.DataFormat;
import com.obmeren.shanxidianli.service.MobileApplication;
import com.obmeren.shanxidianli.service.TaskID;

import java.util.ArrayList;
import java.util.List;

public class NewsZhuantiFragment extends ParentFragment {

    private ListView general_ListView;
    private ZhuantiListViewAdapter adapter;
    private List<ZhuanTi> data;

    @Override
    protected int getLayoutId() {
        // 显示原型进度条
        setUseProgressFragment(true);
        return R.layout.general_listview_in_scrollview;
    }

    @Override
    protected void setupViews(View parentView) {
        // Pulling is switched off in both directions, so topics have neither refresh nor
        // load-more.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        general_ListView = (ListView) parentView.findViewById(R.id.general_ListView);
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        // onResponse refills this same list object and then notifies the adapter built from it.
        data = new ArrayList<ZhuanTi>();
        adapter = new ZhuantiListViewAdapter(this.activity, data);
        general_ListView.setAdapter(adapter);
        general_ListView.setOnItemClickListener(onItemClick);
    }
    
    /**
     * A topic is opened as a column: its id goes under NewsYixianFragment.COLUMID with
     * TYPE_COLUMID, and its name becomes the screen title, so the next screen pages it like any
     * other column.
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			bundle.putInt("Position",4097);
			bundle.putString("Title", data.get(position).getName());
			bundle.putString(NewsYixianFragment.COLUMID,data.get(position).getId());
			bundle.putInt(NewsYixianFragment.TYPE, NewsYixianFragment.TYPE_COLUMID);
			startActivity(NextActivity.class, bundle);
		}
	};
    
    @Override
    public void threadTask() {
        MobileApplication
                .getInstance()
                .clientTask
                .executeGet(
                		TaskID.TASK_NEWS_LIST,
                        DataFormat.STRING, RequestURL.getZhuanTi(),
                        NewsZhuantiFragment.this);
    }

    
    @Override
    public void onResponse(Object response, Enum<?> reqId) {
        super.onResponse(response, reqId);
        // 在这里通过switch,区分请求内容,区分结果
        switch ((TaskID) reqId) {
            case TASK_NEWS_LIST:
                System.out.println("专题----" + response.toString());
                // The reply must be a bare JSON array. The list is cleared first, so a repeated
                // load replaces the topics rather than appending them.
                List<ZhuanTi> topicList = JSON.parseArray(response.toString(),
                		ZhuanTi.class);
                data.clear();
                data.addAll(topicList);
                adapter.notifyDataSetChanged();
                break;

        }
    }
}
