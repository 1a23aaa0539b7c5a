/*
 * Concatenation writes a null city or address as the text null; a null location throws
 * NullPointerException.
 */
package org.cocos2dx.lua;

import com.amap.api.location.AMapLocation;

public class Utils {
	/** 定位结果: 纬度#经度#城市#地址 */
	public static String getLocationStr(AMapLocation location) {
		return location.getLatitude() + "#" + location.getLongitude() + "#" + location.getCity() + "#" + location.getAddress();
	}
}
