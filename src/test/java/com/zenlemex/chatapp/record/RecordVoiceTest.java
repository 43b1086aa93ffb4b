package com.zenlemex.chatapp.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.yll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.UiUtils;

/**
 * The voice-introduction screen: a user without a recording gets a text card to read and the
 * record button; a user whose recording was accepted sees its length and can play it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVoiceTest {

    private RecordVoiceActivity open() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        BaseApp.appContext = RuntimeEnvironment.getApplication();
        Logger.initIfNeeded("RecordVoiceTest");
        ActivityController<RecordVoiceActivity> controller = Robolectric.buildActivity(RecordVoiceActivity.class).setup();
        return controller.get();
    }

    private static String text(RecordVoiceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserReadsACardAndMayRecord() {
        UserInfoConfig.getInstance().audioStatus = -1;
        RecordVoiceActivity activity = open();

        assertEquals("点击录音", text(activity, R.id.tvConfirmText));
        assertEquals(View.GONE, activity.findViewById(R.id.groupFinish).getVisibility());
        String card = text(activity, R.id.tvContent);
        assertTrue(card, Arrays.asList("亲爱的，爱上你\n从那天起，甜蜜的很轻易", "不敢正视你的眼睛\n我怕我每个眼神都像是在表白",
                "我想找一个可以天天陪我的人\n你能成为那个人吗", "愿得一心人\n白头不相离").contains(card));
    }

    @Test
    public void acceptedRecordingShowsItsLengthAndPlays() {
        UserInfoConfig.getInstance().audioStatus = 0;
        UserInfoConfig.getInstance().audioLength = 12;
        RecordVoiceActivity activity = open();

        assertEquals("播放", text(activity, R.id.tvConfirmText));
        assertTrue(text(activity, R.id.tvTime), text(activity, R.id.tvTime).endsWith("12"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupFinish).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnFinish).getVisibility());
    }
}
