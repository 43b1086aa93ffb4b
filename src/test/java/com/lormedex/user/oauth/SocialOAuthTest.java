/*
 * Calls SocialOAuth.wechatOAuth from a plain activity in two setups. With no com.tencent.mm
 * package installed, the stream completes with no value and the uninstall toast shows. After that
 * package is installed in the shadow package manager, it fails with an IllegalStateException whose
 * message contains "not available". Each test subscribes with test() and idles the main looper
 * before checking.
 */
package com.lormedex.user.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.llanyu.yll.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.observers.TestObserver;
import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * WeChat sign-in through the Umeng stand-in: without the WeChat app the stream ends empty with a
 * hint; with it, the old authorisation is dropped and the sign-in itself is refused here.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialOAuthTest {

    private Activity activity;

    @Before
    public void setUp() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        Logger.initIfNeeded("test");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutWechatTheSignInEndsEmptyWithAHint() {
        TestObserver<OAuthResult> observer = new SocialOAuth(activity).wechatOAuth().test();
        // Idling runs work posted to the main looper, such as the toast, before the checks.
        ShadowLooper.idleMainLooper();

        observer.assertNoValues();
        observer.assertComplete();
        assertEquals(activity.getString(R.string.uninstall_weixin_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withWechatTheOldAuthorisationIsDroppedAndTheSignInFails() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a PackageInfo named com.tencent.mm with Robolectric's package manager, so
        // installed-package lookups find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        TestObserver<OAuthResult> observer = new SocialOAuth(activity).wechatOAuth().test();
        ShadowLooper.idleMainLooper();
        // Idled twice, so work posted while the first pass ran is also run before the checks.
        ShadowLooper.idleMainLooper();

        observer.assertNoValues();
        observer.assertError(IllegalStateException.class);
        assertTrue(observer.errors().get(0).getMessage().contains("not available"));
    }
}
