package com.zenlemex.chatapp.live.fragment

import com.zenlemex.chatapp.live.model.AnchorBean
import io.reactivex.functions.Predicate

/**
 * Holds shared stream filters used by this fragment's RxJava pipelines.
 */
class HomeHotFragment {

    /**
     * Predicate instances live here so one filter object is reused across subscriptions.
     */
    companion object {
        // Lets only non-empty anchor lists through
        val nonEmptyAnchors = Predicate<List<AnchorBean>> { anchors ->
            anchors.isNotEmpty()
        }


    }


}
