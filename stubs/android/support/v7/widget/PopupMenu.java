/* Stand-in for the old support-library PopupMenu, with which the served Album 2.1.3 asks "picture or
   video" before the camera: androidx's under the old name, with the old listener type. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends androidx.appcompat.widget.PopupMenu {

    public interface OnMenuItemClickListener extends androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    }

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener);
    }
}
