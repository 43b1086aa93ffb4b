/*
 * Gets a single location fix from the AMap SDK and reports it to a LiveLocationListener, after
 * checking location permissions and GPS. On success it also stores the coordinates in
 * UserInfoConfig and sends them to the server through UserAccountApi. The client is created on the
 * first request and reused until onDestroy releases it. onDestroy runs on the Lifecycle's
 * ON_DESTROY event when a Lifecycle is given; with no Lifecycle, it runs after the first callback.
 */
package com.lormedex.calridex.common.location

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.lormedex.user.login.UserAccountApi
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.subscriber.ToastErrorObserver
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UiUtils as UIUtils

class AMapLocationManager(
    override var locationListener: LiveLocationListener? = null,
    override var lifeCycle: Lifecycle? = null
) : ILocationManager {

    private val mAmapLocationListener by lazy {
        AMapLocationListener { location ->
            Logger.info("location", location.errorCode.toString() + "---" + location.errorInfo, false)
            // Only LOCATION_SUCCESS is treated as a fix. Codes 12 and 13 are split by network
            // state, and every other code is passed through with its error info.
            when (location.errorCode) {
                AMapLocation.LOCATION_SUCCESS -> {
                    locationListener?.onLocationSuccess(clone2Location(location))
                    UserInfoConfig.getInstance().apply {
                        longitude = location.longitude
                        latitude = location.latitude
                    }

                    // This is a fire-and-forget upload: the subscription is not kept, and errors
                    // go to ToastErrorObserver.
                    UserAccountApi.getInstance()
                        .updateLocation(location.longitude, location.latitude)
                        .subscribe(ToastErrorObserver())

                }
                12, 13 -> {
                    val context = UIUtils.getContext()
                    LocationUtils.run {
                        // With the network available, these codes are reported as a permission
                        // denial; without it, they are reported as GPS disabled.
                        if (isNetworkAvailable(context)) {
                            locationListener?.onPermissionDenied()
                        } else {
                            locationListener?.onGpsDisabled()
                        }
                    }
                }
                else -> locationListener?.onLocationError(
                    location.errorCode,
                    location.errorInfo
                )
            }

            // Without a Lifecycle, nothing else would call onDestroy, so the client is released
            // after each callback. The next requestLocation then builds a new client.
            if (lifeCycle == null) {
                onDestroy()
            }

        }
    }

    /**
     * Copies only latitude and longitude into the LocationBean.
     */
    private fun clone2Location(location: AMapLocation) = LocationBean().apply {
        setLatitude(location.latitude)
        setLongitude(location.longitude)
    }

    /**
     * Null before the first successful request and again after onDestroy.
     */
    var mLocationClient: AMapLocationClient? = null

    init {
        lifeCycle?.addObserver(this)
    }

    override fun requestLocation() {
        // Both fine and coarse permissions must be granted; if either is denied,
        // onPermissionDenied is called instead.
        if (ContextCompat.checkSelfPermission(
                UIUtils.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_DENIED
            && ContextCompat.checkSelfPermission(
                UIUtils.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_DENIED
        ) {
            val context = UIUtils.getContext()
            // When GPS is off, no client is created or started.
            if (!LocationUtils.isGpsEnabled(context)) {
                locationListener?.onGpsDisabled()
                Logger.info("AmapLocation", "定位服务未开启", false)
            } else {
                // The client is created once and reused until onDestroy clears it, so the option
                // is set only once; the listener is set on each request, as stopLocation removes it.
                if (mLocationClient == null) {
                    mLocationClient = AMapLocationClient(UIUtils.getContext())
                    mLocationClient?.setLocationOption(initMapOption())
                }
                mLocationClient?.setLocationListener(mAmapLocationListener)
                mLocationClient?.startLocation()
            }

        } else {
            Logger.info("AmapLocation", "无权限", false)
            locationListener?.onPermissionDenied()
        }
    }

    override fun stopLocation() {
        // Does nothing unless the client is running. The listener is unregistered until the next
        // requestLocation sets it again.
        mLocationClient?.takeIf { it.isStarted }?.apply {
            unRegisterLocationListener(mAmapLocationListener)
            stopLocation()
        }
    }

    private fun initMapOption(): AMapLocationClientOption {
        // Sets up a one-shot, high-accuracy request with caching on and no address lookup.
        return AMapLocationClientOption().apply {
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            setOnceLocation(true)
            setInterval(2000)
            setLocationCacheEnable(true)
            setOnceLocationLatest(true)
            setNeedAddress(false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // stopLocation needs the client, so it must run before the client is destroyed and set to
        // null.
        stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        lifeCycle?.removeObserver(this)
    }

}
