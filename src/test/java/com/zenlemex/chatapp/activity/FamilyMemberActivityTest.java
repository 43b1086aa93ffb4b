package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.family.FamilyMemberSearchViewModel;
import com.zenlemex.chatapp.model.FamilyDetailWrapModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Jobs (family): the member list, opened from the family's page, lets the owner make a member
 * deputy and opens the member search, where the owner finds a member by name and removes them.
 * The owner hands the family over from the management screen; a plain member may not remove
 * anyone.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberActivityTest extends FamilyJobTest {
    /**
     * Set by family() before any test step reads it.
     */
    private String fid;
    private long bob;
    /**
     * Cid's uid, the member a plain member tries to remove.
     */
    private long cid;

    /** Ann's family with Bob and Cid in it, Ann signed in. */
    private void family() throws Exception {
        signIn("13800138151", "Ann");
        fid = createFamily("Sunflower");
        bob = signIn("13800138152", "Bob");
        await(FamilyRepository.getInstance().applyToFamily(fid, ""));
        cid = signIn("13800138153", "Cid");
        await(FamilyRepository.getInstance().applyToFamily(fid, ""));
        signIn("13800138151", "Ann");
        await(FamilyRepository.getInstance().acceptApply(String.valueOf(bob)));
        // Both applications are accepted while Ann is signed in, giving three members, the count
        // the lists wait for.
        await(FamilyRepository.getInstance().acceptApply(String.valueOf(cid)));
    }

    /**
     * The cast is unchecked: an item of another type fails only when it is read as a
     * FamilyMemberModel.
     */
    @SuppressWarnings("unchecked")
    private static List<FamilyMemberModel> rows(RecyclerView list) {
        return (List<FamilyMemberModel>) ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /**
     * The member list straight from the server, first page; its identities and totalNum show
     * whether a screen's action was stored.
     */
    private FamilyDetailResponse members() throws InterruptedException {
        return await(FamilyRepository.getInstance().getFamilyMembers(fid, true, 0));
    }

    @Test
    public void theOwnerNamesADeputyAndRemovesAMemberFoundBySearch() throws Exception {
        family();
        // The base class sets this field back to null after each test.
        UserInfoConfig.getInstance().fid = fid; // as Ann's user info gives it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyDetailActivity.start(host, fid);
        FamilyDetailActivity page = next(host, FamilyDetailActivity.class);
        tap(page.findViewById(R.id.tvMembers));
        FamilyMemberActivity memberScreen = next(page, FamilyMemberActivity.class);
        RecyclerView list = memberScreen.findViewById(R.id.recyclerView);
        // Rows are read only once all three members are loaded.
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Bob", rows(list).get(1).nickname);
        // Bob has given nothing, so his contribution label reads 0.
        assertEquals("贡献值 0", ((TextView) row(list, 1).findViewById(R.id.tvContribute)).getText().toString());

        // The row's more button opens an action sheet; its deputy item then asks for confirmation.
        tap(row(list, 1).findViewById(R.id.rlMore));
        tapSheetItem(memberScreen.getString(R.string.family_set_deputy));
        confirm();
        // The row's identity changes to 4 once the server answers; the repository read shows it is
        // stored, not only shown.
        StandInApp.runUntil(() -> rows(list).get(1).identity == 4);
        assertEquals(4, members().list.get(1).identity);

        // The title bar's right image is the entry to the member search.
        assertEquals(View.VISIBLE, memberScreen.findViewById(R.id.ivRightImage).getVisibility());
        tap(memberScreen.findViewById(R.id.ivRightImage));
        FamilyMemberSearchActivity search = next(memberScreen, FamilyMemberSearchActivity.class);
        EditText input = search.findViewById(R.id.etSearchInput);
        // "Ci" is part of Cid's name only, so exactly one member is found.
        input.setText("Ci");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.searchRecyclerView);
        StandInApp.runUntil(() -> found.getAdapter().getItemCount() == 1);
        // Removing Cid through the found row's sheet and dialog takes the server's count from
        // three to two after settling.
        tap(row(found, 0).findViewById(R.id.ivMore));
        tapSheetItem(search.getString(R.string.family_tick_member));
        confirm();
        settle();
        assertEquals(2, members().totalNum);
        // Leaving by back after the removal sets RESULT_OK for the screen that opened the search.
        search.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    /** A pull down on the member list loads it again: a member who joined since it opened is listed. */
    @Test
    public void aPullDownReloadsTheMemberList() throws Exception {
        family();
        // Opens the member screen directly with fid and an empty type, without going through the
        // family page.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class)
                .putExtra("fid", fid).putExtra("type", "");
        FamilyMemberActivity memberScreen = Robolectric.buildActivity(FamilyMemberActivity.class, open).setup().get();
        RecyclerView list = memberScreen.findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());

        // Dan joins while the screen is open; its list stays at three until it loads again.
        long dan = signIn("13800138154", "Dan");
        await(FamilyRepository.getInstance().applyToFamily(fid, ""));
        signIn("13800138151", "Ann");
        await(FamilyRepository.getInstance().acceptApply(String.valueOf(dan)));
        ((SmartRefreshLayout) memberScreen.findViewById(R.id.refresh_layout)).autoRefresh();
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aMemberMayNotRemoveAndTheOwnerHandsTheFamilyOver() throws Exception {
        family();
        signIn("13800138152", "Bob");
        // The view model is used on its own, with no screen, for Bob's attempt to remove Cid.
        FamilyMemberSearchViewModel byBob = new FamilyMemberSearchViewModel();
        byBob.kick(String.valueOf(cid), null);
        settle();
        // The attempt is refused: isOperate stays false and the server still lists three members.
        assertFalse(byBob.isOperate());
        assertEquals(3, members().totalNum);

        signIn("13800138151", "Ann");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The manager is built from the members response wrapped by adapterFromModel, as an
        // opening screen would pass it.
        FamilyManagerActivity.startActionForResult(host, 1, FamilyDetailWrapModel.adapterFromModel(
                await(FamilyRepository.getInstance().getFamilyMembers(fid, false, 0))), 7);
        FamilyManagerActivity manager = next(host, FamilyManagerActivity.class);
        // The hand-over row opens the member screen, where tapping a row picks the new owner.
        tap(manager.findViewById(R.id.rlTransferPatriarch));
        FamilyMemberActivity transfer = next(manager, FamilyMemberActivity.class);
        RecyclerView list = transfer.findViewById(R.id.recyclerView);
        StandInApp.runUntil(() -> list.getAdapter().getItemCount() == 3);
        // Taps Bob's row itself, then confirms the hand-over.
        tap(row(list, 1));
        confirm();
        StandInApp.runUntil(transfer::isFinishing);
        // The hand-over closes both the member screen and the manager, and the server now names
        // Bob as owner.
        assertTrue(manager.isFinishing());
        assertEquals(String.valueOf(bob), await(FamilyRepository.getInstance().getFamilyInfo(fid)).ownerId);
    }
}
