/*
 * An empty package-private class with no members or behavior.
 */
package com.netease.htprotect.util;

final class Placeholder {
}
