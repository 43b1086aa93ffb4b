/* Stand-in for the old design-library AppBarLayout, which the served Album 2.1.3's layouts name:
   Material's under the old name. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
