/*
 * Tests the Towny module in two modes. With usepoly, which is on by default here, towns and
 * nations are drawn as one outline per group of touching claims and rebuilt by the timer. With
 * usepoly off, towns are drawn one square per claimed block when Towny events or a resident's join
 * call for it, while nations are all drawn on load. The drawn town and nation names are stored in
 * Towny.yml so that a restarted server draws only those. Helper methods build towns in the Towny
 * universe before the module starts.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.palmergames.bukkit.towny.Towny;
import com.palmergames.bukkit.towny.TownyUniverse;
import com.palmergames.bukkit.towny.event.NewNationEvent;
import com.palmergames.bukkit.towny.event.NewTownEvent;
import com.palmergames.bukkit.towny.event.PreDeleteNationEvent;
import com.palmergames.bukkit.towny.event.PreDeleteTownEvent;
import com.palmergames.bukkit.towny.object.Nation;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.jail.Jail;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** M20–M21: Towny towns, jails and nations, as polygons on a timer or as event-driven squares. */
class TownyTest {

    /** A town of the given blocks (x, z pairs) in a world, with mayor Mara and the given residents, put in the universe. */
    private static Town town(TownyUniverse u, String name, String world, int[] blocks, String... residents) {
        // The mayor has a random UUID and is not added to the universe as a resident, only named
        // on the town.
        Resident mayor = new Resident("Mara", UUID.randomUUID());
        Town t = new Town(name, mayor);
        for (String r : residents) {
            // Residents get the offline-mode UUID built from "OfflinePlayer:" plus the name, so a
            // player created later with that name can be matched to the resident.
            Resident res = new Resident(r, UUID.nameUUIDFromBytes(("OfflinePlayer:" + r).getBytes()));
            t.addResident(res);
            u.addResident(res);
        }
        // blocks holds x, z pairs, so a length of 8 means four town blocks.
        for (int i = 0; i < blocks.length; i += 2) t.addTownBlock(new TownBlock(world, blocks[i], blocks[i + 1]));
        u.addTown(t);
        return t;
    }

    /** Alpha: an L of three blocks and one apart, spawn, jail cell, capital of Empire; Beta in the nether. */
    private static Town alpha(Harness h, TownyUniverse u) {
        // Blocks 0/0, 1/0 and 0/1 touch along edges and form one group; 5/5 stands apart and forms
        // a second.
        Town alpha = town(u, "Alpha", "world", new int[] {0, 0, 1, 0, 0, 1, 5, 5}, "Rex");
        alpha.setSpawn(new Location(h.server.getWorld("world"), 8, 64, 8));
        Jail jail = new Jail();
        jail.addJailCell(new Location(h.server.getWorld("world"), 10, 64, -5));
        alpha.addJail(jail);
        // Alpha is the capital that the Empire nation is built on.
        Nation empire = new Nation("Empire", alpha);
        empire.setTag("EMP");
        u.addNation(empire);
        return alpha;
    }

