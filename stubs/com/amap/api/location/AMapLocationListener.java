// Stand-in for the map location SDK's (com.amap.api.location) location callback.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
