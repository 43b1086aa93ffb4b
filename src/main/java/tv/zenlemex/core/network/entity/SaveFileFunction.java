package tv.zenlemex.core.network.entity;

import java.io.File;

import tv.zenlemex.core.network.converter.FileConverter;

/**
 * Saves a downloaded body into the given file and hands on the file.
 */
public class SaveFileFunction extends FileConverter {

    public SaveFileFunction(File file) {
        super(file);
    }
}
