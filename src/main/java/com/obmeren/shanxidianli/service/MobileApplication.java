/*
 * Sets up the application process: it fills in fields of the base application class, registers a
 * receiver for network connectivity changes, opens the shared preferences and creates the app's
 * storage folders. It also starts push messaging, builds a full-screen dimming view with its
 * window parameters, and sets up a Baidu location client whose listener writes the address into an
 * optional TextView. getInstance gives other code the running instance, and exitApp unregisters
 * the network receiver before the base class exits.
 */
package com.obmeren.shanxidianli.service;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.activity.AndroidApplication;
import com.android.file.FileUtils;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.io.File;
import java.util.ArrayList;

public class MobileApplication extends AndroidApplication {
    /**
     * 文件根目录
     */
    public static final String TAG = "Shanxi24hours";
    /**
     * Update folder path relative to the root folder, e.g. "Shanxi24hours/Update" where the
     * separator is "/".
     */
    public static final String UPDATE_FILEPATH = TAG + File.separator + "Update";
    public static final String ISNIGHT = "IsNight";
    public static final String ISOPENPUSH = "IsOpenPush";
    private static MobileApplication mobileApplication;
    public static SharedPreferences preferences;
    public ClientTask clientTask ;
    private static ArrayList<Response.Listener<?>> listeners = new ArrayList<Response.Listener<?>>();

    @Override
    public void onCreate() {
        // These base class fields are set before super.onCreate, so they already hold these values
        // while the base onCreate runs.
        AppRootPath = TAG;
        clientTask = new ClientTask(getApplicationContext());
        taskOperate = clientTask;
        notDebug = false;
        super.onCreate();
        // getInstance returns null until this line has run.
        mobileApplication = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // rev is created by its field initializer, so it already exists when it is registered
        // here.
        registerReceiver(rev, filter);
        
        preferences = getSharedPreferences(TAG, Context.MODE_PRIVATE);
        
        // Creates the root folder and its Citys, CrashLog and Update subfolders.
        FileUtils.createMoreDocuments(TAG);
        FileUtils.createMoreDocuments(TAG+File.separator+"Citys");
        FileUtils.createMoreDocuments(TAG+File.separator+"CrashLog");
        FileUtils.createMoreDocuments(UPDATE_FILEPATH);
        JPushInterface.setDebugMode(false);         // 关闭日志
        JPushInterface.init(this);                  // 初始化极光推送
        
        view = new View(this);
        // 0xbb000000 is black with alpha 0xbb, a mostly opaque dimming layer.
        view.setBackgroundColor(0xbb000000);
		// Not focusable and not touchable, so input passes through to the windows below; the view
		// is not added to any window here.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 
			WindowManager.LayoutParams.MATCH_PARENT, 
			WindowManager.LayoutParams.TYPE_APPLICATION,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;

        // The listener is registered here, but the client is not started in this method.
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
    }
    public static synchronized MobileApplication getInstance() {
        return mobileApplication;
    }
    
    /**
     * Scans the static listener list in order and returns the first listener whose class name is a
     * prefix of name, or null if none matches; for example, name "a.B$1" matches a listener of
     * class "a.B".
     */
    public Response.Listener<?> getResponseListenerByName(String name) {
        Response.Listener<?> listener = null;
        for (Response.Listener<?> rl : listeners) {
            if(name.startsWith(rl.getClass().getName())) {
                listener = rl;
                break;
            }
        }
        return listener;
    }
    /**
     * (non-Javadoc)
     * @see com.android.activity.AndroidApplication#exitApp(android.content.Context)
     */
    @Override
    public void exitApp(Context context) {
        // unregisterReceiver throws IllegalArgumentException if rev is not registered, for example
        // on a second exitApp; this is caught so the base exitApp still runs.
        try {
            getInstance().unregisterReceiver(getInstance().rev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.exitApp(context);
    }
    
    public TextView mLocationResult,logMsg;
    public LocationClient mLocationClient = null;
    public MyLocationListener mMyLocationListener;
    public NetReceiver rev = new NetReceiver();

	public View view;
	public WindowManager.LayoutParams params;
    
    public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            // Only GPS and network fixes add the address; any other type passes an empty string,
            // which clears the result text.
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                sb.append(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append(location.getAddrStr());
            }
            logMsg(sb.toString());
            Log.i("BaiduLocationApiDem", sb.toString());
		}
    };
    
    /**
     * 显示定位结果字符串
     * 
     * @param str
     */
    public void logMsg(String str) {
        try {
            // Nothing happens unless other code has assigned mLocationResult.
            if (mLocationResult != null)
                mLocationResult.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
