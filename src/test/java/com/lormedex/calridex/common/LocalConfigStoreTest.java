/*
 * Saves a no-show choice while UserInfoConfig.sex is 1. It then expects the recommendation still
 * to be shown once sex is 2, so the saved choice must not carry over to the other value.
 */
package com.lormedex.calridex.common;

import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.UserInfoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zenlemex.core.util.UiUtils;

/** The recommendation prompt's local settings. */
@RunWith(RobolectricTestRunner.class)
public class LocalConfigStoreTest {

    @Test
    public void noShowChosenByAManIsKept() {
        UiUtils.setContext(RuntimeEnvironment.getApplication());
        UserInfoConfig.getInstance().sex = 1;
        // Read once with sex 1 before the choice is saved.
        LocalConfigStore.getInstance().shouldShowRecommend("recommend_no_show");
        LocalConfigStore.getInstance().saveNoShow("recommend_no_show", true);

        UserInfoConfig.getInstance().sex = 2;
        assertTrue(LocalConfigStore.getInstance().shouldShowRecommend("recommend_no_show"));
    }
}
