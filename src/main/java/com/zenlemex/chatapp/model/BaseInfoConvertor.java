/*
 * Builds the profile base-info list by loading option templates from the local base-info file and
 * marking each item's chosen option from server strings shaped name@value. Hometown entries use
 * name@cid@pid@label and also store those ids in the static cid and pid fields, which are shared
 * across the process and overwritten by each such entry. Each merge call re-reads and re-parses
 * the file, so selections made in one call do not leak into the next.
 */
package com.zenlemex.chatapp.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.utils.FileUtils;
import com.google.gson.Gson;
import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.zenlemex.core.log.Logger;

public class BaseInfoConvertor {
    /**
     * Set only by merge from a four-part hometown entry; until then they hold 0, and afterwards
     * the last value set.
     */
    public static int pid; //省id
    public static int cid; //市id

    /**
     * 合并本地数据和下发数据
     */
    @Nullable
    public static ArrayList<BaseInfoModel.BaseInfo> merge(List<String> baseInfo) {
        ArrayList<BaseInfoModel.BaseInfo> baseInfos = generateBaseInfo();
        // A null or empty server list returns the untouched templates, which are themselves null
        // when the file is missing or empty.
        if (baseInfo == null || baseInfo.size() == 0) { //如果不下发则显示默认选项
            return baseInfos;
        } else if (baseInfos == null || baseInfos.isEmpty()) {
            return null;
        }
        for (String info : baseInfo) {
            // split drops trailing empty parts, so "x@" gives one part and aborts the whole merge
            // with null, discarding matches already made.
            List<String> split = Arrays.asList(info.split("@"));
            if (split.size() < 2) {
                Logger.info("mmmm", "后台下发格式错误");
                return null;
            }
            for (BaseInfoModel.BaseInfo bf : baseInfos) {
                if (split.get(0).equals(bf.name)) {
                    // Example: "hometown@12@3@Label" sets cid 12 and pid 3, and selects a new
                    // option labelled Label with value 12. A hometown entry with another part
                    // count falls to the option lookup, and non-numeric ids throw
                    // NumberFormatException.
                    if (split.get(0).equals("hometown") && split.size() == 4) { //地址
                        cid = Integer.parseInt(split.get(1));
                        pid = Integer.parseInt(split.get(2));
                        BaseInfoModel.Options options = new BaseInfoModel.Options();
                        options.option = split.get(3);
                        options.value = Integer.parseInt(split.get(1));
                        bf.selectOptions = options;
                    } else {
                        // Picks the first template option whose value as decimal text equals the
                        // second part, so "x@2" selects value 2. With no match the earlier
                        // selection stays, and entries that name no template are skipped.
                        for (BaseInfoModel.Options op : bf.options) {
                            if (("" + op.value).equals(split.get(1))) {
                                bf.selectOptions = op;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return baseInfos;
    }

    /**
     * Returns null when getLocalBaseInfoFile gives null or the content is empty. Otherwise it
     * returns the baseInfo list Gson parsed, which may itself be null.
     */
    @Nullable
    private static ArrayList<BaseInfoModel.BaseInfo> generateBaseInfo() {
        ArrayList<BaseInfoModel.BaseInfo> baseInfosFileList = null;
        File baseInfoDocument = MFConfig.getInstance().getLocalBaseInfoFile();
        if (baseInfoDocument != null) {
            String content = FileUtils.readFile(baseInfoDocument);
            if (!TextUtils.isEmpty(content)) {
                BaseInfoModel baseInfoModel = new Gson().fromJson(content, BaseInfoModel.class);
                baseInfosFileList = baseInfoModel.baseInfo;
            }
        }
        return baseInfosFileList;
    }
}
