/* Stand-in for AMap location (com.amap.api.location): the real SDK locates through its native library and its maker's cloud. This one answers from the device's own LocationManager (last known GPS/network fix), with AMap's error codes; no address lookup. Own code, only the members the app calls. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
