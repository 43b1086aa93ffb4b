/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.interf;

import android.app.Dialog;

public interface OnItemSelectListener {
    void onItemClick(int position, Dialog dialog);
}
