// Stand-in for WorldEdit's API (WorldEdit is not available here): turns a Bukkit world into
// WorldEdit's world.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static World adapt(org.bukkit.World world) {
        return new World(world.getName());
    }
}
