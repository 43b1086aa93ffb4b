package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The services of the live module that other modules reach through ARouter
 * ({@link com.gj.basemodule.common.Routers}' LIVE_ROUTE_SERVICE path): setting up the beauty (sense)
 * SDK once its resources are in place.
 */
public interface LiveRouteService extends IProvider {
    void initSenseSdk();
}
