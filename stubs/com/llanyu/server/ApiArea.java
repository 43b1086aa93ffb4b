/*
 * Stand-in server (see StandInServer): one area of the API (one file per area).
 */
package com.llanyu.server;

public abstract class ApiArea {

    /**
     * Registers the area's endpoints.
     */
    protected abstract void routes(Router router);

    /**
     * Registers the commands the area answers on the push connection (none by default).
     */
    protected void pushCommands(WebSocketHub push) {
    }
}
