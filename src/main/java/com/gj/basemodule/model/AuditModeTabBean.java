package com.gj.basemodule.model;

/**
 * The tabs shown while the app is in audit mode.
 */
public class AuditModeTabBean {
}
