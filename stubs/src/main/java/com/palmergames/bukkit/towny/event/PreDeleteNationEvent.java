// Stand-in for Towny's API (the Towny plugin is not available here): fired before a nation is deleted.
package com.palmergames.bukkit.towny.event;

import org.bukkit.event.Event;

import com.palmergames.bukkit.towny.object.Nation;

public class PreDeleteNationEvent extends Event {
    private final Nation nation;

    public PreDeleteNationEvent(Nation nation) {
        this.nation = nation;
    }

    public Nation getNation() {
        return nation;
    }

    public String getNationName() {
        return nation.getName();
    }
}
