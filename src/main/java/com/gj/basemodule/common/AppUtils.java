/*
 * Empty class in the base module's common package; it declares no members.
 */
package com.gj.basemodule.common;

public class AppUtils {
}
