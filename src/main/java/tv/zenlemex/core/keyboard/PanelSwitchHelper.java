package tv.zenlemex.core.keyboard;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A {@link KeyboardPanelSwitcher} driven through the names its callers use: a keyboard helper,
 * triggers for the panels, and listeners for panel switches and keyboard changes.
 */
public class PanelSwitchHelper extends KeyboardPanelSwitcher {

    public PanelSwitchHelper(@NonNull PanelRootLayout panelRoot, @NonNull View contentView) {
        super(panelRoot, contentView);
    }

    public void bindKeyboardHelper(@NonNull KeyboardHelper keyboardHelper) {
        bindKeyboardHeightProvider(keyboardHelper);
    }

    public void setOnPanelSwitchListener(TriggerViewClickListener listener, Trigger[] triggers) {
        bindTriggerViews(listener, triggers);
    }

    public void setOnKeyboardChangeListener(PanelStateListener listener) {
        setPanelStateListener(listener);
    }

    public void hidePanelAndKeyboard() {
        hideAll();
    }

    public void showKeyboard() {
        requestShowKeyboard();
    }

    /** A view that opens a panel when clicked. */
    public static class Trigger extends TriggerBinding {

        public Trigger(@NonNull View triggerView, @NonNull View panelView) {
            super(triggerView, panelView);
        }
    }
}
