package tv.zenlemex.core.keyboard;

import android.app.Activity;

/**
 * A {@link KeyboardHeightProvider} that is switched on and off with register / unregister.
 */
public class KeyboardHelper extends KeyboardHeightProvider {

    public KeyboardHelper(Activity activity) {
        super(activity);
    }

    public void register() {
        start();
    }

    public void unregister() {
        stop();
    }
}
