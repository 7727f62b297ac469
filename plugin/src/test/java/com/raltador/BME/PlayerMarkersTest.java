/*
 * Joins two players, gives one a tag from another module and checks their markers on each map of
 * their world. It checks the icon file, the label rows, a move picked up on the five-second
 * refresh and, after a BlueMap reload, tags and a world change taken in by the new tracker. A quit
 * then removes the marker at once.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** M1: online players as markers on each map of their world, moved on each refresh, removed on quit, with the tags of other modules. */
class PlayerMarkersTest {

    @Test
    void playersAreDrawnMovedTaggedAndRemoved() throws Exception {
        // world is shown on two maps, so each player there gets one marker per map.
        try (Harness h = new Harness().start().setting("MCGPlayerMarkers", "Worldsettings.world.maps", List.of("world", "world_the_end")).behind()) {
            Player alex = h.player("Alex", false);
            Player nether = h.player("Nora", false);
            // world_nether is not enabled yet, so Nora gets no marker.
            nether.teleport(new Location(h.server.getWorld("world_nether"), 0, 64, 0));
            // Each tag entry is name#value: Shops#3 becomes a Shops row with value 3.
            h.plugin.PM.setdata(alex, List.of("Shops#3", "no tag"), "Quickshop");
            h.server.tick(1);
            String id = "MCGP_" + alex.getUniqueId() + "_";
            JsonObject marker = h.set("Players").getAsJsonObject(id + "world");
            assertEquals("assets/playericons/" + alex.getUniqueId() + ".png", marker.get("icon").getAsString());
            // The player's icon is written into BlueMap's web folder under the path in the marker.
            assertTrue(new File(h.bluemap.getDataFolder(), "web/" + marker.get("icon").getAsString()).exists());
            assertTrue(marker.get("label").getAsString().contains(">Alex</th>"));
            assertTrue(marker.get("label").getAsString().contains("<b>Shops</b></td><td style=\"background-color:rgba(240, 240, 240,1); color:rgba(20, 20, 20,1);\" colspan=\"2\">3</td>"));
            // Only Alex's two keys are present, none for Nora.
            assertEquals(Set.of(id + "world", id + "world_the_end"), h.set("Players").keySet());
            alex.teleport(new Location(h.server.getWorld("world"), 300, 70, 400));
            // 5*20 ticks are five seconds, enough for one position refresh.
            h.server.tick(5 * 20);
            // Alex stands at y 70 and the marker is at 71, one block above.
            assertEquals(71.0, h.set("Players").getAsJsonObject(id + "world_the_end").getAsJsonObject("position").get("y").getAsDouble());
            // After a reload the new tracker takes in the players online and their tags; a player
            // gone to another world is drawn on its map alone.
            h.setting("MCGPlayerMarkers", "Worldsettings.world_nether.enabled", true).setting("MCGPlayerMarkers", "Worldsettings.world_nether.maps", List.of("world_nether"));
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            // Tags set after the reload reach the new tracker.
            h.plugin.PM.setdata(alex, List.of("Shops#4"), "Quickshop");
            alex.teleport(new Location(h.server.getWorld("world_nether"), 5, 64, 5));
            h.server.tick(1);
            assertTrue(h.set("Players").getAsJsonObject(id + "world_nether").get("label").getAsString().contains(">4</td>"));
            // Moving to world_nether removes Alex's markers on both maps of world.
            assertFalse(h.set("Players").has(id + "world") || h.set("Players").has(id + "world_the_end"));
            h.server.quit(alex);
            // The quit removes the marker without waiting for a tick.
            assertFalse(h.set("Players").has(id + "world_nether"));
        }
    }
}