    @Test
    void withUsepolyTownsAndNationsAreOutlinesPerClaimGroupRebuiltByTheTimer() throws Exception {
        try (Harness h = new Harness()) {
            TownyUniverse u = h.install(new Towny(), "Towny").getUniverse();
            alpha(h, u);
            town(u, "Beta", "world_nether", new int[] {0, 0});
            h.start().module("Towny").behind();
            JsonObject towns = h.set("Towns");
            // Outline ids end in the group's index: _0 is the L, _1 the lone block.
            JsonObject l = towns.getAsJsonObject("/TW_Alpha_world_0");
            assertEquals("[[0.0,0.0],[0.0,16.0],[0.0,32.0],[16.0,32.0],[16.0,16.0],[32.0,16.0],[32.0,0.0],[16.0,0.0]]", l.get("shape").toString());
            // With a 16-block grid, block 5/5 spans 80 to 96 on both axes.
            assertEquals("[[80.0,80.0],[80.0,96.0],[96.0,96.0],[96.0,80.0]]", towns.getAsJsonObject("/TW_Alpha_world_1").get("shape").toString());
            assertEquals("[0,120,255,200]", l.get("lineColor").toString());
            assertEquals("[0,120,255,60]", l.get("fillColor").toString());
            assertEquals(63, l.get("height").getAsInt());
            String label = l.get("label").getAsString();
            assertTrue(label.contains("<b>Mayor:</b>") && label.contains(">Mara</td>"));
            assertTrue(label.contains("<b>Residents:</b>") && label.contains(">Mara</br>Rex</br></td>"));
            assertTrue(label.contains("<b>Nation:</b>") && label.contains(">Empire</td>"));
            assertTrue(label.contains("<b>TownSpawn:</b>") && label.contains(">X: 8</td>"));
            assertEquals("assets/icons/towncapital.png", towns.getAsJsonObject("TS8_64_8_world_world").get("icon").getAsString());
            // The three markers are Alpha's two outlines and its spawn.
            assertEquals(3, towns.size()); // Beta lies in world_nether, which Towny.yml does not enable
            assertTrue(h.set("Town Jails").getAsJsonObject("TJ10_64_-5_world_world").get("label").getAsString().contains(">10,64,-5</td>"));
            JsonObject nations = h.set("Nations");
            // The nation gets one outline per group of its capital's claims, as ids _0 and _1
            // show.
            assertEquals(2, nations.size());
            assertEquals("[255,170,0,40]", nations.getAsJsonObject("/TWN_Empire_world_1").get("fillColor").toString());
            assertTrue(nations.getAsJsonObject("/TWN_Empire_world_0").get("label").getAsString().contains(">EMP</td>"));

            town(u, "Gamma", "world", new int[] {-3, -3});
            u.removeNation(u.getNations().iterator().next());
            h.server.tick(20 * 600);
            // Gamma's block -3/-3 spans -48 to -32 and appears only after the timer rebuild, which
            // also empties Nations now that Empire is gone.
            assertEquals("[[-48.0,-48.0],[-48.0,-32.0],[-32.0,-32.0],[-32.0,-48.0]]", h.set("Towns").getAsJsonObject("/TW_Gamma_world_0").get("shape").toString());
            assertEquals(0, h.set("Nations").size());
        }
        try (Harness h = new Harness()) { // one world on two maps: spawn and jail cell on each
            alpha(h, h.install(new Towny(), "Towny").getUniverse());
            // Two maps for world make the spawn and jail cell POIs appear once per map, with the
            // map name as the id suffix.
            h.start().setting("Towny", "Worldsettings.world.maps", List.of("world", "world_the_end"));
            h.module("Towny").behind();
            assertEquals("world_the_end", h.set("Towns").getAsJsonObject("TS8_64_8_world_world_the_end").get("map").getAsString());
            assertTrue(h.set("Towns").has("TS8_64_8_world_world"));
            assertEquals("world_the_end", h.set("Town Jails").getAsJsonObject("TJ10_64_-5_world_world_the_end").get("map").getAsString());
            assertTrue(h.set("Town Jails").has("TJ10_64_-5_world_world"));
        }
    }
    @Test
    void withoutUsepolyTownsAreSquaresDrawnOnEventsAndTheDrawnNamesComeBackAfterARestart() throws Exception {
        try (Harness h = new Harness()) {
            TownyUniverse u = h.install(new Towny(), "Towny").getUniverse();
            Town alpha = alpha(h, u);
            Town beta = town(u, "Beta", "world", new int[] {4, 4}, "Rex2");
            h.start().setting("Towny", "Settings.usepoly", false);
            h.module("Towny").behind();
            // With usepoly off, ids end in the block's x and z, so Empire's square at 5/5 is
            // /TWN_Empire_world_5_5.
            assertTrue(h.set("Nations").has("/TWN_Empire_world_5_5")); // nations are all drawn at once, towns on their events
            assertEquals(0, h.set("Towns").size());
            // Only a Towny event draws a town in this mode, and the event draws that town alone.
            h.server.getPluginManager().callEvent(new NewTownEvent(alpha));
            JsonObject square = h.set("Towns").getAsJsonObject("/TW_Alpha_world_1_0");
            // A square spans its one block: block 1/0 covers x 16..32 and z 0..16.
            assertEquals("[[16.0,0.0],[32.0,0.0],[32.0,16.0],[16.0,16.0]]", square.get("shape").toString());
            assertEquals("[0,120,255,200]", square.get("lineColor").toString());
            assertTrue(square.get("label").getAsString().contains(">Mara</br>Rex</br></td>"));
            assertEquals(5, h.set("Towns").size()); // four squares and the spawn
            Player rex2 = h.server.createPlayer("Rex2", new Location(h.server.getWorld("world"), 0, 64, 0));
            // A resident joining draws that resident's town: Beta was never the subject of an
            // event, yet Rex2 joining puts it on the map.
            h.server.join(rex2);
            assertTrue(h.set("Towns").has("/TW_Beta_world_4_4"));
            Town gamma = town(u, "Gamma", "world", new int[] {-2, -2});
            Nation union = new Nation("Union", gamma);
            u.addNation(union);
            h.server.getPluginManager().callEvent(new NewNationEvent(union));
            assertTrue(h.set("Nations").has("/TWN_Union_world_-2_-2"));
            // Delete events remove the drawn nation and town at once, without waiting for any
            // timer.
            h.server.getPluginManager().callEvent(new PreDeleteNationEvent(union));
            h.server.getPluginManager().callEvent(new PreDeleteTownEvent(beta));
            assertFalse(h.set("Nations").has("/TWN_Union_world_-2_-2"));
            assertFalse(h.set("Towns").has("/TW_Beta_world_4_4"));
        }
        // Harness(false) restarts on the files left by the previous harness, whose Towny.yml lists
        // Alpha and Empire as drawn.
        try (Harness h = new Harness(false)) {
            TownyUniverse u = h.install(new Towny(), "Towny").getUniverse();
            alpha(h, u);
            town(u, "Beta", "world", new int[] {4, 4});
            YamlConfiguration towny = YamlConfiguration.loadConfiguration(new File("plugins/MCGBME/modules/Towny.yml"));
            assertEquals(List.of("Alpha"), towny.getStringList("CData.towndata"));
            assertEquals(List.of("Empire"), towny.getStringList("CData.nationdata"));
            h.start().module("Towny").behind();
            // After the restart, Alpha is drawn from the stored list without any event, while
            // Beta, which is not in the list, stays undrawn.
            assertTrue(h.set("Towns").has("/TW_Alpha_world_5_5"));
            assertFalse(h.set("Towns").has("/TW_Beta_world_4_4"));
        }
        try (Harness h = new Harness()) { // one world on two maps: spawn and jail cell on each, removed from each
            TownyUniverse u = h.install(new Towny(), "Towny").getUniverse();
            Town alpha = alpha(h, u);
            // Both settings are applied before the module loads: squares, and world shown on two
            // maps.
            h.start().setting("Towny", "Settings.usepoly", false).setting("Towny", "Worldsettings.world.maps", List.of("world", "world_the_end"));
            h.module("Towny").behind();
            h.server.getPluginManager().callEvent(new NewTownEvent(alpha));
            assertEquals("world_the_end", h.set("Towns").getAsJsonObject("TS8_64_8_world_world_the_end").get("map").getAsString());
            assertTrue(h.set("Towns").has("TS8_64_8_world_world"));
            assertEquals("world_the_end", h.set("Town Jails").getAsJsonObject("TJ10_64_-5_world_world_the_end").get("map").getAsString());
            assertTrue(h.set("Town Jails").has("TJ10_64_-5_world_world"));
            h.server.getPluginManager().callEvent(new PreDeleteTownEvent(alpha));
            // Deleting the town removes its spawn and jail POIs from both maps.
            assertEquals(0, h.set("Towns").size() + h.set("Town Jails").size());
            Town delta = town(u, "Delta", "world", new int[] {1, 23, 12, 3}); // block x,z digits read alike
            u.addNation(new Nation("Dominion", delta));
            h.server.getPluginManager().callEvent(new NewTownEvent(delta));
            assertEquals(4, h.set("Towns").size());
            // The nation's square ids use the map name, here world_the_end, and keep x and z apart
            // with an underscore.
            assertTrue(h.set("Nations").has("/TWN_Dominion_world_the_end_1_23") && h.set("Nations").has("/TWN_Dominion_world_the_end_12_3"));
        }
    }
}
