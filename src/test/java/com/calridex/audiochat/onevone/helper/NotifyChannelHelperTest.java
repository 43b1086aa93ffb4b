package com.calridex.audiochat.onevone.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call notice goes on its own channel: the helper creates "gj_call" (the id the call notice
 * posts on), silent so that a running call is not interrupted.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyChannelHelperTest {

    @Test
    public void createsTheSilentCallChannel() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(manager.getNotificationChannel(CallChannelEntity.CHANNEL_ID));

        new NotifyChannelHelper().initChannel(context);

        NotificationChannel channel = manager.getNotificationChannel(CallChannelEntity.CHANNEL_ID);
        assertNotNull(channel);
        assertEquals(CallChannelEntity.CHANEL_NAME, channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }
}
