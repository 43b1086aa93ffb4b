package com.gj.basemodule.model;

/**
 * A profile tag (a trait or an interest) as the server sends it.
 */
public class Tag {
    public String id;
    public String name;
}
