// Stand-in for WorldGuard's API (WorldGuard is not available here): the player names of a
// region's members or owners.
package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Set;

public class DefaultDomain {
    private final Set<String> players = new LinkedHashSet<>();

    public void addPlayer(String name) {
        players.add(name);
    }

    public Set<String> getPlayers() {
        return players;
    }
}
