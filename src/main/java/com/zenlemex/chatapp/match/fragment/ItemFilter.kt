/*
 * A predicate that is false for reward, notification-tips and speed-dating binder items and true
 * for any other item, so passing it to a filter drops those three item kinds.
 */
package com.zenlemex.chatapp.match.fragment

import com.zenlemex.chatapp.match.NotificationTipsBinder
import com.zenlemex.chatapp.match.VideoDateOneMinuteRewardBinder
import com.zenlemex.chatapp.match.VideoSpeedDatingBinder

internal object ItemFilter : (Any) -> Boolean {
    override operator fun invoke(item: Any): Boolean {
        return item !is VideoDateOneMinuteRewardBinder.Item &&
            item !is NotificationTipsBinder.Item &&
            item !is VideoSpeedDatingBinder.Item
    }
}
