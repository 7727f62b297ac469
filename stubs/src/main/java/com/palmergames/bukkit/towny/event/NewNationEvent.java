// Stand-in for Towny's API (the Towny plugin is not available here): fired when a nation is created.
package com.palmergames.bukkit.towny.event;

import org.bukkit.event.Event;

import com.palmergames.bukkit.towny.object.Nation;

public class NewNationEvent extends Event {
    private final Nation nation;

    public NewNationEvent(Nation nation) {
        this.nation = nation;
    }

    public Nation getNation() {
        return nation;
    }
}
