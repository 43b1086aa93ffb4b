/*
 * Node in a two-level region tree that implements the picker's Division interface. Divisions sets
 * lvl 1 on top nodes and lvl 2 on their children, and each child links back through parent.
 * getName and getText both return name.
 */
package com.zenlemex.chatapp.model;

import java.util.List;

import top.defaults.view.Division;

public class DivisionModel implements Division {

    public int id;
    public String name;
    public int lvl;
    public int parentId;


    public List<Division> children;
    public DivisionModel parent;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Division> getChildren() {
        return children;
    }

    @Override
    public DivisionModel getParent() {
        return parent;
    }

    @Override
    public String getText() {
        return name;
    }
}
