package cn.jiguang.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.jiguang.cache.CacheKey;
import cn.jiguang.cache.ValueCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device facts JPush reports: a version set by the app is kept in JPush's value cache, so it
 * is still there when the process starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void aSetSdkVersionIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().setSdkVersion(app, "5.2.0");
        assertEquals("5.2.0", ValueCache.get(app, CacheKey.sdkVersion()));
    }
}
