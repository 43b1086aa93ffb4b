/*
 * Builds a new SVGAParser from the item view's context on every call; no parser is cached.
 */
package com.gj.rong.itembinder

import android.view.View
import com.opensource.svgaplayer.SVGAParser

class SvgaParserFactory(private val itemView: View) : () -> SVGAParser {
    override fun invoke(): SVGAParser = createParser()

    fun createParser(): SVGAParser {
        return SVGAParser(itemView.context)
    }
}
