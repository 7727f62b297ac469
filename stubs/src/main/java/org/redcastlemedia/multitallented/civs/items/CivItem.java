// Stand-in for the Civs plugin's API (the plugin is not available here): an item type known by name
// (town types are one kind).
package org.redcastlemedia.multitallented.civs.items;

public class CivItem {
    private final String name;

    public CivItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
