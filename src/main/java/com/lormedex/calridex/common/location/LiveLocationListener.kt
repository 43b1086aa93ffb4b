package com.lormedex.calridex.common.location

/** What a location request ends in. */
interface LiveLocationListener {
    fun onLocationSuccess(location: LocationBean)

    /** The location permission is missing (or the system refuses the request). */
    fun onPermissionDenied()

    /** The location service of the device is switched off. */
    fun onGpsDisabled()

    fun onLocationError(errorCode: Int, errorInfo: String?)
}
