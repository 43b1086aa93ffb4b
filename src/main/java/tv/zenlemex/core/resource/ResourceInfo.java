/*
 * Describes a downloadable archive: its URL, MD5 and target directory.
 */
package tv.zenlemex.core.resource;

import androidx.annotation.NonNull;

/**
 * 资源信息
 */
public interface ResourceInfo {

    @NonNull
    String getUrl();

    @NonNull
    String getMd5();

    @NonNull
    String getDir();
}
