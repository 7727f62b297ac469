// Stand-in for WorldGuard's API (WorldGuard is not available here): the server side of WorldGuard,
// giving the regions of every world.
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public interface WorldGuardPlatform {
    RegionContainer getRegionContainer();
}
