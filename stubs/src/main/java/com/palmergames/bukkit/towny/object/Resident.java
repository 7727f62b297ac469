// Stand-in for Towny's API (the Towny plugin is not available here): a player known to Towny,
// member of at most one town.
package com.palmergames.bukkit.towny.object;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Resident {
    private final String name;
    private final UUID uuid;
    private Town town;

    public Resident(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The online player of this resident, or null when offline. */
    public Player getPlayer() {
        return Bukkit.getServer().getPlayer(uuid);
    }

    public Town getTownOrNull() {
        return town;
    }

    void setTown(Town town) {
        this.town = town;
    }
}
