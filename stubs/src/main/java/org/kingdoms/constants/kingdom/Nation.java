// Stand-in for KingdomsX's API (the KingdomsX plugin is not available here): a nation that
// kingdoms belong to.
package org.kingdoms.constants.kingdom;

public class Nation {
    private final String name;

    public Nation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
