/* Stand-in for the old support-library AppCompatButton, which the served Album 2.1.3's layouts and
   items name: androidx's under the old name. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatButton extends androidx.appcompat.widget.AppCompatButton {

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
