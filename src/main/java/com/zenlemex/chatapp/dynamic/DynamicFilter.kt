/*
 * Keeps only the first occurrence of each DynamicBean id, in input order. Seen ids are remembered
 * across calls until reset.
 */
package com.zenlemex.chatapp.dynamic

import com.zenlemex.chatapp.dynamic.model.DynamicBean
import tv.zenlemex.core.log.Logger

class DynamicFilter {

    private val TAG = "DynamicFilter"

    private val dynamicIds = HashSet<Long>()

    /**
     * 过滤掉重复的动态
     */
    fun filter(list : List<DynamicBean>) : List<DynamicBean>{
        val result = mutableListOf<DynamicBean>()
        for (item in list) {
            // Duplicates within one list drop too, so ids [1,2,1] give [1,2].
            if (dynamicIds.contains(item.id)) {
                Logger.debug(TAG, "过滤掉 ： ${item.id} , content : ${item.content}")
                continue
            }
            dynamicIds.add(item.id)
            result.add(item)
        }
        return result
    }

    /**
     * 重置动态过滤
     */
    fun reset(){
        dynamicIds.clear()
    }



}
