/*
 * Checks that WorldGuard regions become rectangle markers on the maps of enabled worlds, and that
 * the timer rebuilds the set from the current regions. Regions are added to the world's region
 * manager before start, and the showowners setting is turned off before the module loads. After 20
 * * 600 ticks the markers follow the regions that were removed and added. Marker ids take the form
 * name_world_map.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.google.gson.JsonObject;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.junit.jupiter.api.Test;

/** M16: WorldGuard regions as rectangles on the maps of the worlds Worldguard.yml enables. */
class WorldguardTest {

    @Test
    void regionsOfEnabledWorldsAreDrawnAndTheTimerRebuildsThem() throws Exception {
        try (Harness h = new Harness()) {
            WorldGuardPlugin wg = h.install(new WorldGuardPlugin(), "WorldGuard");
            RegionManager world = wg.getRegionContainer().get(BukkitAdapter.adapt(h.server.getWorld("world")));
            // The corners are given high to low. The drawn shape still spans 0 to 10 on x and z,
            // the max block plus one, at height 60, the lower y.
            ProtectedRegion spawn = new ProtectedRegion("spawn", BlockVector3.at(9, 80, 9), BlockVector3.at(0, 60, 0));
            spawn.setPriority(5);
            spawn.getMembers().addPlayer("Alex");
            spawn.getMembers().addPlayer("Bob");
            spawn.getOwners().addPlayer("Carl");
            world.addRegion(spawn);
            world.addRegion(new ProtectedRegion("market", BlockVector3.at(-20, 64, 30), BlockVector3.at(-11, 70, 39)));
            // world_nether is not enabled in Worldguard.yml: nothing is drawn there.
            wg.getRegionContainer().get(BukkitAdapter.adapt(h.server.getWorld("world_nether")))
                    .addRegion(new ProtectedRegion("hell", BlockVector3.at(0, 0, 0), BlockVector3.at(5, 5, 5)));
            // Owners are hidden, so Carl must not appear in the label.
            h.start().setting("Worldguard", "Settings.showowners", false);
            h.module("Worldguard").behind();
            assertTrue(h.log().contains("Worldguard Module now loaded.."));

            JsonObject set = h.set("Regions");
            assertEquals(Set.of("spawn_world_world", "market_world_world"), set.keySet());
            JsonObject m = set.getAsJsonObject("spawn_world_world");
            assertEquals("world", m.get("map").getAsString());
            assertEquals("[[0.0,0.0],[10.0,0.0],[10.0,10.0],[0.0,10.0]]", m.get("shape").toString());
            assertEquals(60, m.get("height").getAsInt());
            assertEquals("[0,120,255,200]", m.get("lineColor").toString());
            assertEquals("[0,120,255,40]", m.get("fillColor").toString());
            String label = m.get("label").getAsString();
            assertTrue(label.contains("Region Info"));
            // Priority 5 appears as its own label cell.
            assertTrue(label.contains("<b>Name:</b>") && label.contains(">spawn</td>") && label.contains(">5</td>"), label);
            // Each member name ends with </br>, in the order the members were added.
            assertTrue(label.contains("<b>Members:</b>") && label.contains(">Alex</br>Bob</br></td>"), label);
            assertFalse(label.contains("Owners:") || label.contains("Carl"), label);

            // market goes and farm comes. After the timer the set holds only spawn and farm, so
            // the stale market marker is dropped.
            world.removeRegion("market");
            world.addRegion(new ProtectedRegion("farm", BlockVector3.at(100, 64, 100), BlockVector3.at(101, 64, 102)));
            h.server.tick(20 * 600);
            assertEquals(Set.of("spawn_world_world", "farm_world_world"), h.set("Regions").keySet());
        }
    }
}
