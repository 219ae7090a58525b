/*
 * Wraps the AMap location SDK. startLocation subscribes to network-based fixes, and each accepted
 * fix is stored in the shared AppBean and starts an asynchronous reverse geocode, whose result
 * fills the AppBean address fields. The listener is told twice per fix: first with coordinates,
 * then again once the address has been written. Code that reads AppBean address fields should
 * therefore wait for onAddressRetrieved. stopLocation releases the proxy.
 */
package com.torsalia.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.torsalia.BaseApplication;
import com.torsalia.bean.AppBean;

public class LocationUtil implements GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener
{
    public interface OnLocationListener
    {
        public void onLocationRetrieved(double latitude, double longitude);

        public void onAddressRetrieved();
    }

    Context _ctx;
    OnLocationListener _listener;
    GeocodeSearch geocoderSearch;

    public LocationUtil(Context ctx)
    {
        _ctx = ctx;
    }

    public void setListener(OnLocationListener listener)
    {
        _listener = listener;
    }

    //高德地图
    LocationManagerProxy locationManager;

    public void startLocation()
    {
        locationManager = LocationManagerProxy.getInstance(_ctx);

        // "lbs" 指的是使用网络定位
        locationManager.requestLocationData("lbs", 10 * 1000, 10, this);
        // Updates are requested every 10,000 ms or after 10 metres of movement, through
        // requestLocationData(provider, minTime, minDistance, listener). GPS is then enabled on
        // the same proxy.
        locationManager.setGpsEnable(true);
    }

    public void stopLocation()
    {
        if (locationManager != null)
        {
            // Turns GPS off, unsubscribes this listener and destroys the proxy. The field is
            // cleared even if it was already null, so a later startLocation starts fresh.
            locationManager.setGpsEnable(false);
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    /**
     * The plain Android Location callback is a required override and does nothing; only the
     * AMapLocation overload below is handled.
     */
    @Override
    public void onLocationChanged(Location location)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onLocationChanged(final AMapLocation location)
    {
        // A fix whose latitude is not above 1 is ignored, so a zero latitude never reaches AppBean
        // or the listener.
        if (location != null && location.getLatitude() > 1)
        {
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精度:" + location.getAccuracy() + "米" + "\n定位方式:" + location.getProvider() + "\n定位时间:" + location.getTime());
            XLog.e(str);

            // Coordinates go into the shared AppBean before any callback, so other code can read
            // them from there.
            AppBean appData = BaseApplication.getInstance().getAppData();
            appData.Latitude = location.getLatitude();
            appData.Longitude = location.getLongitude();

            // 解析输入的位置地址
            geocoderSearch = new GeocodeSearch(_ctx);
            // A new GeocodeSearch is created for each fix, and this object receives its result in
            // onRegeocodeSearched.
            geocoderSearch.setOnGeocodeSearchListener(this);

            // 第一个参数表示一个Latlng(经度纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            LatLonPoint poi = new LatLonPoint(location.getLatitude(), location.getLongitude());
            // Uses a 200-metre radius around the fix, in the coordinate system the SDK names
            // "autonavi".
            RegeocodeQuery query = new RegeocodeQuery(poi, 200, "autonavi");
            geocoderSearch.getFromLocationAsyn(query); // 设置异步逆地理编码请求

            if (_listener != null)
            {
                // Called right after the geocode request is queued, before the address is known.
                _listener.onLocationRetrieved(location.getLatitude(), location.getLongitude());
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode)
    {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode)
    {
        // Only rCode 0 with a non-null address is used. Any other result leaves the previous
        // address fields in AppBean untouched and does not call the listener.
        if (rCode == 0)
        {
            if (result != null && result.getRegeocodeAddress() != null)
            {
                RegeocodeAddress rAddress = result.getRegeocodeAddress();

                AppBean appData = BaseApplication.getInstance().getAppData();

                appData.LocationCity = rAddress.getCity();
                appData.LocationAddress = rAddress.getFormatAddress();
                appData.LocationDistrict = rAddress.getDistrict();
                appData.LocationProvince = rAddress.getProvince();
                appData.LocationTownship = rAddress.getTownship();
                if (_listener != null)
                {
                    _listener.onAddressRetrieved();
                }
            }
        }
    }
}
