// Stand-in for the Towny plugin (not available here): the plugin registered under the name "Towny";
// it holds the universe of towns, nations and residents that TownyUniverse.getInstance() answers.
package com.palmergames.bukkit.towny;

import org.bukkit.plugin.java.JavaPlugin;

public class Towny extends JavaPlugin {
    private final TownyUniverse universe = new TownyUniverse();

    public TownyUniverse getUniverse() {
        return universe;
    }
}
