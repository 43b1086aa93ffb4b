/* Stand-in for the old support-library AppCompatDelegate, through which the served Album 2.1.3's folder
   sheet finds its list. androidx's can't be extended outside its package, so this one hands the call on
   to the dialog's androidx delegate. */
package android.support.v7.app;

import android.view.View;

public class AppCompatDelegate {

    private final androidx.appcompat.app.AppCompatDelegate delegate;

    public AppCompatDelegate(androidx.appcompat.app.AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    public <T extends View> T findViewById(int id) {
        return delegate.findViewById(id);
    }
}
