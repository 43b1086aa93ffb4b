/*
 * RxJava Function with the shape flatMap expects, turning a File into whatever ZipConfig
 * Observable the ResourceLoader's loadFromFile returns.
 */
package com.zenlemex.chatapp.live

import io.reactivex.Observable
import io.reactivex.functions.Function
import tv.zenlemex.core.resource.ResourceLoader
import tv.zenlemex.core.resource.ZipConfig
import java.io.File

internal class ZipConfigMapper(private val resourceLoader: ResourceLoader) : Function<File, Observable<ZipConfig>> {

    override fun apply(file: File): Observable<ZipConfig> {
        return resourceLoader.loadFromFile(file);
    }
}
