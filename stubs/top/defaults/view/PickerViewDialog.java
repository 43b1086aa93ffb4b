/* Stand-in for PickerView (top.defaults.view): not served by the registry. Own code, only the members the app calls; the pickers are real Views (a drag moves the selection). */
package top.defaults.view;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/** A dialog for a picker, full width at the bottom of the screen. */
public class PickerViewDialog extends AppCompatDialog {
    public PickerViewDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
