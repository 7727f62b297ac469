/*
 * Tests plugin start and reload under the server harness. It checks the files and commands written
 * on start, and that a refused licence disables the plugin. It checks what happens once BlueMap
 * comes up: map list, icons and module loading order in the log. Reloads through the bluemap
 * command are shown to save module data, load the modules again, and leave a turned-off module
 * with no active timer or listener.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;
import org.junit.jupiter.api.Test;

/** P1–P3: the start under the host, BlueMap coming up behind the licence, and its reload. */
class StartTest {

    @Test
    void hostStartWritesFilesRegistersCommandsAndTheRefusedLicenceDisablesThePlugin() throws Exception {
        try (Harness h = new Harness().start()) {
            File data = h.plugin.getDataFolder();
            assertTrue(new File(data, "config.yml").exists());
            // The modules folder gets 19 entries on first start.
            assertEquals(19, new File(data, "modules").list().length);
            assertTrue(new File("plugins/bStats/config.yml").exists());
            assertNotNull(h.server.getCommandMap().getCommand("bme"));
            assertNotNull(h.server.getCommandMap().getCommand("mcg"));
            assertTrue(h.log().contains("This Plugin is not valid and has been tampered with!"));
            // The licence check refuses this build, so the plugin ends up disabled even though its
            // files and commands are already in place.
            assertFalse(h.plugin.isEnabled());
            Player admin = h.player("Alex", true);
            h.server.dispatchCommand(admin, "bme");
            // The bme command stays registered, but running it on the disabled plugin yields the
            // server's internal error message.
            assertTrue(Harness.said(admin).contains("An internal error occurred"));
            // BlueMap still comes up and calls the listener, whose module timers are refused.
            h.server.tick(1);
            // BlueMap coming up still calls the plugin's listener, and the scheduler refuses the
            // module timers because the plugin is disabled.
            assertTrue(h.log().contains("Plugin attempted to register task while disabled"));
        }
    }

    @Test
    void blueMapUpLoadsMapsIconsAndEachEnabledModule() throws Exception {
        try (Harness h = new Harness().start()) {
            h.module("Worldguard").behind();
            // Each available map is stored as world name/map name.
            assertEquals(List.of("world/world", "world_nether/world_nether", "world_the_end/world_the_end"),
                    h.plugin.getConfig().getStringList("availablemaps"));
            assertEquals(14, new File(h.plugin.getDataFolder(), "icons").list().length);
            assertEquals("assets/icons/qshop.png", h.plugin.getIcon("qshop"));
            // Icons are copied both into the plugin's own icons folder and into BlueMap's web
            // assets, and getIcon returns the web path.
            assertTrue(new File(h.bluemap.getDataFolder(), "web/assets/icons/qshop.png").exists());
            String log = h.log();
            assertTrue(log.contains("MCGPlayerMarkers Module now loaded.."));
            assertTrue(log.contains("VanillaWorldBorder Module now loaded.."));
            assertTrue(log.contains("Worldguard Module failed to load!"));
            // Worldguard fails because WorldGuard is not installed, and that failure is logged
            // before loading completes.
            assertTrue(log.indexOf("Worldguard Module failed") < log.indexOf("Loading Modules Done.."));
        }
    }

    @Test
    void blueMapReloadDisablesTheModulesSavingTheirDataAndLoadsThemAgain() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            Location portal = new Location(h.server.getWorld("world"), 100.2, 70, -5.7);
            h.server.getPluginManager().callEvent(new PlayerPortalEvent(p, portal));
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            // The portal at 100.2/70/-5.7 is saved as 100/70/-6, floored to block coordinates,
            // when reload disables the module.
            assertEquals(List.of("100/70/-6/world"), h.data("VanillaPortals.data").getStringList("Locations"));
            assertTrue(h.log().contains("Bluemap api reports reload or shutdown"));
            // A limit of -1 keeps a trailing empty piece, so the count of pieces minus one is
            // exactly the number of occurrences: one per load.
            assertEquals(2, h.log().split("Loading Modules Done..", -1).length - 1);
            // The saved portal is drawn again after the reload.
            assertTrue(h.set("Nether Portals").has("NP100_70_-6_world"));
        }
    }

    @Test
    void afterReloadsAModuleTurnedOffKeepsNoTimerOrListener() throws Exception {
        try (Harness h = new Harness()) {
            WorldGuardPlugin wg = h.install(new WorldGuardPlugin(), "WorldGuard");
            wg.getRegionContainer().get(BukkitAdapter.adapt(h.server.getWorld("world")))
                    .addRegion(new ProtectedRegion("spawn", BlockVector3.at(0, 60, 0), BlockVector3.at(9, 80, 9)));
            h.start().module("Worldguard").behind();
            Player p = h.player("Alex", false);
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            // Before the settings change, a reload redraws the spawn region.
            assertTrue(h.set("Regions").has("spawn_world_world"));
            h.plugin.getConfig().set("Modules.Worldguard", false);
            h.plugin.getConfig().set("Modules.Vanilla", false);
            // This reload loads the modules with WorldGuard and Vanilla turned off.
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            h.server.getPluginManager().callEvent(new PlayerPortalEvent(p, new Location(h.server.getWorld("world"), 1, 64, 1)));
            h.server.tick(20 * 600);
            assertFalse(h.markers().has("Regions"));
            // Neither the portal event nor ten minutes of timer ticks may bring back the Regions
            // set or record the new portal.
            assertFalse(h.set("Nether Portals").has("NP1_64_1_world"));
        }
    }
}
