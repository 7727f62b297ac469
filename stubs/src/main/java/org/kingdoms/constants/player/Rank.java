// Stand-in for KingdomsX's API (the KingdomsX plugin is not available here): a rank a player holds.
package org.kingdoms.constants.player;

public class Rank {
    private final String name;

    public Rank(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
