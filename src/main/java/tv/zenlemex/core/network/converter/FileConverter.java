/*
 * Creates missing parent directories, then copies the body into the file in 8 KB chunks,
 * overwriting any earlier content. The body is closed whether or not the copy succeeds.
 */
package tv.zenlemex.core.network.converter;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded body into the given file and hands on the file.
 */
public class FileConverter implements Function<ResponseBody, File> {

    private final File storeFile;

    public FileConverter(File storeFile) {
        this.storeFile = storeFile;
    }

    @Override
    public File apply(ResponseBody body) throws Exception {
        File parent = storeFile.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the directories can't be made, opening the output stream throws, and apply passes
            // that exception on.
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(storeFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Also covers a failure while opening the file, when the try-with-resources never took
            // over the body's stream.
            body.close();
        }
        return storeFile;
    }
}
