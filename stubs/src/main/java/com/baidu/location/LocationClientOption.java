// Stand-in for the Baidu location SDK: the options of a location client.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

	private LocationMode mLocationMode;
	private String mCoorType;
	private int mScanSpan;
	private boolean mIsNeedAddress;

	public void setLocationMode(LocationMode mode) { mLocationMode = mode; }

	public LocationMode getLocationMode() { return mLocationMode; }

	public void setCoorType(String coorType) { mCoorType = coorType; }

	public String getCoorType() { return mCoorType; }

	public void setScanSpan(int scanSpan) { mScanSpan = scanSpan; }

	public int getScanSpan() { return mScanSpan; }

	public void setIsNeedAddress(boolean isNeedAddress) { mIsNeedAddress = isNeedAddress; }

	public boolean isNeedAddress() { return mIsNeedAddress; }
}
