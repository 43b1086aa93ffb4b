/*
 * Holds public string keys for passing uid, user name and source page as extras, in a singleton.
 */
package com.zenlemex.chatapp.mine;

import org.jetbrains.annotations.NotNull;

public final class ReportHistoryKey {
    /**
     * The one instance; the private constructor below prevents any other from being created.
     */
    public static final ReportHistoryKey INSTANCE = new ReportHistoryKey();

    @NotNull
    public static final String EXTRA_UID = "extra_uid";

    @NotNull
    public static final String EXTRA_UNAME = "extra_uname";

    @NotNull
    public static final String EXTRA_PAGE_FROM = "extra_page_from";

    private ReportHistoryKey() {

    }


}
