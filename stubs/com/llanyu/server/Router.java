/*
 * Stand-in server (see StandInServer): maps request paths to the endpoints of the API areas.
 */
package com.llanyu.server;

import java.util.HashMap;
import java.util.Map;

public final class Router {

    /**
     * An endpoint gives the data of a success answer, or throws ApiError for an error answer.
     */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    Endpoint find(String path) {
        return endpoints.get(path);
    }
}
