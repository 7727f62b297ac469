// Stand-in for RedProtect's API (the RedProtect plugin is not available here): the regions, as given
// with add.
package br.net.fabiozumbi12.RedProtect.Bukkit;

import java.util.ArrayList;
import java.util.List;

public class RegionManager {
    private final List<Region> regions = new ArrayList<>();

    public void add(Region region) {
        regions.add(region);
    }

    public void remove(Region region) {
        regions.remove(region);
    }

    public List<Region> getRegionsByWorld(String world) {
        List<Region> result = new ArrayList<>();
        for (Region r : regions) {
            if (r.getWorld().getName().equals(world)) result.add(r);
        }
        return result;
    }
}
