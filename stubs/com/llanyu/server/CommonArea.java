/*
 * Stand-in server (see StandInServer): the "common" area: the selected videos of teen mode.
 */
package com.llanyu.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class CommonArea extends ApiArea {

    /** The teen mode videos: id, name, img (cover) and video (url); a test or setup adds them. */
    static List<Map<String, Object>> teenVideos(Store store) {
        return store.area("common.teenVideos", CopyOnWriteArrayList::new);
    }

    @Override
    protected void routes(Router router) {
        // 青少年模式视频列表 (TeenModeRepository)
        router.on("/mf/teen/videoList", call -> teenVideos(call.store));
    }
}
