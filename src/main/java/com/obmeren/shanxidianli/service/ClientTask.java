/*
 * Wraps Volley so screens can send GET, POST, PUT, DELETE and upload requests while a shared
 * loading dialog is shown and a session cookie is carried between calls. Each execute method first
 * resolves the listener to an Activity, remembering a ParentFragment if that is the listener, and
 * asks the handler to show the dialog. It then builds the request type chosen by DataFormat, gives
 * it SOCKET_TIMEOUT with one retry, tags it with the listener's class name and adds it to a lazily
 * built queue. The GET requests and the JSON POST requests send the stored cookie from
 * MobileApplication.preferences and save any new Set-Cookie value back there. Errors land in
 * onErrorResponse, which hides the dialog and passes errors that carry an HTTP response to
 * responseErrorListener, while TaskOperate results reach the registered TaskCallBack through the
 * same handler.
 */
package com.obmeren.shanxidianli.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.android.log.LogUtil;
import com.android.task.Task;
import com.android.task.TaskCallBack;
import com.android.task.TaskOperate;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmeren.shanxidianli.options.parent.ParentActivity;
import com.obmeren.shanxidianli.options.parent.ParentFragment;
import com.obmeren.shanxidianli.service.volley.StringRequestPost;
import com.obmeren.shanxidianli.service.volley.StringRequestPut;
import com.obmeren.shanxidianli.service.volley.VolleyForHttps;
import com.obmeren.shanxidianli.service.volley.upload.ImageFile;
import com.obmeren.shanxidianli.service.volley.upload.PostUploadImageRequest;
import com.obmeren.shanxidianli.service.volley.upload.multipart.MultipartRequest;
import com.obmeren.shanxidianli.service.volley.upload.multipart.MultipartRequestParams;
import com.obmeren.shanxidianli.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientTask implements ErrorListener, TaskOperate {
    /**
     * Callback for failed requests that came back with an HTTP response; onErrorResponse calls it
     * only after hiding the dialog, and skips it when a ParentActivity listener is finishing.
     */
    public interface ResponseErrorListener {
        public void onErrorResponse(VolleyError error);
    };

    /**
     * Chooses how showLoadingView behaves: CUSTUM_PUBLIC shows the shared LoadingDialog, while
     * CUSTUM_PRIVATE skips it for one request and then switches back to CUSTUM_PUBLIC.
     */
    public enum LoadingType {
        CUSTUM_PUBLIC,    // 公有loading动画
        CUSTUM_PRIVATE    // 私有loading动画
    }

    // 设置超时时间
    public static int SOCKET_TIMEOUT = 1000 * 10;
    /**
     * Preference key holding the last Set-Cookie header value; every getHeaders override reads it
     * back to build the Cookie header.
     */
    public static final String COOKIES = "Cookies";

    /**
     * Bundle keys shared by operate, which writes them, and the Notify_DATA branch of handler,
     * which reads them.
     */
    private static final String KEY_TASKID = "TaskId";
    private static final String KEY_CLASSNAME = "ClassName";

    /**
     * Created on first use; both stay null until a request goes through them, so the cancel
     * methods do nothing before that.
     */
    private RequestQueue mRequestQueue;
    private RequestQueue mRequestQueueForHttps;
    /**
     * Only used to create the two request queues.
     */
    private Context context;
    /**
     * Null until the first show, which keeps cancelLoadingView from posting anything before then;
     * rebuilt in showLoadingView whenever the activity differs from the one it was made for.
     */
    private LoadingDialog loadingDialog;
    private LoadingType loadingType = LoadingType.CUSTUM_PUBLIC;

    /**
     * Set or cleared by every getActivity call, so it refers to the listener of the latest execute
     * call when that listener is a ParentFragment.
     */
    private ParentFragment fragment;

    /**
     * Set by callers; read only in onErrorResponse.
     */
    public ResponseErrorListener responseErrorListener;

    /**
     * Message codes carried in arg1, not in what, and switched on in handler.
     */
    private static final int Notify_DATA = 0;
    private static final int Notify_VIEW_SHOW = 1;
    private static final int Notify_VIEW_CANCEL = 2;

    /**
     * The handler field is initialised during construction and binds to the Looper of the calling
     * thread, so this must be built on a thread that has one, normally the main thread.
     */
    public ClientTask(Context context) {
        this.context = context;
    }

    /**
     * Runs every dialog show and cancel and every task result on its Looper thread, so worker
     * threads only post messages and never touch the dialog or callbacks themselves.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Dispatch uses arg1; messages from obtainMessage start with arg1 0, so one sent
            // without setting arg1 is treated as Notify_DATA.
            switch (msg.arg1) {
                case Notify_DATA : // 数据通知
                    Bundle bundle = msg.getData();
                    String className = msg.getData().getString(KEY_CLASSNAME);
                    // Callbacks are keyed by class name; operate stores the task's class name, so
                    // this finds the callback registered under that name, and msg.obj is handed on
                    // unchanged as the result.
                    TaskCallBack taskCallBack = MobileApplication.taskCallBacks.get(className);
                    if (taskCallBack != null) {
                        taskCallBack.refresh((TaskID) bundle
                                .getSerializable(KEY_TASKID), msg.obj);
                    } else {
                        LogUtil.w("MobileApplication.taskCallBacks中没有实现TaskCallBack接口的类");
                    }
                    break;
                case Notify_VIEW_SHOW : // 打开视图通知
                    // loadingDialog is set here because showLoadingView assigns it before sending
                    // Notify_VIEW_SHOW; the check makes a second show message for an open dialog
                    // do nothing.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;
                case Notify_VIEW_CANCEL : // 关闭视图通知
                    // Reached only after cancelLoadingView saw a dialog; all requests share this
                    // one dialog, so the first cancel closes it for all of them.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    break;
                default:
                    break;
            }
            // Returning true marks the message as handled, so Handler's own handleMessage is not
            // called afterwards.
            return true;
        }
    });

    /**
     * @param reqId
     *            请求ID
     * @param dataFormat
     *            返回类型
     * @param url
     *            请求地址
     * @param listener
     *            响应监听器
     */
    public Request<?> executeGet(Enum<?> reqId, DataFormat dataFormat, String url, Listener<?> listener) {
        // Uses this object as error listener, so failures go through onErrorResponse and its
        // dialog and fragment handling.
        return executeGet(reqId, dataFormat, url, listener, this);
    }

    /**
     * @param reqId
     *            请求ID
     * @param dataFormat
     *            返回类型
     * @param url
     *            请求地址
     * @param listener
     *            响应监听器
     * @param errorListener
     *            错误监听器
     */
    @SuppressLint("NewApi")
    public Request<?> executeGet(Enum<?> reqId, DataFormat dataFormat, String url, Listener<?> listener,
            ErrorListener errorListener) {
        // getActivity must run before the request is built: it resets fragment, which
        // showLoadingView and later onErrorResponse both read.
        showLoadingView(getActivity(listener));
        Request<?> request = null;
        switch (dataFormat) {
            case STRING: // 字符串格式
                // The listener is cast unchecked; its type must match dataFormat, Listener<String>
                // for STRING, or delivering the parsed response throws ClassCastException.
                request = new StringRequest(url, (Listener<String>) listener, errorListener) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        // The parent parses the body first; the cookie step only reads headers and
                        // returns that parsed response unchanged, on Volley's worker thread.
                        Response<String> superResponse = super.parseNetworkResponse(response);

                        //获取返回的cookie
                        String rawCookies = response.headers.get("Set-Cookie");

                        //获取保存的cookie
                        String cookies = MobileApplication.preferences.getString(COOKIES, null);

                        // A new Set-Cookie value replaces the stored one, as when the server starts
                        // a new session. A response without the header keeps the stored value.
                        if(rawCookies != null && !rawCookies.equals(cookies)) {
                            // commit writes synchronously on the worker thread. Example: stored
                            // value A, header value B, so B is saved and the next request sends
                            // Cookie: B.
                            MobileApplication.preferences.edit().putString(COOKIES, rawCookies).commit();
                        }
                        return superResponse;
                    }

                    //添加自定义请求头
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Replaces the default headers rather than adding to them: with a stored
                        // cookie the request carries only the Cookie header; with none or an empty
                        // string the default headers are used.
                        String cookie = MobileApplication.preferences.getString(COOKIES, null);
                        if(cookie != null && !cookie.isEmpty()) {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Cookie", cookie);
                            return headers;
                        } else {
                            return super.getHeaders();
                        }
                    }
                };
                break;
            case JSONOBJECT: // JSONObject格式
                // With a null body this JsonObjectRequest constructor picks GET; the same class
                // sends POST once a body object is passed, as in executePost.
                request = new JsonObjectRequest(url, null, (Listener<JSONObject>) listener, errorListener) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response ){
                        Response<JSONObject> superResponse = super.parseNetworkResponse(response);
                        //获取返回的cookie
                        String rawCookies = response.headers.get("Set-Cookie");

                        //获取保存的cookie
                        String cookies = MobileApplication.preferences.getString(COOKIES, null);

                        // Same rule as the STRING branch: an absent header keeps the stored
                        // cookie, a different one replaces it.
                        if(rawCookies != null && !rawCookies.equals(cookies))
                            MobileApplication.preferences.edit().putString(COOKIES, rawCookies).commit();

                        return superResponse;
                    }

                    //添加自定义请求头
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        String cookie = MobileApplication.preferences.getString(COOKIES, null);
                        if(cookie != null && !cookie.isEmpty()) {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Cookie", cookie);
                            return headers;
                        } else {
                            return super.getHeaders();
                        }
                    }
                };
                break;
            case JSONARRAY: // JSONArray格式
                // JsonArrayRequest with this constructor sends GET; no other execute method builds
                // an array request.
                request = new JsonArrayRequest(url, (Listener<JSONArray>) listener, errorListener) {
                    @Override
                    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response ){
                        Response<JSONArray> superResponse = super.parseNetworkResponse(response);

                        //获取返回的cookie
                        String rawCookies = response.headers.get("Set-Cookie");
                        //获取保存的cookie
                        String cookies = MobileApplication.preferences.getString(COOKIES, null);
                        if(rawCookies != null && !rawCookies.equals(cookies))
                            MobileApplication.preferences.edit().putString(COOKIES, rawCookies).commit();

                        return superResponse;
                    }

                    //添加自定义请求头
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        String cookie = MobileApplication.preferences.getString(COOKIES, null);
                        if(cookie != null && !cookie.isEmpty()) {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Cookie", cookie);
                            return headers;
                        } else {
                            return super.getHeaders();
                        }
                    }
                };
                break;
        }

        if (request != null) {
            cancelLoadingView();
            // With SOCKET_TIMEOUT at 10000 ms, one retry and multiplier 1.0, the first try waits
            // 10 s and Volley raises the timeout to 10000 + 10000 × 1.0 = 20000 ms for the single
            // retry. SOCKET_TIMEOUT is read on each call, so changing it affects later requests.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
            request.setRetryPolicy(retryPolicy);
            // Attaches the caller's id to the request; nothing in this class reads it back.
            request.setReqId(reqId);
            // The tag is the listener's class name, so cancelPendingRequests with that name drops
            // this listener's pending requests; listener must not be null here. The returned value
            // is the request that was queued.
            request = addToRequestQueue(request, listener.getClass().getName());
        }
        return request;
    }

    /**
     * Returns nothing, so callers cannot keep the request; cancelling goes through the listener's
     * class name as tag.
     */
    public void executePost(final Enum<?> reqId, final DataFormat dataFormat,
                            String url, final Map<String, String> paramsMap,
                            Listener<?> listener) {
        showLoadingView(getActivity(listener));
        Request<?> request = null;
        switch (dataFormat) {
            case STRING: // 字符串格式
                request = new StringRequestPost(url, paramsMap, (Listener<String>) listener, this);
                break;
            case JSONOBJECT: // JSONObject格式
                // new JSONObject(paramsMap) turns each entry into a string field, for example
                // {"id":"7"} from id=7, and the non-null body makes Volley send POST.
                request = new JsonObjectRequest(url, new JSONObject(paramsMap), (Listener<JSONObject>) listener, this) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response ){
                        Response<JSONObject> superResponse = super.parseNetworkResponse(response);

                        //获取返回的cookie
                        String rawCookies = response.headers.get("Set-Cookie");
                        //获取保存的cookie
                        String cookies = MobileApplication.preferences.getString(COOKIES, null);

                        if(rawCookies != null && !rawCookies.equals(cookies))
                            MobileApplication.preferences.edit().putString(COOKIES, rawCookies).commit();

                        return superResponse;
                    }
                    //添加自定义请求头
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        String cookie = MobileApplication.preferences.getString(COOKIES, null);
                        // length() > 0 is the same test as isEmpty() in the other branches.
                        if(cookie != null && cookie.length()>0) {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Cookie", cookie);
                            return headers;
                        } else {
                            return super.getHeaders();
                        }
                    }
                };
                break;
            // No request is built, so request stays null and the block below queues nothing.
            case JSONARRAY: // JSONArray格式 现在只支持GET请求
                Log.w("Shanxi24hours", "JSONARRAY 现在只支持 HTTP GET");
                break;
        }
        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
            request.setRetryPolicy(retryPolicy);
            request.setReqId(reqId);
            request = addToRequestQueue(request, listener.getClass().getName());
        }
    }

    /**
     * Sends a ready-made JSONObject as the POST body; only JSONOBJECT builds a request, the other
     * formats log a warning and queue nothing.
     */
    @SuppressLint("NewApi")
    public void executePost(final Enum<?> reqId, final DataFormat dataFormat,
            String url, final JSONObject paramsJSONObject, Listener<?> listener) {
        showLoadingView(getActivity(listener));
        Request<?> request = null;
        switch (dataFormat) {
            case STRING: // 字符串格式 现在只支持JSONObject发送请求
                Log.w("Shanxi24hours", "JSONARRAY 现在只支持 HTTP GET");
                break;
            case JSONOBJECT: // JSONObject格式
                // paramsJSONObject becomes the body; a null object would make this
                // JsonObjectRequest constructor choose GET instead of POST.
                request = new JsonObjectRequest(url, paramsJSONObject, (Listener<JSONObject>) listener, this) {
                    @Override
                    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response ){
                        Response<JSONObject> superResponse = super.parseNetworkResponse(response);

                        //获取返回的cookie
                        String rawCookies = response.headers.get("Set-Cookie");
                        //获取保存的cookie
                        String cookies = MobileApplication.preferences.getString(COOKIES, null);

                        if(rawCookies != null && !rawCookies.equals(cookies))
                            MobileApplication.preferences.edit().putString(COOKIES, rawCookies).commit();

                        return superResponse;
                    }
                    //添加自定义请求头
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        String cookie = MobileApplication.preferences.getString(COOKIES, null);
                        if(cookie != null && !cookie.isEmpty()) {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Cookie", cookie);
                            return headers;
                        } else {
                            return super.getHeaders();
                        }
                    }
                };
                break;
            case JSONARRAY: // JSONArray格式 现在只支持GET请求
                Log.w("Shanxi24hours", "JSONARRAY 现在只支持 HTTP GET");
                break;
        }

        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
            request.setRetryPolicy(retryPolicy);
            request.setReqId(reqId);
            request = addToRequestQueue(request, listener.getClass().getName());
        }
    }

    /**
     * Uploads image files through PostUploadImageRequest; only STRING builds a request, and its
     * result reaches a Listener<String>.
     */
    public void executePostUpload(final Enum<?> reqId, final DataFormat dataFormat,
            String url, final List<ImageFile> listItem, Listener<?> listener) {
        showLoadingView(getActivity(listener));
        Request<?> request = null;
        switch (dataFormat) {
            case STRING:
                request = new PostUploadImageRequest(url, listItem, (Listener<String>) listener, this);
                break;
            case JSONOBJECT: // JSONObject格式
                Log.w("Shanxi24hours", "JSONOBJECT 现在只支持 HTTP GET");
                break;
            case JSONARRAY: // JSONArray格式 现在只支持GET请求
                Log.w("Shanxi24hours", "JSONARRAY 现在只支持 HTTP GET");
                break;
        }
        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
            request.setRetryPolicy(retryPolicy);
            request.setReqId(reqId);
            request = addToRequestQueue(request, listener.getClass().getName());
        }
    }

    /**
     * Multipart upload built from the prepared MultipartRequestParams; as with the other upload,
     * only STRING builds a request.
     */
    public void executePostUploadMultipart(final Enum<?> reqId, final DataFormat dataFormat,
            String url, final MultipartRequestParams params, Listener<?> listener) {
        showLoadingView(getActivity(listener));
        Request<?> request = null;
        switch (dataFormat) {
            case STRING:
                request = new MultipartRequest(params, url, (Listener<String>) listener, this);
                break;
            case JSONOBJECT: // JSONObject格式
                Log.w("Shanxi24hours", "JSONOBJECT 现在只支持 HTTP GET");
                break;
            case JSONARRAY: // JSONArray格式 现在只支持GET请求
                Log.w("Shanxi24hours", "JSONARRAY 现在只支持 HTTP GET");
                break;
        }
        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
            request.setRetryPolicy(retryPolicy);
            request.setReqId(reqId);
            request = addToRequestQueue(request, listener.getClass().getName());
        }
    }

    /**
     * Same request choice as the map-based executePost but queued on the VolleyForHttps queue; the
     * JSONOBJECT request here has no overrides, so it sends no Cookie header and stores no
     * Set-Cookie.
     */
    public void executePostForHttps(final Enum<?> reqId, final DataFormat dataFormat,
                                    String url, final Map<String, String> paramsMap,
                                    Listener<?> listener) {
        showLoadingView(getActivity(listener));
        Request<?> request = null;
        switch (dataFormat) {
            case STRING: // 字符串格式
                request = new StringRequestPost(url, paramsMap, (Listener<String>) listener, this);
                break;
            case JSONOBJECT: // JSONObject格式
                request = new JsonObjectRequest(url, new JSONObject(paramsMap), (Listener<JSONObject>) listener, this);
                break;
            case JSONARRAY: // JSONArray格式
                Log.w("Shanxi24hours", "JSONARRAY 现在只支持 HTTP GET");
                break;
        }
        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
            request.setRetryPolicy(retryPolicy);
            request.setReqId(reqId);
            // addToRequestQueueForHttps returns nothing, so there is no request to reassign.
            addToRequestQueueForHttps(request, listener.getClass().getName());
        }
    }

    /**
     * The dialog is hidden first so it closes even when the error is not passed on.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        cancelLoadingView();
        // Gives the fragment remembered by getActivity its views back through recoveryDisableView.
        if (fragment != null) {
            fragment.recoveryDisableView();
        }
        VolleyLog.e("Error: ", error.getMessage());
        // Errors without an HTTP response, such as a timeout or no connection, end here: they are
        // logged but never reach responseErrorListener.
        if (error.networkResponse == null) {
            return;
        }
        if (responseErrorListener != null) {
            // A finishing ParentActivity is skipped so it gets no errors once it is closing; any
            // other listener is always called.
            if (responseErrorListener instanceof ParentActivity) {
                ParentActivity activity = (ParentActivity) responseErrorListener;
                if (!activity.isFinishing()) {
                    responseErrorListener.onErrorResponse(error);
                }
            } else {
                responseErrorListener.onErrorResponse(error);
            }
        }
    }

    /**
     * PUT is only available as a form request through StringRequestPut; the JSON formats log a
     * warning and queue nothing.
     */
    public void executePut(final Enum<?> reqId, final DataFormat dataFormat,
            String url, final Map<String, String> paramsMap, Listener<?> listener) {
        showLoadingView(getActivity(listener));
        Request<?> request = null;
        switch (dataFormat) {
            case STRING: // 字符串格式
                request = new StringRequestPut(url, paramsMap,
                        (Listener<String>) listener, this);
                break;
            case JSONOBJECT: // JSONObject格式 现在只支持 HTTP GET POST 请求
                Log.w("Shanxi24hours", "JSONOBJECT 现在只支持 HTTP GET POST");
                break;
            case JSONARRAY: // JSONArray格式
                Log.w("Shanxi24hours", "JSONARRAY 现在只支持 HTTP GET");
                break;
        }
        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
            request.setRetryPolicy(retryPolicy);
            request.setReqId(reqId);
            request = addToRequestQueue(request, listener.getClass().getName());
        }
    }

    public void executeDelete(final Enum<?> reqId, final DataFormat dataFormat,
                            String url, Listener<?> listener) {
        showLoadingView(getActivity(listener));
        Request<?> request = null;
        switch (dataFormat) {
            case STRING: // 字符串格式
                // DELETE with the stored cookie; with no parseNetworkResponse override, a
                // Set-Cookie in its response is not saved.
                request = new StringRequest(Request.Method.DELETE, url, (Listener<String>) listener, this) {
                    //添加自定义请求头
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        String cookie = MobileApplication.preferences.getString(COOKIES, null);
                        if(cookie != null && cookie.length()>0) {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Cookie", cookie);
                            return headers;
                        } else {
                            return super.getHeaders();
                        }
                    }
                };
                break;
            case JSONOBJECT: // JSONObject格式 现在只支持 HTTP GET POST 请求
                Log.w("Shanxi24hours", "JSONOBJECT 现在只支持 HTTP GET POST");
                break;
            case JSONARRAY: // JSONArray格式
                Log.w("Shanxi24hours", "JSONARRAY 现在只支持 HTTP GET");
                break;
        }
        if (request != null) {
            RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0f);
            request.setRetryPolicy(retryPolicy);
            request.setReqId(reqId);
            request = addToRequestQueue(request, listener.getClass().getName());
        }
    }

    /**
     * Built on first use with the constructor's context, then reused for every request on the
     * plain queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    /**
     * Separate lazily built queue from VolleyForHttps, used only by executePostForHttps through
     * addToRequestQueueForHttps.
     */
    public RequestQueue getRequestQueueForHttps() {
        if (mRequestQueueForHttps == null) {
            mRequestQueueForHttps = VolleyForHttps.newRequestQueue(context);
        }
        return mRequestQueueForHttps;
    }

    /**
     * An empty or null tag falls back to "Shanxi24hours", the same tag cancelPendingRequests uses
     * for null, so untagged requests can still be cancelled together. Returns the request
     * RequestQueue.add gives back.
     */
    public <T> Request<T> addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "Shanxi24hours" : tag);

        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        // 把需要加入队列的request传递进去
        return getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueForHttps(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "Shanxi24hours" : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        // 把需要加入队列的request传递进去
        getRequestQueueForHttps().add(req);
    }

    /**
     * Uses the default tag, so these requests are cancelled by cancelPendingRequests(null).
     */
    public <T> Request<T> addToRequestQueue(Request<T> req) {
        return addToRequestQueue(req, "Shanxi24hours");
    }

    /**
     * Uses the default tag, so these requests are cancelled by
     * cancelPendingRequestsForHttps(null).
     */
    public <T> void addToRequestQueueForHttps(Request<T> req) {
        addToRequestQueueForHttps(req, "Shanxi24hours");
    }

    // 取消当前请求
    public void cancelPendingRequests(Object tag) {
        // Does nothing until the queue exists; otherwise each queued request with the given tag,
        // or the default tag for null, is cancelled and its listeners are not called.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag == null ? "Shanxi24hours" : tag);
        }
    }

    // 取消当前请求
    public void cancelPendingRequestsForHttps(Object tag) {
        // Works only on the https queue; requests on the plain queue need cancelPendingRequests.
        if (mRequestQueueForHttps != null) {
            mRequestQueueForHttps.cancelAll(tag == null ? "Shanxi24hours" : tag);
        }
    }

    /**
     * Example: a ParentFragment listener yields its host activity and is kept in fragment; an
     * Activity listener yields itself; any other listener, such as an anonymous class, yields
     * null, so no dialog is shown for it.
     */
    public Activity getActivity(Listener<?> listener) {
        Activity ac = null;
        // Cleared first so a fragment from the previous request never carries over to a listener
        // that is not a fragment.
        fragment = null;
        if (listener instanceof Activity) {
            ac = (Activity) listener;
        } else if (listener instanceof ParentFragment) {
            // The fragment is remembered until the next request, for showLoadingView and
            // onErrorResponse.
            fragment = (ParentFragment) listener;
            ac = fragment.getActivity();
        }
        return ac;
    }

    /**
     * Reads fragment, so getActivity must have run first for the same request. The dialog is only
     * built here; showing it is posted to handler.
     */
    public void showLoadingView(Activity activity) {
        // A fragment that shows its own progress view suppresses the dialog for its requests.
        if (fragment == null || !fragment.isUseProgressFragment()) {
            switch (loadingType) {
                case CUSTUM_PUBLIC:
                    // With no activity, as for a listener that is neither an Activity nor a
                    // ParentFragment, nothing is shown and only an error is logged.
                    if (activity == null) {
                        Log.e("Shanxi24hours", "Activity为空，LoadingDialog无法初始化...");
                    } else {
                        // Reused while requests come from the same activity; a request from
                        // another activity gets a new dialog bound to that activity.
                        if (loadingDialog == null
                                || loadingDialog.context != activity) {
                            loadingDialog = new LoadingDialog(activity);
                        }
                        Message message = handler.obtainMessage();
                        message.arg1 = Notify_VIEW_SHOW;
                        handler.sendMessage(message);
                    }
                    break;
                case CUSTUM_PRIVATE:
                    // Private mode covers one call: it resets to CUSTUM_PUBLIC. Example:
                    // setLoadingType(CUSTUM_PRIVATE) then two executeGet calls, the first shows no
                    // dialog and the second shows it.
                    loadingType = LoadingType.CUSTUM_PUBLIC;
                    break;
            }
        }
    }

    /**
     * Posts instead of cancelling directly, so it can be called from any thread; the handler then
     * cancels only if the dialog is showing.
     */
    public void cancelLoadingView() {
        if (loadingDialog != null) {
            Message message = handler.obtainMessage();
            message.arg1 = Notify_VIEW_CANCEL;
            handler.sendMessage(message);
        }
    }

    /**
     * Packs the task's class name and id into a Bundle and sends it as Notify_DATA; the handler
     * then looks up the TaskCallBack by that name and calls refresh with the id.
     */
    @Override
    public void operate(Task task) {
        Message message = handler.obtainMessage();
        message.arg1 = Notify_DATA;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASSNAME, task.getClassName());
        bundle.putSerializable(KEY_TASKID, task.getTaskIdEnum());
        message.setData(bundle);
        // The cast requires task.getTaskIdEnum() to be a TaskID; any other enum throws
        // ClassCastException before the message is sent.
        switch ((TaskID) task.getTaskIdEnum()) {
        }
        handler.sendMessage(message);
    }

    @Override
    public void show() {
        // Takes the top activity of the foremost task from getRunningTasks(1) and maps it to a
        // registered callback's activity.
        ComponentName componentName = MobileApplication.activityManager
                .getRunningTasks(1).get(0).topActivity;
        final Activity activity = getTaskCallBackByName(componentName);
        // Called on a pool thread, where no dialog can be built, so it goes through the handler,
        // and cancel follows it there.
        handler.post(() -> showLoadingView(activity));
    }

    @Override
    public void cancel() {
        // cancelLoadingView posts once more itself, so the dialog closes on the handler's second
        // pass.
        handler.post(this::cancelLoadingView);
    }

    @SuppressLint("NewApi")
    public Activity getTaskCallBackByName(ComponentName name) {
        Activity ac = null;
        Set<Entry<String, TaskCallBack>> entries = MobileApplication.taskCallBacks
                .entrySet();
        for (Entry<String, TaskCallBack> entry : entries) {
            if (entry.getValue().getClass().getName()
                    .startsWith(name.getClassName())) {
                TaskCallBack taskCallBack = entry.getValue();
                // A support Fragment callback yields its host activity, which is null while the
                // fragment is detached; a callback of any other type gives null but still ends the
                // search.
                if (taskCallBack instanceof Activity) {
                    ac = (Activity) taskCallBack;
                } else if (taskCallBack instanceof Fragment) {
                    ac = ((Fragment) taskCallBack).getActivity();
                }
                break;
            }
        }
        return ac;
    }

    /**
     * 自定义loading时使用
     */
    public void setLoadingType(LoadingType loadingType) {
        // Only CUSTUM_PRIVATE changes anything: showLoadingView skips the next dialog and then
        // restores CUSTUM_PUBLIC.
        this.loadingType = loadingType;
    }
}
