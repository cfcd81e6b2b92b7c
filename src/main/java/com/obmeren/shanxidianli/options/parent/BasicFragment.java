/*
 * Base fragment for network-backed screens. On stop it cancels pending client requests under this
 * class's name. Each response hides the loading view, ends any pull-to-refresh, and, when the
 * progress container is in use, shows the content or the empty state.
 */
package com.obmeren.shanxidianli.options.parent;

import com.android.fragment.ProgressFragment;
import com.android.volley.Response;
import com.github.snowdream.android.util.Log;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obmeren.shanxidianli.service.MobileApplication;

public class BasicFragment extends ProgressFragment implements Response.Listener<Object>
{

    /**
     * Set by subclasses that use pull-to-refresh; left null, the refresh-complete step is skipped.
     */
    protected PullToRefreshScrollView mPullRefreshScrollView;

    @Override
    public void onStop()
    {
        super.onStop();
        MobileApplication.getInstance().clientTask.cancelPendingRequests(this.getClass().getName());
    }

    @Override
    public void onResponse(Object result, Enum<?> reqId)
    {
        MobileApplication.getInstance().clientTask.cancelLoadingView();
        if (mPullRefreshScrollView != null)
            mPullRefreshScrollView.onRefreshComplete();
        Log.i("Shanxi24hours", "---response---"+result);
        // The useProgressFragment flag comes from ProgressFragment. A null result shows the empty
        // state; any other result shows the content.
        if (useProgressFragment)
        {
            setContentShown(true);
            if (result == null)
                setContentEmpty(true);
            else
                setContentEmpty(false);
        }
    }
}
