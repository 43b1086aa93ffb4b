/*
 * Holds a route path string constant, shared through an interface.
 */
package com.lormedex.calridex;

/**
 * 路由路径
 */
public interface RouteConstants {

    String selectedVideoPath = "/chat/SelectedVideoActivity";
}
