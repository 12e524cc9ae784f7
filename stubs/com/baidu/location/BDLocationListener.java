// Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK (not available from
// any registry): receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
