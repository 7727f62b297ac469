// Stand-in for Towny's API (the Towny plugin is not available here): a town with its mayor,
// residents, town blocks, spawn, jails and nation.
package com.palmergames.bukkit.towny.object;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.exceptions.TownyException;
import com.palmergames.bukkit.towny.object.jail.Jail;

public class Town {
    private final String name;
    private final Resident mayor;
    private final List<Resident> residents = new ArrayList<>();
    private final List<TownBlock> townBlocks = new ArrayList<>();
    private List<Jail> jails;
    private String tag = "";
    private Location spawn;
    private Nation nation;

    /** The mayor becomes the town's first resident. */
    public Town(String name, Resident mayor) {
        this.name = name;
        this.mayor = mayor;
        addResident(mayor);
    }

    public String getName() {
        return name;
    }

    public Resident getMayor() {
        return mayor;
    }

    public void addResident(Resident resident) {
        residents.add(resident);
        resident.setTown(this);
    }

    public List<Resident> getResidents() {
        return residents;
    }

    /** The first block added is the home block. */
    public void addTownBlock(TownBlock townBlock) {
        townBlocks.add(townBlock);
    }

    public Collection<TownBlock> getTownBlocks() {
        return townBlocks;
    }

    /** The world of the home block, or null when the town has no block. */
    public World getWorld() {
        if (townBlocks.isEmpty()) return null;
        return Bukkit.getWorld(townBlocks.get(0).getWorldName());
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSpawn(Location spawn) {
        this.spawn = spawn;
    }

    public Location getSpawn() throws TownyException {
        if (spawn == null) throw new TownyException("Town " + name + " has no spawn set");
        return spawn;
    }

    public void addJail(Jail jail) {
        if (jails == null) jails = new ArrayList<>();
        jails.add(jail);
    }

    /** The town's jails, or null when it has none. */
    public Collection<Jail> getJails() {
        return jails;
    }

    public boolean hasNation() {
        return nation != null;
    }

    public Nation getNation() throws NotRegisteredException {
        if (nation == null) throw new NotRegisteredException("Town " + name + " has no nation");
        return nation;
    }

    public Nation getNationOrNull() {
        return nation;
    }

    void setNation(Nation nation) {
        this.nation = nation;
    }

    public boolean isCapital() {
        return nation != null && nation.getCapital() == this;
    }
}
