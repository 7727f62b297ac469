/*
 * Drives /bme end to end through the Harness. Each test opens a Harness in try-with-resources and
 * dispatches commands as an admin, as a player without permission or as the console. It then
 * checks what the sender was told (said), the server log, the marker sets read back as JSON and
 * the YAML files in the plugin's data folder. Marker ids in these checks join a key and a map
 * name, such as "Home_world", so one command yields one marker per map of the world. Results that
 * come from timers are awaited by ticking the server at 20 ticks per second.
 */
package com.raltador.BME;

import static com.raltador.BME.Harness.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.songoda.ultimateclaims.UltimateClaims;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;
import org.junit.jupiter.api.Test;

/** C1–C9: /bme as an admin and others use it. */
class BmeCommandTest {

    @Test
    void helpAndUnknownSubCommand() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme");
            assertTrue(said(p).startsWith("MCG BlueMap Essentials\n---------General---------"));
            assertTrue(said(p).contains("/BME pos2 << Sets current location as position 2"));
            // Clearing the received messages makes the next assertion see only the answer to the
            // next command.
            p.getMessages().clear();
            // An unknown subcommand gets only the bare "/BME" line.
            h.server.dispatchCommand(p, "bme nothing");
            assertEquals("/BME", said(p));
        }
    }

    @Test
    void reloadFromPlayerAndConsoleAndConsoleIsRefusedTheRest() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme reload");
            assertTrue(said(p).endsWith("Reload Called"));
            // The console may reload, but it gets "Only ingame!" for gui.
            h.server.dispatchCommand(h.server.getConsoleSender(), "bme reload");
            h.server.dispatchCommand(h.server.getConsoleSender(), "bme gui");
            String log = h.log();
            // split with limit -1 keeps trailing empty parts, so the part count minus one is the
            // number of occurrences: one for start plus one for each of the two reloads, three in
            // all.
            assertEquals(3, log.split("Loading Modules Done..", -1).length - 1);
            assertTrue(log.contains("[MCGBME] Reload Called"));
            assertTrue(log.contains("Only ingame!"));
        }
    }

    @Test
    void wipecacheEmptiesTheDataFilesAndTheirMarkersAndReloads() throws Exception {
        try (Harness h = new Harness()) {
            h.install(new UltimateClaims(), "UltimateClaims");
            h.start().module("UltimateClaims");
            // Both data files are written after start() and before behind(). The check below shows
            // their entries turned into markers: portal "1/2/3/world" becomes NP1_2_3_world and
            // claim "2/-3/world" becomes 2/-3/world_world.
            YamlConfiguration portals = new YamlConfiguration();
            portals.set("Locations", List.of("1/2/3/world"));
            portals.save(new File(h.plugin.getDataFolder(), "VanillaPortals.data"));
            YamlConfiguration claims = new YamlConfiguration();
            claims.set("savedkeys", List.of("2/-3/world"));
            claims.set("savedowners", List.of("Alex/2h/"));
            claims.save(new File(h.plugin.getDataFolder(), "ultimateclaims.data"));
            h.behind();
            assertTrue(h.set("Nether Portals").has("NP1_2_3_world") && h.set("UltimateClaims").has("2/-3/world_world"));
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme wipecache");
            assertTrue(said(p).endsWith("Data Files removed. now reloading...\n[MCGBME] Reload Done"));
            // After the wipe, the keys are gone from both files, not just their markers.
            assertFalse(h.data("ultimateclaims.data").isSet("savedkeys"));
            assertFalse(h.data("VanillaPortals.data").isSet("Locations"));
            // After the wipe, only a fresh portal event yields a marker. 20 * 600 ticks is ten
            // minutes of server time for the timers to rebuild the sets, which leaves
            // NP5_70_6_world alone and no claims.
            h.server.getPluginManager().callEvent(new PlayerPortalEvent(p, new Location(h.server.getWorld("world"), 5, 70, 6)));
            h.server.tick(20 * 600);
            assertEquals(Set.of("NP5_70_6_world"), h.set("Nether Portals").keySet());
            assertEquals(0, h.set("UltimateClaims").size());
        }
    }

    @Test
    void addmarkerPutsAPoiOnTheMapsOfThePlayersWorld() throws Exception {
        try (Harness h = new Harness().start()) {
            h.bluemap.addMap("flat", h.server.getWorld("world"));
            h.behind();
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme addmarker Home");
            // With one argument the command answers with its usage and makes nothing.
            assertTrue(said(p).startsWith("/BME addmarker[label] [set]"));
            h.server.dispatchCommand(p, "bme addmarker Home Homes");
            // There is one marker per map of the player's world: the added map "flat" and the
            // default "world" map.
            assertEquals("flat", h.set("Homes").getAsJsonObject("Home_flat").get("map").getAsString());
            JsonObject marker = h.set("Homes").getAsJsonObject("Home_world");
            assertEquals("world", marker.get("map").getAsString());
            // The marker takes the player's position. z -21 is where new players stand, as the
            // pos1 corner of the area test also shows.
            assertEquals(-21, marker.getAsJsonObject("position").get("z").getAsInt());
            assertTrue(marker.get("label").getAsString().contains(">Home</th>"));
            p.teleport(new Location(h.server.createWorld("creative"), 0, 64, 0));
            h.server.dispatchCommand(p, "bme addmarker Shop Homes");
            // A world that is not in the module's whitelist is refused.
            assertTrue(said(p).endsWith("This world is not whitelisted in the config!"));
        }
    }

    @Test
    void addareaDrawsTheRectangleOfPos1AndPos2() throws Exception {
        try (Harness h = new Harness().start()) {
            h.bluemap.addMap("flat", h.server.getWorld("world"));
            h.behind();
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme addarea Farm Areas");
            // Before any /bme pos1 or pos2, addarea only asks for them.
            assertEquals("[MCGBME] First select positions using /bme pos1 and /bme pos2", said(p));
            h.server.dispatchCommand(p, "bme pos1");
            p.teleport(new Location(h.server.getWorld("world_nether"), 0, 64, 0));
            h.server.dispatchCommand(p, "bme pos2");
            p.getMessages().clear();
            h.server.dispatchCommand(p, "bme addarea Farm Areas");
            // pos1 in world and pos2 in world_nether are refused as different worlds.
            assertEquals("[MCGBME] Positions are not in the same world!", said(p));
            p.teleport(new Location(h.server.getWorld("world"), 30, 64, 5));
            h.server.dispatchCommand(p, "bme pos2");
            // Without a set name the usage line is printed; the full command that follows creates
            // the area.
            h.server.dispatchCommand(p, "bme addarea Farm");
            h.server.dispatchCommand(p, "bme addarea Farm Areas");
            assertTrue(said(p).endsWith("/BME addarea [label] [set] << Makes a AreaMarker using pos1 and pos2\n[MCGBME] Area Created!"));
            // The corners run (x1,z1), (x2,z1), (x2,z2), (x1,z2) from pos1 (10,-21) and pos2
            // (30,5), with no block added to the far corner.
            assertEquals("[[10.0,-21.0],[30.0,-21.0],[30.0,5.0],[10.0,5.0]]", h.set("Areas").getAsJsonObject("Farm_world").get("shape").toString());
            assertEquals("flat", h.set("Areas").getAsJsonObject("Farm_flat").get("map").getAsString());
        }
    }

    @Test
    void addsetAndRemset() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme addset Shops");
            // After addset the set appears in markers() under its name, and after remset it is
            // gone.
            assertTrue(h.markers().has("Shops"));
            h.server.dispatchCommand(p, "bme remset Shops");
            assertFalse(h.markers().has("Shops"));
            assertEquals("[MCGBME] Set Added!\n[MCGBME] Set Removed!", said(p));
        }
    }

    @Test
    void guiListsModulesOpensTheManagerAndSetsRefreshTimeAndYLevel() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme gui");
            assertTrue(said(p).contains("Vanilla Is active: true"));
            // Module entries are clickable chat components, and entry 18 runs "/bme gui Towny".
            assertEquals("/bme gui Towny", p.getComponents().get(18)[0].getClickEvent().getValue());
            for (String module : h.plugin.getConfig().getConfigurationSection("Modules").getKeys(false)) {
                // Every module in the config's Modules section opens its own manager, and its
                // title is checked one tick later.
                h.server.dispatchCommand(p, "bme gui " + module);
                h.server.tick(1);
                assertEquals("Module Manager (" + module + ")", p.getOpenInventory().getTitle());
            }
            p.getComponents().clear();
            h.server.dispatchCommand(p, "bme gui setrefreshtimegui Vanilla");
            // Without a value, the command offers a clickable default of 60.
            assertEquals("/bme gui setrefreshtimegui Vanilla 60", p.getComponents().get(0)[0].getClickEvent().getValue());
            h.server.dispatchCommand(p, "bme gui setrefreshtimegui Vanilla 300");
            h.server.dispatchCommand(p, "bme gui Ylevel Vanilla 100");
            h.server.tick(1);
            // The new refresh time and Y level are written to modules/Vanilla.yml as Refreshrate
            // and YLevel, and the manager for Vanilla is open again.
            assertEquals(300, h.data("modules/Vanilla.yml").getInt("Refreshrate"));
            assertEquals(100, h.data("modules/Vanilla.yml").getInt("YLevel"));
            assertEquals("Module Manager (Vanilla)", p.getOpenInventory().getTitle());
        }
    }

    @Test
    void setflagsListsModulesAndMapsAndTogglesAMap() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme setflags");
            assertTrue(said(p).contains("Towny Is active: false"));
            p.getMessages().clear();
            h.server.dispatchCommand(p, "bme setflags Vanilla");
            // [Y] and [N] mark which maps are enabled for each world.
            assertTrue(said(p).contains("[world][Y]> world"));
            assertTrue(said(p).contains("[world_nether][N]> world_nether"));
            p.getMessages().clear();
            // The arguments are module, world and map. Toggling a disabled map enables it and
            // writes it to Worldsettings.world_nether.maps.
            h.server.dispatchCommand(p, "bme setflags Vanilla world_nether world_nether");
            assertTrue(said(p).startsWith("Map has been Enabled\nPossible Maps:"));
            assertTrue(said(p).contains("[world_nether][Y]> world_nether"));
            assertEquals(List.of("world_nether"), h.data("modules/Vanilla.yml").getStringList("Worldsettings.world_nether.maps"));
        }
    }

    @Test
    void addAndDeleteWorldMarkerFlag() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme addworldmarkerflag world_nether world_nether Vanilla");
            // Adding the same map twice keeps a single entry and deleting twice leaves the list
            // empty, yet every call still reports Enabled or Disabled.
            h.server.dispatchCommand(p, "bme addworldmarkerflag world_nether world_nether Vanilla");
            assertEquals(List.of("world_nether"), h.data("modules/Vanilla.yml").getStringList("Worldsettings.world_nether.maps"));
            h.server.dispatchCommand(p, "bme deleteworldmarkerflag world world Vanilla");
            h.server.dispatchCommand(p, "bme deleteworldmarkerflag world world Vanilla");
            assertEquals(List.of(), h.data("modules/Vanilla.yml").getStringList("Worldsettings.world.maps"));
            // Without a module argument the command prints its usage.
            h.server.dispatchCommand(p, "bme deleteworldmarkerflag world world");
            assertEquals("Map has been Enabled\nMap has been Enabled\nMap has been Disabled\nMap has been Disabled\n"
                    + "/BME deleteworldmarkerflag [world] [mapid] [module]  << Remove module from map world combo", said(p));
        }
    }

    @Test
    void withoutPermissionRefusedAndErrorsGoToTheReporter() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player guest = h.player("Guest", false);
            h.server.dispatchCommand(guest, "bme reload");
            // A player lacking mcgbme.admin is told so, followed by the command list.
            assertTrue(said(guest).startsWith("You do not have the right permission (mcgbme.admin)\n/bme ["));
            Player p = h.player("Alex", true);
            // testnull throws an ArrayIndexOutOfBoundsException, which is logged under the "MCG
            // Error Catched " message that the reporter uses.
            h.server.dispatchCommand(p, "bme testnull");
            assertTrue(h.log().contains("MCG Error Catched \njava.lang.ArrayIndexOutOfBoundsException"));
        }
    }
}
