/* Stand-in for the old support-library SupportMenuInflater, with which the served Album 2.1.3 fills
   its toolbar menus: androidx's under the old name. */
package android.support.v7.view;

import android.content.Context;

public class SupportMenuInflater extends androidx.appcompat.view.SupportMenuInflater {

    public SupportMenuInflater(Context context) {
        super(context);
    }
}
