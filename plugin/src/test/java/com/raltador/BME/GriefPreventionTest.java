/*
 * Adds a member claim, an ownerless admin claim and a nether claim to GriefPrevention. It shows
 * world on two maps and checks each claim's marker on both: shape, height, colours and label. It
 * then swaps one claim for another, lets the timer refresh the set and checks the claim count and
 * accrued blocks in the player marker's tags.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** M6: the GriefPrevention module. */
class GriefPreventionTest {

    @Test
    void memberAndAdminClaimsAreDrawnTaggedAndRebuiltByTheTimer() throws Exception {
        try (Harness h = new Harness()) {
            GriefPrevention gp = h.install(new GriefPrevention(), "GriefPrevention");
            World world = h.server.getWorld("world"), nether = h.server.getWorld("world_nether");
            // An owner of null makes this an admin claim: its label reads GPA Claim and its border
            // is red.
            Claim admin = new Claim(2L, new Location(world, -50, 40, -50), new Location(world, -20, 90, -30), null);
            gp.dataStore.addClaim(admin);
            // a world the yml does not enable
            gp.dataStore.addClaim(new Claim(3L, new Location(nether, 0, 60, 0), new Location(nether, 10, 60, 10), null));
            // world is shown on two maps: each claim gets a marker on both.
            h.start().setting("GriefPrevention", "Worldsettings.world.maps", List.of("world", "world_the_end"));
            h.module("GriefPrevention").behind();
            Player alex = h.player("Alex", false);
            // The corners run from z 20 down to z 5; the marker below still starts at the smaller
            // value.
            gp.dataStore.addClaim(new Claim(1L, new Location(world, 10, 64, 20), new Location(world, 30, 70, 5), alex.getUniqueId()));
            gp.dataStore.getPlayerData(alex.getUniqueId()).setAccruedClaimBlocks(400);
            // Claim 1 and the accrued blocks come after the module is up; one tick shows the first
            // draw picks them up.
            h.server.tick(1);

            JsonObject set = h.set("GriefPrevention Claims");
            // Keys are GPC_, the claim id and the map name; claim 3 in world_nether yields no key.
            assertEquals(Set.of("GPC_1_world", "GPC_2_world", "GPC_1_world_the_end", "GPC_2_world_the_end"), set.keySet());
            assertEquals("world_the_end", set.getAsJsonObject("GPC_1_world_the_end").get("map").getAsString());
            JsonObject member = set.getAsJsonObject("GPC_1_world");
            // x runs 10 to 30 and z runs 5 to 20, the swapped z values put in order.
            assertEquals("[[10.0,5.0],[30.0,5.0],[30.0,20.0],[10.0,20.0]]", member.get("shape").toString());
            // height is the lower y of the two corners, 64 rather than 70.
            assertEquals(64, member.get("height").getAsInt());
            assertEquals("[255,200,0,60]", member.get("fillColor").toString());
            String label = member.get("label").getAsString();
            // X and Z in the label are the lower corner, 10 and 5.
            assertTrue(label.contains("GP Claim") && label.contains(">Alex<") && label.contains(">false<")
                    && label.contains("X: 10") && label.contains("Z: 5") && label.contains("W: world"), label);
            JsonObject adminMarker = set.getAsJsonObject("GPC_2_world");
            assertEquals("[255,0,0,200]", adminMarker.get("lineColor").toString());
            assertTrue(adminMarker.get("label").getAsString().contains("GPA Claim"));

            gp.dataStore.removeClaim(admin);
            gp.dataStore.addClaim(new Claim(4L, new Location(world, 100, 64, 100), new Location(world, 120, 64, 120), alex.getUniqueId()));
            // 20*605 ticks are 605 seconds: the 600-second refresh, then five more for the player
            // markers.
            h.server.tick(20 * 605); // a refresh, then the player markers
            assertEquals(Set.of("GPC_1_world", "GPC_4_world", "GPC_1_world_the_end", "GPC_4_world_the_end"), h.set("GriefPrevention Claims").keySet());
            String tags = h.set("Players").getAsJsonObject("MCGP_" + alex.getUniqueId() + "_world").get("label").getAsString();
            // Alex owns claims 1 and 4, hence 2, and 400 is the accrued claim blocks set earlier.
            assertTrue(tags.contains("<b>Claims</b>") && tags.contains(">2<") && tags.contains(">400<"), tags);
        }
    }
}
