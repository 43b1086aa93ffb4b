package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyMemberModel;

import java.util.List;

/**
 * One page of the applications to join the user's family.
 */
public class FamilyMemberResponse {
    @SerializedName("list")
    private List<FamilyMemberModel> list;

    public List<FamilyMemberModel> getList() {
        return list;
    }
}
