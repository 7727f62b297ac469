/*
 * Tests the RedProtect module. Regions are added to RedProtect's region manager, including one in
 * a world the module does not enable. After the module loads, the test checks each region's
 * outline, colours, height and claim label in the RedProtect Regions set. The regions are then
 * changed and one timer period is run. Finally the test checks that the set follows the changes
 * and that a player inside a region gets it as a Last Region tag.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.google.gson.JsonObject;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;
import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** M9: the RedProtect module. */
class RedProtectTest {

    @Test
    void regionsAreDrawnTaggedAndRebuiltByTheTimer() throws Exception {
        try (Harness h = new Harness()) {
            RedProtect rp = h.install(new RedProtect(), "RedProtect");
            World world = h.server.getWorld("world");
            // Corners may be given in any order: Market is built from 19/-10 and 0/-30, and its id
            // lists the lower x and z first, as 0_-30_19_-10.
            Region market = new Region("Market", world, 19, -10, 0, -30), harbor = new Region("Harbor", world, -30, -30, -21, -11);
            market.addLeader("Alex");
            market.addAdmin("Bob");
            rp.getRegionManager().add(market);
            rp.getRegionManager().add(harbor);
            rp.getRegionManager().add(new Region("Cave", h.server.getWorld("world_nether"), 0, 0, 9, 9)); // a world the yml does not enable
            h.start().module("Redprotect").behind();
            Player alex = h.player("Alex", false); // stands at 10/-21, in the market

            JsonObject set = h.set("RedProtect Regions");
            assertEquals(Set.of("RPC_0_-30_19_-10_world", "RPC_-30_-30_-21_-11_world"), set.keySet());
            JsonObject marker = set.getAsJsonObject("RPC_0_-30_19_-10_world");
            // The far edges are the inclusive maximum plus one: x 19 becomes 20 and z -10 becomes
            // -9.
            assertEquals("[[0.0,-30.0],[20.0,-30.0],[20.0,-9.0],[0.0,-9.0]]", marker.get("shape").toString());
            assertEquals(63, marker.get("height").getAsInt());
            assertEquals("[255,0,0,60]", marker.get("fillColor").toString());
            assertEquals("[255,0,0,200]", marker.get("lineColor").toString());
            String label = marker.get("label").getAsString();
            // The 420 in the label is the area of 20 × 21 blocks, from x 0..19 and z -30..-10.
            assertTrue(label.contains("Claim Info") && label.contains(">Market<") && label.contains(">420<")
                    && label.contains(">Alex<") && label.contains(">Bob<"), label);

            rp.getRegionManager().remove(harbor);
            rp.getRegionManager().add(new Region("Farm", world, 100, 100, 120, 130));
            // Harbor's removal and Farm's addition only show up once these 600 seconds of ticks
            // have let the timer rebuild the set.
            h.server.tick(20 * 600);
            assertEquals(Set.of("RPC_0_-30_19_-10_world", "RPC_100_100_120_130_world"), h.set("RedProtect Regions").keySet());
            String tags = h.set("Players").getAsJsonObject("MCGP_" + alex.getUniqueId() + "_world").get("label").getAsString();
            // The player's tag names the region the player stands in.
            assertTrue(tags.contains("<b>Last Region</b>") && tags.contains(">Market<"), tags);
        }
    }
}
