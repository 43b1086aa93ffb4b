/*
 * Gson-mapped response whose JSON "list" array fills comments; the field stays null if the key is
 * absent.
 */
package com.zenlemex.chatapp.dynamic.model.result;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

import java.util.List;

public class CommentListResult {

    @SerializedName("list")
    public List<DynamicCommentBean> comments;
}
