// Stand-in for a CMI jail cell (the CMI plugin is not available here): its id and the location
// prisoners are put at.
package com.Zrips.CMI.Modules.Jail;

import org.bukkit.Location;

public class CMIJailCell {
    private final int id;
    private final Location teleportInLocation;

    public CMIJailCell(int id, Location teleportInLocation) {
        this.id = id;
        this.teleportInLocation = teleportInLocation;
    }

    public int getId() {
        return id;
    }

    public Location getTeleportInLocation() {
        return teleportInLocation;
    }
}
