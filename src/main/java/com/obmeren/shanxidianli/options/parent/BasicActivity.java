/*
 * Base activity: on stop it cancels pending client requests tagged with this class's full name,
 * and any response hides the shared loading view. Subclasses overriding onResponse call super so
 * the loading view still goes away.
 */
package com.obmeren.shanxidianli.options.parent;

import android.support.v7.app.ActionBarActivity;

import com.android.volley.Response;
import com.obmeren.shanxidianli.service.MobileApplication;

public class BasicActivity extends ActionBarActivity implements Response.Listener<Object>{

    @Override
    protected void onStop()
    {
        super.onStop();
        MobileApplication.getInstance().clientTask.cancelPendingRequests(this.getClass().getName());
    }

    @Override
    public void onResponse(Object result, Enum<?> reqId)
    {
        MobileApplication.getInstance().clientTask.cancelLoadingView();
    }
}
