package com.lormedex.calridex.common.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * A source of the device position: results go to [locationListener]; with a [lifeCycle] the
 * manager releases itself when that lifecycle ends.
 */
interface ILocationManager : LifecycleObserver {
    var locationListener: LiveLocationListener?
    var lifeCycle: Lifecycle?

    fun requestLocation()

    fun stopLocation()
}
