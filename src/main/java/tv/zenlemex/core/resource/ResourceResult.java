package tv.zenlemex.core.resource;

import java.io.File;

/**
 * An unpacked and checked resource: its folder and its configuration.
 */
public class ResourceResult {

    public final File dir;
    public final ZipConfig config;

    public ResourceResult(File dir, ZipConfig config) {
        this.dir = dir;
        this.config = config;
    }
}
