/*
 * Checks that UltimateClaims chunks reported through claim and unclaim events become area markers,
 * that the periodic timer redraws them, and that a bluemap reload restores them from
 * ultimateclaims.data. A fake server runs inside a Harness. Claims are built and registered with
 * the claim manager before start, and the events are fired only after the module is loaded, so its
 * listener sees them. Marker ids take the form chunkX/chunkZ/world_map, one per chunk for each map
 * the world is shown on.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.songoda.ultimateclaims.UltimateClaims;
import com.songoda.ultimateclaims.api.events.ClaimChunkClaimEvent;
import com.songoda.ultimateclaims.api.events.ClaimChunkUnclaimEvent;
import com.songoda.ultimateclaims.claim.Claim;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** M15: chunks claimed through events, drawn by the timer, kept in ultimateclaims.data over a reload. */
class UltimateClaimsTest {

    @Test
    void claimEventsAreDrawnByTheTimerAndKeptOverAReload() throws Exception {
        // The harness is closed when the block ends, even when an assertion fails.
        try (Harness h = new Harness()) {
            UltimateClaims uc = h.install(new UltimateClaims(), "UltimateClaims");
            World world = h.server.getWorld("world");
            Claim farm = new Claim("Farm", h.server.createPlayer("Alex", null));
            farm.addMember(h.server.createPlayer("Bob", null));
            farm.addMember(h.server.createPlayer("Cid", null));
            farm.setPowercellTimeRemaining("2h");
            Claim mine = new Claim("Mine", h.server.createPlayer("Dan", null));
            // Chunk 2/-3 holds blocks 32 to 47 on x and -48 to -33 on z, so its outline runs from
            // 32 to 48 and from -48 to -32: the square checked below.
            Chunk a = world.getChunkAt(2, -3), b = world.getChunkAt(5, 5);
            Chunk nether = h.server.getWorld("world_nether").getChunkAt(0, 0);
            farm.addChunk(a);
            farm.addChunk(nether);
            mine.addChunk(b);
            uc.getClaimManager().addClaim(farm);
            uc.getClaimManager().addClaim(mine);
            // world is shown on two maps: each chunk is drawn on both.
            h.start().setting("UltimateClaims", "Worldsettings.world.maps", List.of("world", "world_the_end"));
            h.module("UltimateClaims").behind();
            for (Chunk c : List.of(a, nether)) h.server.getPluginManager().callEvent(new ClaimChunkClaimEvent(farm, c));
            h.server.getPluginManager().callEvent(new ClaimChunkClaimEvent(mine, b));
            // 20 * 600 ticks is 600 seconds at 20 ticks a second, which is enough here for the
            // module's timer to redraw the markers.
            h.server.tick(20 * 600);
            JsonObject set = h.set("UltimateClaims");
            // Two drawn chunks on two maps each give 4 markers, and the nether chunk adds none.
            assertEquals(4, set.size(), "the world_nether chunk is not drawn");
            assertEquals("world_the_end", set.getAsJsonObject("2/-3/world_world_the_end").get("map").getAsString());
            JsonObject m = set.getAsJsonObject("2/-3/world_world");
            assertEquals("world", m.get("map").getAsString());
            assertEquals("[[32.0,-48.0],[48.0,-48.0],[48.0,-32.0],[32.0,-32.0]]", m.get("shape").toString());
            assertEquals("[200,120,0,220]", m.get("lineColor").toString());
            assertEquals("[255,170,0,60]", m.get("fillColor").toString());
            String label = m.get("label").getAsString();
            assertTrue(label.contains("ClaimInfo") && label.contains("Farm") && label.contains("2h"), label);
            // Each member name is followed by <br>, in the order the members were added.
            assertTrue(label.contains("Bob<br>Cid<br>"), label);

            // The chunk leaves the claim before the unclaim event fires, so the claim and the
            // event agree when the timer redraws.
            farm.removeChunk(a);
            h.server.getPluginManager().callEvent(new ClaimChunkUnclaimEvent(farm, a));
            h.server.tick(20 * 600);
            // Once the timer has run, only the two markers of chunk 5/5 remain.
            assertEquals(Set.of("5/5/world_world", "5/5/world_world_the_end"), h.set("UltimateClaims").keySet());

            mine.addChunk(a);
            h.server.getPluginManager().callEvent(new ClaimChunkClaimEvent(mine, a));
            // After the reload, ultimateclaims.data holds two saved keys and the set again has
            // four markers, with chunk 2/-3 now labelled with its new claim, Mine.
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            assertEquals(2, h.data("ultimateclaims.data").getStringList("savedkeys").size());
            set = h.set("UltimateClaims");
            assertEquals(4, set.size());
            assertTrue(set.getAsJsonObject("2/-3/world_world").get("label").getAsString().contains("Mine"));
            // Mine has no members added, so its label is expected to have no Members row.
            assertFalse(set.getAsJsonObject("5/5/world_world").get("label").getAsString().contains("Members"));
        }
    }
}
