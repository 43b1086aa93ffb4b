package tv.zenlemex.core.network.response;

import java.io.File;

import tv.zenlemex.core.network.converter.FileConverter;

/**
 * Saves a downloaded body into the given file and hands on the file.
 */
public class ResponseSaver extends FileConverter {

    public ResponseSaver(File file) {
        super(file);
    }
}
