package com.zenlemex.chatapp.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.danmu.ShareEntity;
import com.llanyu.yll.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.zenlemex.core.util.UiUtils;

/**
 * Job (share dialog): a platform tapped in the share panel goes to U-Share, whose failure (no
 * platform app here) ends in the panel's failure message and closes it. The Umeng share events reach the app's ShareCallback with the platform
 * numbers the screens count on (1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 QZone), every outcome ends
 * with onFinish, and a missing app counts as an error. The shared link carries the tapped platform
 * as its clickSource query parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCallbackListenerTest {

    private final List<String> events = new ArrayList<>();

    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onStart(int shareType) {
            events.add("start " + shareType);
        }

        @Override
        public void onSuccess(int shareType) {
            events.add("success " + shareType);
        }

        @Override
        public void onCancel(int shareType) {
            events.add("cancel " + shareType);
        }

        @Override
        public void onError(int shareType, Throwable t) {
            events.add("error " + shareType);
        }

        @Override
        public void onFinish(int shareType) {
            events.add("finish " + shareType);
        }
    };

    @Test
    public void aShareFromThePanelEndsInTheFailureMessage() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareEntity data = new ShareEntity();
        data.title = "Lily is live";
        data.link = "http://127.0.0.1:1/share/live?rid=7";
        SocialShareDialog panel = SocialShareDialog.newInstance(data, null, false, false);
        panel.show(host.getSupportFragmentManager(), SocialShareDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        panel.getDialog().findViewById(R.id.tvWechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isShown());
    }

    @Test
    public void theClickSourceIsAQueryParameterOfALinkWithoutOne() {
        ShareEntity data = new ShareEntity();
        data.link = "http://127.0.0.1:1/share/app";
        SocialShareApi api = new SocialShareApi(Robolectric.buildActivity(FragmentActivity.class).setup().get(), data, null);
        api.appendEvent("UserWeChatShare");
        api.appendEvent("UserQqShare");
        assertEquals("http://127.0.0.1:1/share/app?clickSource=UserQqShare", data.link);
    }

    @Test
    public void platformsMapToShareTypesAndOutcomesFinish() {
        ShareCallbackListener listener = new ShareCallbackListener(callback);
        listener.onStart(SHARE_MEDIA.QQ);
        listener.onResult(SHARE_MEDIA.QQ);
        listener.onCancel(SHARE_MEDIA.WEIXIN_CIRCLE);
        listener.onError(SHARE_MEDIA.SINA, new RuntimeException("no network"));
        assertEquals(Arrays.asList("start 4", "success 4", "finish 4", "cancel 2", "finish 2",
                "error 3", "finish 3"), events);
    }

    @Test
    public void missingAppIsReportedAsError() {
        callback.fail(5);
        assertEquals(Arrays.asList("error 5"), events);
    }
}
