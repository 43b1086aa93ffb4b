/* Stand-in for the old support-library MotionEventCompat, which the served Album 2.1.3's zoomable preview
   asks for the number of touching fingers. */
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat {

    public static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }
}
