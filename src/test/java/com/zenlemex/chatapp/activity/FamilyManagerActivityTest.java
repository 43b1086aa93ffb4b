package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.d.FamilyRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job (family): a member opens the management of the family from its page, with the rows of the
 * member's role. The owner sees the pending applications, turns visitor mode off and dissolves
 * the family, whose page then leaves; a plain member may not change visitor mode and leaves the family.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagerActivityTest extends FamilyJobTest {
    /**
     * Set by family(); manager() and the repository checks read it, so family() must run first.
     */
    private String fid;
    /** The family's page that the management was opened from. */
    private FamilyDetailActivity page;

    /** Ann's family with Bob in it and Cid's application pending. */
    private void family() throws Exception {
        // Ann signs in first so that createFamily makes her the owner; the repository acts for
        // whoever signed in last.
        signIn("13800138131", "Ann");
        fid = createFamily("Sunflower");
        long bob = signIn("13800138132", "Bob");
        await(FamilyRepository.getInstance().applyToFamily(fid, ""));
        signIn("13800138133", "Cid");
        await(FamilyRepository.getInstance().applyToFamily(fid, ""));
        // Ann signs in again (her account exists, so no new one is made) to accept Bob; Cid's
        // application stays pending, which is why the owner later sees an apply count of 1.
        signIn("13800138131", "Ann");
        // acceptApply takes the applicant's uid as a string.
        await(FamilyRepository.getInstance().acceptApply(String.valueOf(bob)));
    }

    /**
     * Starts the page as a host would, waits until the manage entry is shown once the page has
     * loaded, taps it and builds the management screen from the intent the page started.
     */
    private FamilyManagerActivity manager() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyDetailActivity.start(host, fid);
        page = next(host, FamilyDetailActivity.class);
        View manage = page.findViewById(R.id.tvManage);
        StandInApp.runUntil(() -> manage.getVisibility() == View.VISIBLE);
        tap(manage);
        // peekNextStartedActivity leaves the intent queued, so next() can still take it; waiting
        // first keeps next() from failing while the page is still handling the tap.
        StandInApp.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        return next(page, FamilyManagerActivity.class);
    }

    @Test
    public void theOwnerTurnsVisitorsOffAndDissolvesTheFamily() throws Exception {
        family();
        FamilyManagerActivity manager = manager();
        // Only Cid's application is pending, so the count reads 1; the owner sees the dissolve row
        // and not the leave row.
        assertEquals("1", ((TextView) manager.findViewById(R.id.tvApplyNumber)).getText().toString());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.rlCloseFamily).getVisibility());
        assertEquals(View.GONE, manager.findViewById(R.id.rlExistFamily).getVisibility());

        SwitchCompat visitors = manager.findViewById(R.id.switch_visitor);
        assertTrue(visitors.isChecked());
        tap(manager.findViewById(R.id.rl_switch_visitor));
        // The switch flips only after the server answers; the stored guestAccess is then read back
        // as "0".
        StandInApp.runUntil(() -> !visitors.isChecked());
        assertEquals("0", await(FamilyRepository.getInstance().getFamilyInfo(fid)).guestAccess);

        tap(manager.findViewById(R.id.rlCloseFamily));
        // Dissolving asks in a dialog; confirm() taps its positive button.
        confirm();
        StandInApp.runUntil(manager::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        // Once dissolved, the family no longer turns up when searching by its name.
        assertTrue(await(FamilyRepository.getInstance().searchFamily("Sunflower", 0)).isEmpty());

        // back on the family's page, which reloads a family that is gone: the page leaves
        shadowOf(page).receiveResult(manager.getIntent(), Activity.RESULT_OK, null);
        StandInApp.runUntil(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theOwnerOpensTwoRowsASecondApart() throws Exception {
        family();
        FamilyManagerActivity manager = manager();
        // each tap a second after the one before, as a person taps
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Plain performClick, not tap(), so the tap guard's last tap time is not reset; the clicks
        // pass only if the second of looper time between them is enough for the guard.
        manager.findViewById(R.id.rlApplyNameList).performClick();
        Intent apply = shadowOf(manager).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing started; the null check turns that into a
        // failed equality instead of a NullPointerException.
        assertEquals(FamilyApplyActivity.class.getName(), apply == null ? null : apply.getComponent().getClassName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        manager.findViewById(R.id.rlEditFamilyName).performClick();
        Intent name = shadowOf(manager).getNextStartedActivity();
        assertEquals(FamilyNameActivity.class.getName(), name == null ? null : name.getComponent().getClassName());
    }

    @Test
    public void aMemberMayNotChangeVisitorsAndLeaves() throws Exception {
        family();
        // Bob, the accepted member, signs in, so the screen opens with a plain member's rows and
        // no dissolve row.
        signIn("13800138132", "Bob");
        FamilyManagerActivity manager = manager();
        assertEquals(View.GONE, manager.findViewById(R.id.rlCloseFamily).getVisibility());

        tap(manager.findViewById(R.id.rl_switch_visitor));
        // Nothing should change for a member, so settle() waits half a second before checking that
        // the switch stays on and the server keeps guestAccess at "1".
        settle();
        assertTrue(((SwitchCompat) manager.findViewById(R.id.switch_visitor)).isChecked());
        assertEquals("1", await(FamilyRepository.getInstance().getFamilyInfo(fid)).guestAccess);

        tap(manager.findViewById(R.id.rlExistFamily));
        confirm();
        StandInApp.runUntil(manager::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        // After leaving, Bob reads the family as not his, and its member count falls from two to
        // one.
        assertFalse(await(FamilyRepository.getInstance().getFamilyInfo(fid)).inFamily);
        assertEquals(1, await(FamilyRepository.getInstance().getFamilyInfo(fid)).pNum);
    }
}
