// Stand-in for KingdomsX's API (the KingdomsX plugin is not available here): a kingdom with its
// king, members, lands, home, bank, champion type, lore and nation.
package org.kingdoms.constants.kingdom;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.kingdoms.constants.land.Land;
import org.kingdoms.constants.player.KingdomPlayer;

public class Kingdom {
    private final String name;
    private final KingdomPlayer king;
    private final Set<UUID> members = new LinkedHashSet<>();
    private final List<Land> lands = new ArrayList<>();
    private Location home;
    private double bank;
    private String championType;
    private String lore;
    private Nation nation;

    /** A kingdom whose first member is its king. */
    public Kingdom(String name, KingdomPlayer king) {
        this.name = name;
        this.king = king;
        addMember(king);
    }

    public String getName() {
        return name;
    }

    public KingdomPlayer getKing() {
        return king;
    }

    public void addMember(KingdomPlayer player) {
        members.add(player.getId());
        player.setKingdom(this);
    }

    public Set<UUID> getMembers() {
        return members;
    }

    public void addLand(Land land) {
        lands.add(land);
    }

    public void removeLand(Land land) {
        lands.remove(land);
    }

    public List<Land> getLands() {
        return lands;
    }

    public void setHome(Location home) {
        this.home = home;
    }

    public Location getHome() {
        return home;
    }

    public void setBank(double bank) {
        this.bank = bank;
    }

    public double getBank() {
        return bank;
    }

    public void setChampionType(String championType) {
        this.championType = championType;
    }

    public String getChampionType() {
        return championType;
    }

    public void setLore(String lore) {
        this.lore = lore;
    }

    public String getLore() {
        return lore;
    }

    public void setNation(Nation nation) {
        this.nation = nation;
    }

    public boolean hasNation() {
        return nation != null;
    }

    public Nation getNation() {
        return nation;
    }
}
