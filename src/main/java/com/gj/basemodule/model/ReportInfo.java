package com.gj.basemodule.model;

/**
 * The report settings sent with the app configuration.
 */
public class ReportInfo {
}
