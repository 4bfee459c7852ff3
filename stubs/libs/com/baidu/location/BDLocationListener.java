// Stand-in for the Baidu location SDK (a location service; not rebuilt): gets the locations a LocationClient
// finds.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
