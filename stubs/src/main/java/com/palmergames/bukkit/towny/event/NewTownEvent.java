// Stand-in for Towny's API (the Towny plugin is not available here): fired when a town is created.
package com.palmergames.bukkit.towny.event;

import org.bukkit.event.Event;

import com.palmergames.bukkit.towny.object.Town;

public class NewTownEvent extends Event {
    private final Town town;

    public NewTownEvent(Town town) {
        this.town = town;
    }

    public Town getTown() {
        return town;
    }
}
