// Stand-in for Towny's API (the Towny plugin is not available here): a nation of towns led by its
// capital; its town blocks are those of its towns.
package com.palmergames.bukkit.towny.object;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.World;

public class Nation {
    private final String name;
    private final Town capital;
    private final List<Town> towns = new ArrayList<>();
    private String tag = "";

    /** The capital becomes the nation's first town. */
    public Nation(String name, Town capital) {
        this.name = name;
        this.capital = capital;
        addTown(capital);
    }

    public String getName() {
        return name;
    }

    public Town getCapital() {
        return capital;
    }

    public void addTown(Town town) {
        towns.add(town);
        town.setNation(this);
    }

    public Collection<TownBlock> getTownBlocks() {
        List<TownBlock> blocks = new ArrayList<>();
        for (Town town : towns) blocks.addAll(town.getTownBlocks());
        return blocks;
    }

    /** The world of the capital. */
    public World getWorld() {
        return capital.getWorld();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
