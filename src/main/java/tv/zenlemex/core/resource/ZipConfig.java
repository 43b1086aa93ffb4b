/*
 * Checks an unpacked archive: config.properties maps each file name in the resources folder to its
 * MD5, and load accepts the folder only when every file there matches its listed hash and the file
 * count equals the entry count. On success it returns a ZipConfig holding those files, otherwise
 * null.
 */
package tv.zenlemex.core.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.FileUtils;

public final class ZipConfig {
    public final static String CONFIG_FILE_NAME = "config.properties";
    public final static String RESOURCES_DIR = "resources";
    private static final String TAG = "ZipConfig";

    @NonNull
    private List<File> files;

    public ZipConfig(@NonNull List<File> files) {
        this.files = files;
    }

    /**
     * @param unzippedArchive 解压之后的文件夹对象
     * @return null if the directory content is invalid
     */
    @Nullable
    public static ZipConfig load(@NonNull File unzippedArchive) throws IOException {
        /** 解析出配置文件 */
        File configFile = new File(unzippedArchive, CONFIG_FILE_NAME);
        /** 配置文件不存在 */
        if (!configFile.exists()) {
            return null;
        }
        File resourcesDir = new File(unzippedArchive, RESOURCES_DIR);
        /** 获得资源文件夹中的所有文件 */
        File[] files = resourcesDir.listFiles();
        Map<String, String> hashMap = readProperties(configFile);

        ZipConfig config = null;
        /** 校验 */
        if (verifyHashes(hashMap, files)) {
            // Arrays.asList wraps the listed array as a fixed-size list.
            config = new ZipConfig(Arrays.asList(files));
        }

        return config;
    }

    /**
     * 校验property文件和解压出来的文件夹中的内容是不是一致
     *
     * @param files      解压出来的文件
     */
    private static boolean verifyHashes(@NonNull Map<String, String> properties,
                                        @NonNull File[] files) {
        // The expected count, printed next as an error-level line to the logger library.
        int len = properties.size();
        com.orhanobut.logger.Logger.e("hash 总个数：" + len);
        int checkCount = 0;
        for (File file : files) {
            //计算解压出来的文件的md5值
            String fileMd5 = FileUtils.getFileMd5(file.getAbsolutePath());
            //比对property文件中记录的对应文件名的md5值
            String propertyMd5 = properties.get(file.getName());
            // A file with no entry gets a null propertyMd5 and fails here, so extra files reject
            // the folder.
            if (!fileMd5.equals(propertyMd5)) {
                // 文件hash校验不不通过
                Logger.info(TAG, "解压后的文件校验失败了.. 文件名为：" + file.getName());
                return false;
            } else {
                checkCount++;
            }
        }

        // 校验的个数要和解析出来的属性个数值相等
        return checkCount == len;
    }

    private static Map<String, String> readProperties(File configFile) throws IOException {
        Map<String, String> properties = new HashMap<>();
        Properties pps = new Properties();
        // The input stream is closed once the properties are loaded.
        try (FileInputStream in = new FileInputStream(configFile)) {
            pps.load(in);
        }
        Set<Object> keySet = pps.keySet();
        // Properties keys loaded from a stream are Strings, so the cast holds; a key repeated in
        // the file keeps its last value.
        for (Object key : keySet) {
            String keyString = (String) key;
            String value = pps.getProperty(keyString);
            properties.put(keyString, value);
        }
        return properties;
    }

    @NonNull
    public List<File> getFiles() {
        return files;
    }
}
