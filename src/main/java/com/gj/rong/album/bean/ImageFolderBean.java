/*
 * One gallery entry, either a folder or an image, filled by the gallery query and read by the
 * album adapters and activities.
 */
package com.gj.rong.album.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageFolderBean implements Serializable {


    private static final long serialVersionUID = 6645873496414509455L;

    /**
     * For folder entries, FolderListActivity browses this path's parent directory.
     */
    public String path;

    public String fileName;

    public String thumbnailsPath;

    public int _id;

    /**
     * Set by ImageGridApter each time the cell is bound.
     */
    public int position;

    public Uri uri;

    public int pisNum = 0;

    public int selectPosition;
}
