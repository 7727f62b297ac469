/*
 * Tests the MCGStarCraft module. It first checks that the module fails on its own when the plugin
 * is absent. Then machines and world information are stored in the plugin's DataHolder, the module
 * is loaded with two maps for world, and each of the five kinds is checked in its own set. Each
 * marker's id, map, icon, title and location row are verified. A packager added later must appear
 * after one timer period.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.raltador.StarCraft.StarCraftCore;
import com.raltador.StarCraft.util.DataHolder;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** M7: MCGStarCraft machines and world information as POIs, one set per kind, rebuilt by the timer. */
class StarCraftTest {

    @Test
    void machinesAndWorldInfoAreDrawnAndRebuiltAndAnAbsentPluginFailsAlone() throws Exception {
        try (Harness h = new Harness().start()) {
            h.module("MCGStarCraft").behind();
            String log = h.log();
            int failed = log.indexOf("MCGStarCraft Module failed to load!");
            // The failure is logged before the vanilla world border module loads, which shows that
            // loading went on after it.
            assertTrue(failed >= 0 && failed < log.indexOf("VanillaWorldBorder Module now loaded.."));
        }
        try (Harness h = new Harness()) {
            DataHolder data = h.install(new StarCraftCore(), "MCGStarCraft").getdataholder();
            World world = h.server.getWorld("world");
            data.addPackager(new Location(world, 12, 70, -3));
            // This packager lies in world_nether, which is not enabled, so it never appears in the
            // Packagers set.
            data.addPackager(new Location(h.server.getWorld("world_nether"), 5, 64, 5));
            data.addRefiner(new Location(world, 1, 65, 2));
            data.addOxygenCompressor(new Location(world, 3, 66, 4));
            data.addLaunchpad(new Location(world, 5, 67, 6));
            data.setWorldInfo("world", "3", "40", "true", "false", "yes");
            // Two maps for world give every marker a _world and a _world_the_end id.
            h.start().setting("MCGStarCraft", "Worldsettings.world.maps", List.of("world", "world_the_end")).module("MCGStarCraft").behind();
            // Columns: set name, marker id without its map suffix, icon file name, label title,
            // and expected Location value.
            String[][] kinds = {{"Packagers", "Packager_12-70--3_world", "packagerspace", "Packager", "12/70/-3/world"},
                    {"Refineries", "Refinery_1-65-2_world", "refineryspace", "Refinery", "1/65/2/world"},
                    {"Oxygen Compressors", "OxygenCompressors_3-66-4_world", "oxygenspace", "OxygenCompressor", "3/66/4/world"},
                    {"Launchpads", "Launchpad_5-67-6_world", "launchpadspace", "LaunchPad", "5/67/6/world"},
                    {"World Info", "WorldInfo_0-64-0_world", "worldinfo", "WorldInformation", "0/64/0/world"}};
            for (String[] k : kinds) {
                // Each set holds exactly the one object in world, once per map.
                assertEquals(Set.of(k[1] + "_world", k[1] + "_world_the_end"), h.set(k[0]).keySet());
                assertEquals("world_the_end", h.set(k[0]).getAsJsonObject(k[1] + "_world_the_end").get("map").getAsString());
                JsonObject m = h.set(k[0]).getAsJsonObject(k[1] + "_world");
                assertEquals("world", m.get("map").getAsString());
                assertEquals("assets/icons/" + k[2] + ".png", m.get("icon").getAsString());
                assertTrue(m.get("label").getAsString().contains(">" + k[3] + "</th>"));
                assertTrue(row(m, "Location:", k[4]));
            }
            JsonObject info = h.set("World Info").getAsJsonObject("WorldInfo_0-64-0_world_world");
            assertTrue(row(info, "Radiation Level:", "3") && row(info, "Temperature Level:", "40") && row(info, "Requires Oxygen:", "true")
                    && row(info, "Low Gravity:", "false") && row(info, "Meteor Strikes:", "yes"));

            data.addPackager(new Location(world, -20, 80, 30));
            // The packager added above only appears once these 600 seconds of ticks have let the
            // timer rebuild the set, on both maps.
            h.server.tick(600 * 20);
            assertEquals(Set.of("Packager_12-70--3_world_world", "Packager_-20-80-30_world_world", "Packager_12-70--3_world_world_the_end",
                    "Packager_-20-80-30_world_world_the_end"), h.set("Packagers").keySet());
        }
    }

    /**
     * True when the label holds the title as a bold cell followed by a new row whose cell is
     * exactly the value. Title and value are used as regex text as they stand.
     */
    private static boolean row(JsonObject marker, String title, String value) {
        return Pattern.compile("<b>" + title + "</b></td></tr><tr><td[^>]*>" + value + "</td>").matcher(marker.get("label").getAsString()).find();
    }
}
