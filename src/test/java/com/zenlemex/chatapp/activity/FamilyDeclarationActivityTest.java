/*
 * Ann creates a family, sets its announcement through the repository, and opens the management
 * screen from a plain host. From there she reaches the declaration screen, where a blank text must
 * not save. A real text must finish the screen with that text as its result and on the server. Bob
 * then joins through apply and accept, switching sign-ins between steps. He opens the declaration
 * screen with only the fid. It must load the text from the server and keep Bob's change off it.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.llanyu.yll.R;
import com.llanyu.yll.testing.StandInApp;
import com.zenlemex.chatapp.d.FamilyRepository;
import com.zenlemex.chatapp.model.FamilyDetailWrapModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job (family): the owner edits the family's announcement from the management screen; the new
 * text comes back as the screen's result. A blank text is not taken; opened from a message, the
 * screen loads the announcement, and a plain member's save is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDeclarationActivityTest extends FamilyJobTest {

    @Test
    public void theOwnerChangesTheAnnouncementAndAMemberMayNot() throws Exception {
        signIn("13800138141", "Ann");
        String fid = createFamily("Sunflower");
        await(FamilyRepository.getInstance().updateFamilyAnnouncement(fid, "Be kind"));
        // The management screen gets the family as the model built from the members response.
        FamilyDetailWrapModel family = FamilyDetailWrapModel.adapterFromModel(
                await(FamilyRepository.getInstance().getFamilyMembers(fid, false, 0)));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FamilyManagerActivity.startActionForResult(host, 1, family, 7);
        FamilyManagerActivity manager = next(host, FamilyManagerActivity.class);
        tap(manager.findViewById(R.id.rlEditFamilyAnnouncement));
        FamilyDeclarationActivity screen = next(manager, FamilyDeclarationActivity.class);
        EditText text = screen.findViewById(R.id.etName);
        assertEquals("Be kind", text.getText().toString());

        // Three spaces read back as empty, so the field drops blank input, and saving it must
        // leave the screen open.
        text.setText("   ");
        assertEquals("", text.getText().toString());
        tap(screen.findViewById(R.id.tvSave));
        settle();
        assertFalse(screen.isFinishing());
        text.setText("Be kind, and sign in daily");
        tap(screen.findViewById(R.id.tvSave));
        StandInApp.runUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Be kind, and sign in daily",
                shadowOf(screen).getResultIntent().getStringExtra(FamilyDeclarationActivity.DECLARATION_RESULT));
        assertEquals("Be kind, and sign in daily", await(FamilyRepository.getInstance().getFamilyInfo(fid)).announcement);

        // signIn switches the current user and returns the uid. Bob applies, Ann accepts Bob's
        // uid, and Bob is current again when the screen opens.
        long bob = signIn("13800138142", "Bob");
        await(FamilyRepository.getInstance().applyToFamily(fid, ""));
        signIn("13800138141", "Ann");
        await(FamilyRepository.getInstance().acceptApply(String.valueOf(bob)));
        signIn("13800138142", "Bob");
        FamilyDeclarationActivity.Companion.startAction(host, fid);
        FamilyDeclarationActivity fromMessage = next(host, FamilyDeclarationActivity.class);
        EditText loaded = fromMessage.findViewById(R.id.etName);
        // With only the fid given, the announcement arrives from the server later, so the test
        // waits for a non-empty field.
        StandInApp.runUntil(() -> loaded.getText().length() > 0);
        assertEquals("Be kind, and sign in daily", loaded.getText().toString());
        loaded.setText("Bob was here");
        tap(fromMessage.findViewById(R.id.tvSave));
        settle();
        assertFalse(fromMessage.isFinishing());
        // The server text is unchanged, so Bob's save was not applied.
        assertEquals("Be kind, and sign in daily", await(FamilyRepository.getInstance().getFamilyInfo(fid)).announcement);
    }
}
