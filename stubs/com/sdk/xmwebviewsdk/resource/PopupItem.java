/* Stand-in for the vendor web-view/customer-service SDK (com.sdk.xmwebviewsdk), which is not published: written from the in-tree callers. */
package com.sdk.xmwebviewsdk.resource;

/**
 * One row of the SDK's choice popup: a title and a line that explains it.
 */
public class PopupItem {
    private final String title;
    private final String desc;

    public PopupItem(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
