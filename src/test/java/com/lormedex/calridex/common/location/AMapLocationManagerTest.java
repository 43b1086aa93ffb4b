/*
 * Runs AMapLocationManager with a real AMapLocationClient under Robolectric, tied to a
 * LifecycleRegistry. Location permissions are granted, GPS is enabled and the client's privacy
 * flags are set. A request, a stop and a second request are made in a row. After the main looper
 * idles, the listener must have been called exactly once, with any of its four outcomes.
 */
package com.lormedex.calridex.common.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/** A location request with a screen's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AMapLocationManagerTest {

    /**
     * Each listener callback appends one entry; the test counts the entries, not their kind.
     */
    private final List<String> results = new ArrayList<>();
    /** The registry keeps its owner weakly. */
    private final LifecycleOwner screen = new LifecycleOwner() {
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            // Anything that asks this owner for its lifecycle gets an exception.
            throw new UnsupportedOperationException();
        }
    };

    @Test
    public void requestAfterStopStillAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        Logger.initIfNeeded("AMapLocationManagerTest");
        // Grant both location permissions and enable the GPS provider in the shadow services
        // before the manager runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // AMapLocationClient's privacy consent calls, made before any client is built.
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        // The registry stays in its initial state, since nothing here moves it to started.
        LifecycleRegistry lifecycle = new LifecycleRegistry(screen);
        AMapLocationManager manager = new AMapLocationManager(new LiveLocationListener() {
            @Override public void onLocationSuccess(@NonNull LocationBean location) { results.add("success"); }
            @Override public void onPermissionDenied() { results.add("denied"); }
            @Override public void onGpsDisabled() { results.add("gps off"); }
            @Override public void onLocationError(int errorCode, String errorInfo) { results.add("error"); }
        }, lifecycle);

        manager.requestLocation();
        manager.stopLocation();
        // A request made after stop must still lead to a reported outcome.
        manager.requestLocation();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one. An answer to both requests would make two, and none at all would make zero.
        assertEquals(1, results.size());
    }
}
