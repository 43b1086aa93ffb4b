/*
 * Reads a whole text file into one string. It also offers a shared instance with a public field
 * for keeping a cached copy.
 */
package com.netease.htprotect.necrash;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class FileContentReader {

    public static final FileContentReader INSTANCE = new FileContentReader();

    public String cachedText;

    /**
     * Returns "" for a null or empty path and for any open or read failure. Every line gets a
     * trailing newline, so a file "a\nb" with no final newline comes back as "a\nb\n".
     */
    public static String readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String result = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            result = builder.toString();
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        } finally {
            // Closing in finally releases the file handle even when reading throws. A failure to
            // close is ignored and does not change the returned text.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
