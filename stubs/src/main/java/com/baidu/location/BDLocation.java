// Stand-in for the Baidu location SDK: one location fix.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	/**
	 * The type is fixed at 0 and there is no address, unlike a fix from Baidu's SDK.
	 */
	public int getLocType() { return 0; }

	public String getAddrStr() { return null; }
}
