/*
 * Ann creates Sunflower with an announcement. Bob opens its page, which must show the name, the
 * text and one member with no manage view, and applies through the join dialog. Cid applies
 * through the repository. Ann's application list accepts Bob's row, then refuses the rest, leaving
 * two members and no open applications. Bob, now a member, then opens Dan's family page, where
 * join must show no dialog.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Jobs (family): a family's page shows the family and lets a user outside it apply with a reason;
 * the owner's application list accepts one application and refuses the rest. A user already in a
 * family gets no application form.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDetailActivityTest extends FamilyJobTest {

    /**
     * Starts the detail page from a bare host. The member count text is empty until the family has
     * loaded, so a non-empty count marks the page ready.
     */
    private FamilyDetailActivity page(String fid) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyDetailActivity.start(host, fid);
        FamilyDetailActivity page = next(host, FamilyDetailActivity.class);
        TextView members = page.findViewById(R.id.tvMembers);
        StandInApp.runUntil(() -> members.getText().length() > 0);
        return page;
    }

    /**
     * The adapter's items are read as member models to check status and nickname. The cast is
     * unchecked, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    private static List<FamilyMemberModel> rows(RecyclerView list) {
        return (List<FamilyMemberModel>) ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    @Test
    public void anApplicationIsSentFromThePageAndAnsweredByTheOwner() throws Exception {
        signIn("13800138121", "Ann");
        String fid = createFamily("Sunflower");
        await(FamilyRepository.getInstance().updateFamilyAnnouncement(fid, "Be kind"));
        signIn("13800138122", "Bob");

        FamilyDetailActivity page = page(fid);
        assertEquals("Sunflower", ((TextView) page.findViewById(R.id.tvFamilyName)).getText().toString());
        assertEquals("Be kind", ((TextView) page.findViewById(R.id.tvAnnouncement)).getText().toString());
        // "1" is Ann alone, and the manage view stays hidden for a non-owner.
        assertEquals("1", ((TextView) page.findViewById(R.id.tvMembers)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tvManage).getVisibility());
        tap(page.findViewById(R.id.tvJoin));
        // Tapping join opens the reason form asynchronously, so the test waits for a dialog.
        StandInApp.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.etReason)).setText("Let me in");
        tap(form.findViewById(R.id.btnConfirm));
        // The form closes after the application is sent.
        StandInApp.runUntil(() -> !form.isShowing());
        assertFalse(form.isShowing());
        signIn("13800138123", "Cid");
        await(FamilyRepository.getInstance().applyToFamily(fid, "Me too"));

        signIn("13800138121", "Ann");
        FamilyApplyActivity applications = Robolectric.buildActivity(FamilyApplyActivity.class).setup().get();
        RecyclerView list = applications.findViewById(R.id.recyclerView);
        // Cid's later application sits at index 0 and Bob's at 1, which the row and rows() reads
        // below depend on.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 2);
        View bobRow = row(list, 1);
        assertEquals("Let me in", ((TextView) bobRow.findViewById(R.id.tvApplyReason)).getText().toString());
        // The button reads "同意" (accept) before the tap and "已同意" (accepted) once status turns 1.
        assertEquals("同意", ((TextView) bobRow.findViewById(R.id.tvApplyOp)).getText().toString());
        bobRow.findViewById(R.id.tvApplyOp).performClick();
        StandInApp.runUntil(() -> rows(list).get(1).status == 1);
        assertEquals("已同意", ((TextView) row(list, 1).findViewById(R.id.tvApplyOp)).getText().toString());
        // Refusing the rest moves Cid's row to status 2, while Bob's row stays accepted.
        tap(applications.findViewById(R.id.rlRefuse));
        StandInApp.runUntil(() -> rows(list).get(0).status == 2);
        assertEquals(2, rows(list).get(0).status);
        assertEquals("Cid", rows(list).get(0).nickname);

        // The family now counts two members, with Bob second, and no application is left open.
        FamilyDetailResponse family = await(FamilyRepository.getInstance().getFamilyMembers(fid, true, 0));
        assertEquals(2, family.totalNum);
        assertEquals("Bob", family.list.get(1).nickname);
        assertTrue(await(FamilyRepository.getInstance().getApplyList(0)).getList().isEmpty());

        // Bob, now in Sunflower, gets no form on another family's page
        signIn("13800138124", "Dan");
        String moon = createFamily("Moon");
        signIn("13800138122", "Bob");
        FamilyDetailActivity moonPage = page(moon);
        // Counts the dialogs shown so far. The join tap on Moon's page must add none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(moonPage.findViewById(R.id.tvJoin));
        settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
