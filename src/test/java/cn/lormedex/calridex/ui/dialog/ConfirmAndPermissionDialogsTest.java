package cn.lormedex.calridex.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.sdk.xmwebviewsdk.interf.OnComfirmDialogClickListener;
import com.sdk.xmwebviewsdk.view.dialog.PermissionDescDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The confirm dialog and the permission dialog show their texts and answer through their callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAndPermissionDialogsTest {

    private final List<String> answers = new ArrayList<>();

    @Test
    public void confirmDialogAnswersByButtonAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialogs.showConfirmDialog(activity, "Delete", "Delete this photo?", "Delete", "Keep",
                true, true, new DialogCallback() {
                    @Override public void onPositive() { answers.add("positive"); }
                    @Override public void onNegative() { answers.add("negative"); }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = dialog.findViewById(com.gj.basemodule.R.id.core_dialog_negative);
        assertEquals("Delete", confirm.getText().toString());
        assertEquals("Delete this photo?",
                ((TextView) dialog.findViewById(com.gj.basemodule.R.id.core_dialog_message)).getText().toString());

        confirm.performClick();
        assertEquals(List.of("positive"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionDialogShowsWhyAndAnswers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionDescDialog dialog = new PermissionDescDialog(activity, "Camera", "To take your profile photo",
                new OnComfirmDialogClickListener() {
                    @Override public void onLeftClick(Dialog d) { answers.add("cancel"); }
                    @Override public void onRightClick(Dialog d) { answers.add("allow"); }
                });
        dialog.show();
        assertEquals("To take your profile photo", ((TextView) dialog.findViewById(
                com.sdk.xmwebviewsdk.R.id.tv_desc_PermissionDescDialog)).getText().toString());
        dialog.findViewById(com.sdk.xmwebviewsdk.R.id.bt_comfirm_PermissionDescDialog).performClick();
        dialog.findViewById(com.sdk.xmwebviewsdk.R.id.bt_cancel_PermissionDescDialog).performClick();
        assertEquals(List.of("allow", "cancel"), answers);
    }
}
