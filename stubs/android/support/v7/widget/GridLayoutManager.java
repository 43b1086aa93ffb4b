/* Stand-in for the old support-library GridLayoutManager, which the served Album 2.1.3's grid uses
   (see RecyclerView here): androidx's grid under the old name. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
