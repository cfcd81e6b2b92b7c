/*
 * Returns the runtime's available processor count, never less than one.
 */
package com.android.hardware;

/**
 * 设备信息<br>
 */
public class DeviceUtils {
	/**
	 * cpu核数,至少为1
	 */
	public static int getCPUNumCores() {
		return Math.max(1, Runtime.getRuntime().availableProcessors());
	}
}
