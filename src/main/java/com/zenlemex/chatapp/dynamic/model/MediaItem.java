package com.zenlemex.chatapp.dynamic.model;

/**
 * One picture of a moment as the nine-grid shows it: the full image and its thumbnail address
 * (the grid loads the thumbnail when there is one).
 */
public abstract class MediaItem {

    public abstract String getImgUrl();

    public abstract String getThumbUrl();
}
