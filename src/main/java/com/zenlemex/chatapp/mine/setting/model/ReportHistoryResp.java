/*
 * One page of report rows; the list starts empty, so a page sent without rows reads as empty.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报历史, one page of reports.
 */
public class ReportHistoryResp {

    @SerializedName("rows")
    public List<ReportDetailResp> rows = new ArrayList<>();
}
