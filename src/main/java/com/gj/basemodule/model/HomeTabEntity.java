package com.gj.basemodule.model;

/**
 * A tab of a paged screen: its title, its id, and the list type the page shows (e.g. a rank
 * period).
 */
public class HomeTabEntity {
    private String name;
    private int id;
    private String type;

    public HomeTabEntity(String name, int id) {
        this(name, id, null);
    }

    public HomeTabEntity(String name, int id, String type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
