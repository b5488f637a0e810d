// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): only the member the app calls.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
