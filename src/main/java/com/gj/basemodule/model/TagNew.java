package com.gj.basemodule.model;

import java.util.List;

/**
 * A user's interests, grouped by kind.
 */
public class TagNew {
    public List<Tag> sport;
    public List<Tag> music;
    public List<Tag> food;
    public List<Tag> movie;
    public List<Tag> travel;
}
