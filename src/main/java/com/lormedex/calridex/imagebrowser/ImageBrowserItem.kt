package com.lormedex.calridex.imagebrowser

import java.io.Serializable

/**
 * One image of the browser with its id at the server and whether it has passed review.
 */
class ImageBrowserItem(val id: String, val url: String?, val passed: Boolean) : Serializable
