// Stand-in for the StarCraft plugin (not available here): its main class, registered as
// "MCGStarCraft", holding the machine locations and world information in its DataHolder.
package com.raltador.StarCraft;

import org.bukkit.plugin.java.JavaPlugin;

import com.raltador.StarCraft.util.DataHolder;

public class StarCraftCore extends JavaPlugin {
    private final DataHolder dataholder = new DataHolder();

    public DataHolder getdataholder() {
        return dataholder;
    }
}
