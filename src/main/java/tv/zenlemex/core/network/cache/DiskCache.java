/*
 * Stores strings on disk in a DiskLruCache, with one value file per entry named by the MD5 of the
 * caller's key. Each file holds three parts: the write time in seconds, the MD5 of the value, then
 * the value. A read rejects and removes any entry that is too old, fails the checksum, or cannot
 * be parsed. If the cache cannot be opened, writes do nothing and reads return null.
 */
package tv.zenlemex.core.network.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.Md5Utils;

/**
 * 磁盘缓存
 */
public class DiskCache implements CacheStore {

    /**
     * 20 MiB, which is 20,971,520 bytes.
     */
    public static final int MAX_SIZE = 20 * 1024 * 1024;

    private DiskLruCache cache;

    public DiskCache(Context context) {
        this(context, FileUtils.getCoreDir(context), MAX_SIZE);
    }

    public DiskCache(Context context, File file, int maxSize) {
        try {
            // The app version code is used as the cache version, so DiskLruCache discards existing
            // entries after the app is updated.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            cache = DiskLruCache.open(file, versionCode, 1, maxSize);
        } catch (Exception e) {
            // cache stays null, put and get then do nothing
        }
    }

    @Override
    public void put(String key, String value) {
        if (cache == null) {
            return;
        }
        key = Md5Utils.md5Format(key);
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(key);
            // edit returns null while another edit of the same key is open, and in that case this
            // write is skipped.
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(System.currentTimeMillis() / 1000 + "");
            writer.newLine();
            writer.write(Md5Utils.md5Format(value));
            writer.newLine();
            writer.write(value);
            writer.close();
            editor.commit();
        } catch (IOException e) {
            try {
                if (editor != null) {
                    // Discards the partly written entry so that no incomplete file is published.
                    editor.abort();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                // Runs after every write attempt, whether it succeeded or not, to persist the
                // journal.
                cache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String get(String key, long maxAge) {
        if (cache == null) {
            return null;
        }
        key = Md5Utils.md5Format(key);
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key);
            // On a miss the snapshot is null, so this line throws. The catch below then removes
            // the key and returns null.
            InputStream in = snapshot.getInputStream(0);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String time = reader.readLine();
            long cacheTime = Long.parseLong(time);
            long currentTime = System.currentTimeMillis() / 1000;

            // Example: written at 1000 with maxAge 300 and read at 1300, the difference is 300, so
            // the entry counts as expired and is deleted.
            if ((currentTime - cacheTime) >= maxAge) {
                cache.remove(key);
                return null;
            }

            String checkMd5 = reader.readLine();
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine drops line endings. Adding "\n" after each line and then trimming the last
            // one rebuilds the stored text. An empty value leaves the builder empty, so the
            // deleteCharAt call throws and the entry is removed.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }

            // remove last new line character
            builder.deleteCharAt(builder.length() - 1);

            String result = builder.toString();
            if (!checkMd5.equals(Md5Utils.md5Format(result))) {
                // the file has been changed!
                cache.remove(key);
                return null;
            }

            return result;
        } catch (Exception e) {
            try {
                cache.remove(key);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
    }
}
