/*
 * Checks MatchRelation's notifications on the RxBus singleton and VideoSpeedDatingBean's state
 * changes, with no server or screen involved.
 */
package com.zenlemex.chatapp.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.common.RxBus;
import com.zenlemex.chatapp.match.model.MatchRelation;
import com.zenlemex.chatapp.match.model.VideoSpeedDatingBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The speed dating switch: a started match tells the bus listeners, a silent stop does not; the
 * female page's state turns over on reset and clears fully.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedDatingSwitchTest {

    @Test
    public void startAndStopReachTheBusButASilentStopDoesNot() {
        List<Boolean> seen = new ArrayList<>();
        // Records isOpened() at the moment each event is delivered. It is disposed in finally so a
        // failed assertion does not leave the subscriber on the shared bus.
        Disposable d = RxBus.getInstance().toObservable(MatchRelation.class).subscribe(r -> seen.add(r.isOpened()));
        try {
            MatchRelation relation = new MatchRelation(0, 0, "start");
            relation.notifyStarted();
            // Posts nothing on the bus but still closes the relation, as the next assertion shows.
            relation.notifyStoppedSilently();
            assertFalse(relation.isOpened());
            relation.notifyStopped();
        } finally {
            d.dispose();
        }
        // The list is [true, false]: true from notifyStarted and false from notifyStopped, with
        // nothing from the silent stop. The true also shows the first event was read before the
        // silent stop closed the relation.
        List<Boolean> expected = new ArrayList<>();
        expected.add(true);
        expected.add(false);
        assertEquals(expected, seen);
    }

    @Test
    public void speedDatingStateTurnsOverAndClears() {
        // Built with "stop", so it is not matching; reset then turns start on.
        VideoSpeedDatingBean bean = new VideoSpeedDatingBean(null, "stop");
        assertFalse(bean.isMatching());
        bean.reset();
        assertTrue(bean.isStart());
        bean.setMatchId("m1");
        // clearState drops both the start flag and the match id.
        bean.clearState();
        assertFalse(bean.isStart());
        assertNull(bean.getMatchId());
    }
}
