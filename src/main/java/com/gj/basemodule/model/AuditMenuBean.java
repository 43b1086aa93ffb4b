package com.gj.basemodule.model;

/**
 * The menu entries shown while the app is in audit mode.
 */
public class AuditMenuBean {
}
