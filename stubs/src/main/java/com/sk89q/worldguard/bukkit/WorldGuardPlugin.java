// Stand-in for the WorldGuard plugin (not available here): register it as "WorldGuard"; it holds
// the regions of every world in its region container.
package com.sk89q.worldguard.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuardPlugin extends JavaPlugin implements WorldGuardPlatform {
    private final RegionContainer regionContainer = new RegionContainer();

    @Override
    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
