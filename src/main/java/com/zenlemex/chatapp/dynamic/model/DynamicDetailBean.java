package com.zenlemex.chatapp.dynamic.model;

/**
 * The detail of one moment, as the view endpoint returns it: the moment itself.
 */
public class DynamicDetailBean extends DynamicBean {
}
