// Stand-in for the Baidu location SDK (a location service; not rebuilt): a found place: latitude, longitude and,
// when the option's address type is "all", its city and address.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
