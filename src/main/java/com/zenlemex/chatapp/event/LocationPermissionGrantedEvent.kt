package com.zenlemex.chatapp.event

/**
 * The location permission was granted, so the location can be requested now.
 */
class LocationPermissionGrantedEvent
