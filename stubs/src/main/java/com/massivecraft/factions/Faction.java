// Stand-in for FactionsUUID's API (the FactionsUUID plugin is not available here): a faction with
// its id, tag, description, home and members. As in FactionsUUID, the id "0" is the wilderness,
// "-1" the safezone and "-2" the warzone.
package com.massivecraft.factions;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.Location;

public class Faction {
    private final String id;
    private final String tag;
    private String description = "";
    private Location home;
    private final Set<FPlayer> fplayers = new LinkedHashSet<>();

    public Faction(String id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Location getHome() {
        return home;
    }

    public void setHome(Location home) {
        this.home = home;
    }

    public Set<FPlayer> getFPlayers() {
        return new LinkedHashSet<>(fplayers);
    }

    public void addFPlayer(FPlayer fplayer) {
        fplayers.add(fplayer);
    }

    public boolean isWilderness() {
        return id.equals("0");
    }

    public boolean isSafeZone() {
        return id.equals("-1");
    }

    public boolean isWarZone() {
        return id.equals("-2");
    }
}
