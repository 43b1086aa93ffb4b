package com.gj.basemodule.model;

/**
 * A profile tag (a trait or an interest) as the server sends it. Two tags are the same tag when
 * their ids are, so a tag of the user's profile finds its copy among the recommended ones;
 * selected is the tag screen's own mark, never sent.
 */
public class Tag {
    public String id;
    public String name;
    /** -1 for a tag the user wrote; else the system tag's kind, which picks its colours. */
    public int tag_type = -1;
    public transient boolean selected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Tag)) return false;
        Tag other = (Tag) o;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
