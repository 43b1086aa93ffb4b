/*
 * Host stand-in: Robolectric runs the app from class folders, not from a dex file, so dalvik's DexFile
 * can't open the "APK" that ARouter scans for its generated route tables
 * (com.alibaba.android.arouter.routes) at init. This shadow lists the classes of the folder that holds
 * the app's compiled classes, as a DexFile lists the classes of the app's dex.
 */
package com.llanyu.yll.testing;

import com.llanyu.yll.R;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class ShadowAppDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws URISyntaxException {
        String rClass = R.class.getName().replace('.', '/') + ".class";
        Path classes = Paths.get(R.class.getClassLoader().getResource(rClass).toURI())
                .getParent().getParent().getParent().getParent();
        try (Stream<Path> files = Files.walk(classes)) {
            return Collections.enumeration(files
                    .map(file -> classes.relativize(file).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                    .collect(Collectors.toList()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Implementation
    protected void close() {
    }
}
