/*
 * Returns message bubble entries from a local JSON configuration file, by position. The first
 * in-range request reads the file through readJson, parses it with Gson into LocalBean and keeps
 * mbList in a static cache. Later requests are answered from that cache without touching the file
 * again.
 */
package com.gj.rong.route;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.model.LocalBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.IOUtils;

/**
 * 作用：从本地配置文件读取消息气泡列表
 */
public class LocalTagsSource {
    /**
     * Stays null until a read returns non-empty text, so an empty or missing file makes the next
     * call try again; once set, even to an empty list after a parse error, the file is not read
     * again.
     */
    private static List<LocalBean.MbListDTO> cache;

    @Nullable
    public static LocalBean.MbListDTO getItem(int position) {
        // With the cache filled, e.g. five bubbles, position 2 returns the third entry straight
        // away.
        if (cache != null && position < cache.size() && position >= 0) {
            return cache.get(position);
        }

        // Rejects negative positions, and positions beyond a filled cache, before any file access.
        if (position < 0 || (cache != null && position >= cache.size())) {
            return null;
        }

        String strJson = readJson();
        if (TextUtils.isEmpty(strJson)) {
            return null;
        }

        cache = new ArrayList<>();
        try {
            LocalBean local = new Gson().fromJson(strJson, LocalBean.class);
            if (local != null && local.mbList != null) {
                cache.addAll(local.mbList);
            }
            Logger.info("VipMsgBgUtil", "气泡数量" + cache.size(), true);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Logger.info("VipMsgBgUtil", "解析气泡出错" + e.getMessage(), true);
        }

        // Checked again because the freshly parsed list may be shorter than position, or empty
        // after a JsonSyntaxException.
        if (position >= cache.size() || position < 0) {
            return null;
        }
        return cache.get(position);
    }

    /**
     * Reads the whole configuration file into a String, sizing the buffer from available(). It
     * returns null when the file is absent, and also when reading fails, because the exception is
     * caught and logged.
     */
    public static String readJson() {
        InputStream inputStream = null;
        try {
            File file = MFConfig.getInstance().getLocalBaseInfoFile();
            if (file != null && file.exists()) {
                inputStream = new FileInputStream(file);
                byte[] buffer = new byte[inputStream.available()];
                int actualLength = inputStream.read(buffer);
                inputStream.close();
                return new String(buffer, 0, actualLength);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("VipMsgBgUtil", "readJson出错" + e.getMessage(), true);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return null;
    }
}
