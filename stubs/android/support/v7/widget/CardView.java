/* Stand-in for the old support-library CardView, on which the served Album 2.1.3's grid cells stand:
   androidx's under the old name. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CardView extends androidx.cardview.widget.CardView {

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
