/*
 * Response wrapper whose data field holds one FriendGiftModel.
 */
package com.zenlemex.chatapp.model;

import com.gj.basemodule.model.Result;

public class FriendGiftModelResult extends Result {

    public FriendGiftModel data;

}
