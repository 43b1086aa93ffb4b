package com.gj.basemodule.model;

import java.util.List;

/**
 * The local base-info file (MFConfig's localBaseInfoFile) as Gson reads it: the tips shown while
 * a video call waits, the chat bubble styles and the profile tag lists.
 */
public class LocalBean {
    public List<String> videoTips;
    public List<MbListDTO> mbList;
    public TagListDTO tagList;

    /**
     * A chat bubble style: the nine-patch pictures for the left (others) and right (own) side and
     * the text colour, e.g. "#FFFFFF".
     */
    public static class MbListDTO {
        public String leftImg9;
        public String rightImg9;
        public String color;
    }

    /**
     * The tags to choose from, one list per kind.
     */
    public static class TagListDTO {
        public List<Tag> character;
        public List<Tag> sport;
        public List<Tag> music;
        public List<Tag> food;
        public List<Tag> movie;
        public List<Tag> travel;
    }
}
