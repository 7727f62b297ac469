/*
 * Checks the vanilla module: the world border, drawn as a rectangle marker, and the nether portals
 * players walk through, shown as icon markers and stored in VanillaPortals.data. The border test
 * turns off the Vanilla flag of world by command and expects the marker to be gone after a reload.
 * The portal tests restart with a second harness to show that the stored list survives. They also
 * switch the shownetherportals setting off and on to show that stored portals are kept while
 * hidden. Portal ids take the form NPx_y_z_world.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import com.google.gson.JsonObject;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;
import org.junit.jupiter.api.Test;

/** M13–M14: the vanilla world border and the nether portals players travel through. */
class VanillaTest {

    @Test
    void borderIsDrawnOnTheEnabledWorldsWithItsRows() throws Exception {
        try (Harness h = new Harness()) {
            World world = h.server.getWorld("world");
            // With center 100/50.5 and size 1000 the half size is 500, so the rectangle runs from
            // -400 to 600 on x and from -449.5 to 550.5 on z.
            world.getWorldBorder().setCenter(100, 50.5);
            world.getWorldBorder().setSize(1000);
            h.start().behind();
            JsonObject border = h.set("World Border").getAsJsonObject("worldBorder_world");
            assertEquals("[[-400.0,-449.5],[600.0,-449.5],[600.0,550.5],[-400.0,550.5]]", border.get("shape").toString());
            assertEquals("[255,0,0,30]", border.get("fillColor").toString());
            assertEquals(63, border.get("height").getAsInt());
            String label = border.get("label").getAsString();
            assertTrue(label.contains("<b>Center:</b>") && label.contains(">100/50.5</td>"));
            assertTrue(label.contains(">500.0</td>")); // the radius, half the border size
            // Only one border marker is expected, the one of world.
            assertEquals(1, h.set("World Border").size());
            // The command clears the Vanilla marker flag of world, and the marker is gone only
            // once bluemap reloads.
            h.server.dispatchCommand(h.player("Alex", true), "bme deleteworldmarkerflag world world Vanilla");
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            assertEquals(0, h.set("World Border").size());
        }
    }

    @Test
    void portalsAreDrawnKeptOnDisableAndBackOnTheNextStart() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", false);
            h.server.getPluginManager().callEvent(new PlayerPortalEvent(p, new Location(h.server.getWorld("world"), 5, 70, 6)));
            h.server.getPluginManager().callEvent(new PlayerPortalEvent(p, new Location(h.server.getWorld("world"), -8, 64, 2)));
            // The third portal is in world_nether, which is neither drawn nor stored, so two
            // markers are expected.
            h.server.getPluginManager().callEvent(new PlayerPortalEvent(p, new Location(h.server.getWorld("world_nether"), 1, 64, 1)));
            JsonObject portal = h.set("Nether Portals").getAsJsonObject("NP5_70_6_world");
            assertEquals("assets/icons/netherportal.png", portal.get("icon").getAsString());
            assertTrue(portal.get("label").getAsString().contains(">5,70,6</td>"));
            assertEquals(2, h.set("Nether Portals").size());
        }
        // The second harness is built with false, and the file written by the first run is still
        // there. It lists the two world portals in the order they were used, as x/y/z/world.
        try (Harness h = new Harness(false)) {
            assertEquals(List.of("5/70/6/world", "-8/64/2/world"),
                    YamlConfiguration.loadConfiguration(new File("plugins/MCGBME/VanillaPortals.data")).getStringList("Locations"));
            h.start().behind();
            // A negative x stays in the id as it is, giving NP-8_64_2_world.
            assertTrue(h.set("Nether Portals").has("NP-8_64_2_world"));
            assertFalse(h.set("Nether Portals").has("NP1_64_1_world_nether"));
        }
    }

    @Test
    void portalsStayStoredWhileTheSettingIsOff() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            h.server.getPluginManager().callEvent(new PlayerPortalEvent(h.player("Alex", false), new Location(h.server.getWorld("world"), 5, 70, 6)));
            // With the setting off, two reloads in a row must not empty the stored list, and
            // turning the setting back on brings the marker back.
            setting(h, false);
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            assertEquals(List.of("5/70/6/world"), h.data("VanillaPortals.data").getStringList("Locations"));
            setting(h, true);
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            assertTrue(h.set("Nether Portals").has("NP5_70_6_world"));
        }
    }

    /**
     * Writes Settings.shownetherportals into the Vanilla module's settings. The callers reload
     * bluemap afterwards for the change to be seen.
     */
    private static void setting(Harness h, boolean on) throws Exception {
        h.setting("Vanilla", "Settings.shownetherportals", on);
    }
}
