package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.gj.basemodule.utils.ObjectCache;
import com.llanyu.server.LoginArea;
import com.llanyu.server.StandInServer;
import com.llanyu.server.Store;
import com.llanyu.yll.R;
import com.llanyu.yll.testing.SignedInApp;
import com.llanyu.yll.testing.StandInApp;
import com.llanyu.yll.testing.StandInSignIn;
import com.zenlemex.chatapp.mine.setting.AccountSafeActivity;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Job (delete the account): from the account safety page the user waits out the warning's countdown,
 * asks for a code on his own number, types it, confirms, and the account is gone: the app goes to the
 * login screen and the number signs in as a new user. A wrong code deletes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest {
    /**
     * The same number signs in at setUp, is typed into the verify screen, and keys the stored code
     * lookup.
     */
    private static final String PHONE = "13800138072";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so its store can be read and tearDown can stop it.
        server = SignedInApp.start(PHONE);
        // The key the app caches at start (ChatApp.loadPublicKey) to encrypt phone numbers.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.public_key)) {
            // The PEM marker lines are cut out and the rest trimmed, so only the key body is
            // cached. This must happen before any screen encrypts the phone.
            ObjectCache.put("public_key", new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("-----BEGIN PUBLIC KEY-----|-----END PUBLIC KEY-----", "").trim());
        }
    }

    @After
    public void tearDown() {
        StandInApp.stop(server);
    }

    /**
     * The delete click shows its dialog asynchronously. Waiting until the latest dialog is a
     * showing AlertDialog keeps the positive-button click off a null or earlier dialog.
     */
    private static void confirm(VerifyDeleteAccountActivity screen) throws InterruptedException {
        screen.findViewById(R.id.btnDelete).performClick();
        StandInApp.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theCodeSentToMyNumberDeletesTheAccount() throws Exception {
        // The store's first account is the one signed in at setUp. Its uid is checked against the
        // new account at the end.
        Store.Account me = server.store().accounts().get(0);
        AccountSafeActivity safety = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        safety.findViewById(R.id.ryDeleteAccount).performClick();
        Intent warning = shadowOf(safety).getNextStartedActivity();
        DeleteAccountAcitivity warningScreen = Robolectric.buildActivity(DeleteAccountAcitivity.class, warning).setup().get();
        Button delete = warningScreen.findViewById(R.id.btnDeleteAccount);
        delete.performClick();
        // A click before the countdown ends starts no activity.
        assertNull("the button works only after the countdown", shadowOf(warningScreen).getNextStartedActivity());
        // With the count set to 1, the wait ends once the button shows the delete_account text.
        // Only then does the next click start the verify screen.
        warningScreen.setNumber(1);
        StandInApp.runUntil(() -> warningScreen.getString(R.string.delete_account).contentEquals(delete.getText()));
        delete.performClick();
        Intent verify = shadowOf(warningScreen).getNextStartedActivity();
        VerifyDeleteAccountActivity screen = Robolectric.buildActivity(VerifyDeleteAccountActivity.class, verify).setup().get();

        ((EditText) screen.findViewById(R.id.etPhone)).setText(PHONE);
        screen.findViewById(R.id.tvGetCode).performClick();
        StandInApp.runUntil(() -> LoginArea.lastCode(server.store(), PHONE) != null);
        String code = LoginArea.lastCode(server.store(), PHONE);
        // A wrong code: the server refuses, the account stays.
        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText(code.equals("0000") ? "0001" : "0000");
        confirm(screen);
        // Waiting for a toast gives the server's answer time to reach the screen before checking
        // that it stayed open.
        StandInApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText(code);
        confirm(screen);
        StandInApp.runUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // A successful delete finishes the verify screen and starts the login screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        StandInSignIn.signIn(server, PHONE);
        // Two accounts, the second with a different uid, show that the number came back as a new
        // user and not as the old account.
        assertEquals(2, server.store().accounts().size());
        assertNotEquals(me.uid, server.store().accounts().get(1).uid);
    }
}
