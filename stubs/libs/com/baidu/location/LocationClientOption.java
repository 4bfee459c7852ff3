// Stand-in for the Baidu location SDK (a location service; not rebuilt): the request options. The stand-in has
// no GPS, cache, POI search or service to set up, so only the address type counts: "all" asks
// for the city and address with the coordinates.
package com.baidu.location;

public class LocationClientOption {

	String addrType;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setServiceName(String serviceName) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void disableCache(boolean disableCache) {
	}
}
