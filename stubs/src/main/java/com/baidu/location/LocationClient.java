// Stand-in for the Baidu location SDK: there is no location device here, so it keeps its options and delivers no fix.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) { mListeners.add(listener); }

	public void setLocOption(LocationClientOption option) { mOption = option; }

	public void start() {
	}

	public void stop() {
	}
}
