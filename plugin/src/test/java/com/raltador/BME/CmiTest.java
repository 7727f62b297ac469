/*
 * Installs CMI with two holograms, a portal and a jail with two cells, then starts the CMI module
 * on the maps world and world_the_end. Three sets are checked: holograms and portals as icons, and
 * jails as areas. Every object gets one marker per map, and its id is the object's name plus "_"
 * plus the map. After a hologram is removed and a portal added, ten minutes of ticks show the sets
 * rebuilt. A second harness without CMI checks that the module's failure is logged before module
 * loading ends.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.Zrips.CMI.CMI;
import com.Zrips.CMI.Containers.CuboidArea;
import com.Zrips.CMI.Modules.Holograms.CMIHologram;
import com.Zrips.CMI.Modules.Jail.CMIJail;
import com.Zrips.CMI.Modules.Jail.CMIJailCell;
import com.Zrips.CMI.Modules.Portals.CMIPortal;
import com.google.gson.JsonObject;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** M17: CMI holograms, portals, jails and their cells, rebuilt by the timer; CMI absent fails to load. */
class CmiTest {

    @Test
    void hologramsPortalsJailsAndCellsAreDrawnAndRebuilt() throws Exception {
        try (Harness h = new Harness()) {
            CMI cmi = h.install(new CMI(), "CMI");
            World w = h.server.getWorld("world");
            cmi.getHologramManager().addHologram(new CMIHologram("welcome", new Location(w, 10, 70, 20), List.of("Hello", "<World>")));
            cmi.getHologramManager().addHologram(new CMIHologram("shop", new Location(w, -5, 64, 3), List.of("Shop")));
            cmi.getPortalManager().addPortal(new CMIPortal("gate", area(w, 0, 60, 0, 2, 63, 1), new Location(h.server.getWorld("world_nether"), 8, 64, 8)));
            CMIJail jail = new CMIJail("prison", area(w, 50, 60, 50, 60, 70, 60));
            jail.addCell(new CMIJailCell(1, new Location(w, 52, 61, 52)));
            jail.addCell(new CMIJailCell(2, new Location(w, 55, 61, 55)));
            cmi.getJailManager().addJail(jail);
            h.start().setting("CMI", "Worldsettings.world.maps", List.of("world", "world_the_end")).module("CMI").behind();

            JsonObject holo = h.set("CMI Holograms").getAsJsonObject("welcome_world");
            assertEquals("assets/icons/cmiholo.png", holo.get("icon").getAsString());
            assertEquals(70, holo.getAsJsonObject("position").get("y").getAsInt());
            // Hologram lines are joined with <br> and HTML-escaped, so "<World>" shows as
            // &lt;World&gt;.
            assertTrue(holo.get("label").getAsString().contains(">Hello<br>&lt;World&gt;</td>"));
            // Two holograms on two maps give 4 markers.
            assertEquals(4, h.set("CMI Holograms").size());
            assertEquals("world_the_end", h.set("CMI Holograms").getAsJsonObject("welcome_world_the_end").get("map").getAsString());
            JsonObject portals = h.set("CMI Portals");
            assertEquals("assets/icons/cmiportal.png", portals.getAsJsonObject("gate_world").get("icon").getAsString());
            String gate = portals.getAsJsonObject("gate_world").get("label").getAsString();
            assertTrue(gate.contains("<b>Destination:</b>") && gate.contains(">X: 8</td>") && gate.contains(">W: world_nether</td>"));
            // Jail cells go into the portal set, named "Prison: <jail> Cell: <number>".
            JsonObject cell = portals.getAsJsonObject("Prison: prison Cell: 2_world");
            assertEquals("assets/icons/cmiprison.png", cell.get("icon").getAsString());
            assertTrue(cell.get("label").getAsString().contains(">2</td>"));
            // One portal and two cells on two maps give 6 markers.
            assertEquals(6, portals.size());
            assertTrue(portals.has("gate_world_the_end") && portals.has("Prison: prison Cell: 2_world_the_end"));
            JsonObject prison = h.set("CMI Jails").getAsJsonObject("prison_world");
            assertEquals("world_the_end", h.set("CMI Jails").getAsJsonObject("prison_world_the_end").get("map").getAsString());
            // The jail from (50,60,50) to (60,70,60) is drawn corner to corner with no block
            // added, at height 60, the lower corner's y.
            assertEquals("[[50.0,50.0],[60.0,50.0],[60.0,60.0],[50.0,60.0]]", prison.get("shape").toString());
            assertEquals(60, prison.get("height").getAsInt());
            assertEquals("[120,120,120,80]", prison.get("fillColor").toString());
            assertEquals("[60,60,60,220]", prison.get("lineColor").toString());

            cmi.getHologramManager().removeHologram("shop");
            // A portal with no destination still gets a marker labelled with its name.
            cmi.getPortalManager().addPortal(new CMIPortal("back", area(w, 30, 64, 30, 31, 66, 30), null));
            h.server.tick(20 * 600);
            assertFalse(h.set("CMI Holograms").has("shop_world"));
            assertTrue(h.set("CMI Portals").getAsJsonObject("back_world").get("label").getAsString().contains(">back</td>"));
        }
        try (Harness h = new Harness().start()) {
            h.module("CMI").behind();
            String log = h.log();
            assertTrue(log.contains("CMI Module failed to load!"));
            // The failure must be logged before module loading ends.
            assertTrue(log.indexOf("CMI Module failed") < log.indexOf("Loading Modules Done.."));
        }
    }

    /**
     * Builds a cuboid from two corners in the same world.
     */
    private static CuboidArea area(World w, int x1, int y1, int z1, int x2, int y2, int z2) {
        return new CuboidArea(new Location(w, x1, y1, z1), new Location(w, x2, y2, z2));
    }
}
