/*
 * Groups fixed resource id integers in holder classes that cannot be instantiated.
 */
package com.obrarex;

/**
 * 常用resourcesId的集合
 */
public final class ResIds {

	private ResIds() {
	}

	/**
	 * 字符串资源
	 */
	public static final class ChannelIds {

		private ChannelIds() {
		}

		public final static int system_default_channel = 2131822345;

	}

}
