/*
 * Holds a gift package response: a flag for new gifts, the count of items that can still be given,
 * and the LiveGift list.
 */
package com.zenlemex.chatapp.live.model;

import com.lormedex.calridex.live.model.LiveGift;

import java.io.Serializable;
import java.util.List;

public class LivePackage implements Serializable {

    public boolean hasNewPkgGift;  //是否有新的礼物
    public int packageItemsetNum; //有赠送机会的礼物数量
    public List<LiveGift> packageItemsets; //礼物
}
