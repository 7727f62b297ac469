// Stand-in for RedProtect's API (the RedProtect plugin is not available here): finds the region at a
// location among the regions of the region manager.
package br.net.fabiozumbi12.RedProtect.Bukkit;

import org.bukkit.Location;

public class RedProtectAPI {
    private final RegionManager regionManager;

    public RedProtectAPI(RegionManager regionManager) {
        this.regionManager = regionManager;
    }

    /** The first region of the location's world that holds its block x/z, or null. */
    public Region getRegion(Location location) {
        for (Region r : regionManager.getRegionsByWorld(location.getWorld().getName())) {
            if (r.contains(location.getBlockX(), location.getBlockZ())) return r;
        }
        return null;
    }
}
