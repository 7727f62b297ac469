// Stand-in for Towny's API (the Towny plugin is not available here): fired before a town is deleted.
package com.palmergames.bukkit.towny.event;

import org.bukkit.event.Event;

import com.palmergames.bukkit.towny.object.Town;

public class PreDeleteTownEvent extends Event {
    private final Town town;

    public PreDeleteTownEvent(Town town) {
        this.town = town;
    }

    public Town getTown() {
        return town;
    }

    public String getTownName() {
        return town.getName();
    }
}
