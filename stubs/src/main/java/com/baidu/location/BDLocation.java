// Stand-in for the Baidu location SDK: one location fix.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private int mLocType;
	private String mAddrStr;

	public int getLocType() { return mLocType; }

	public void setLocType(int locType) { mLocType = locType; }

	public String getAddrStr() { return mAddrStr; }

	public void setAddrStr(String addrStr) { mAddrStr = addrStr; }
}
