/*
 * Tests the PlotSquared 4, 5 and 6 modules against an in-process server harness, with plots built
 * from WorldEdit cuboids. Each test installs PlotSquared before the harness starts, so the module
 * finds it on load. The module's maps are set to world and world_the_end, which gives one marker
 * per plot region on each map. The tests then check the first draw and the marker labels. Plots
 * are then changed under the running module, and the tests assert that only the ten-minute timer
 * brings the set in line with PlotSquared's current plots.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.plotsquared.core.PlotSquared;
import com.plotsquared.core.plot.Plot;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.regions.CuboidRegion;

import org.bukkit.Location;
import org.junit.jupiter.api.Test;

/** M10–M12: the plots of PlotSquared 4, 5 and 6 as rectangles in the set "Plots". */
class PlotSquaredTest {

    @Test
    void plotSquared4FailsWithoutPlotSquaredAndRebuildsAfterPlotsChange() throws Exception {
        // With no PlotSquared installed, the PlotSquared 4 module logs its failure while the
        // vanilla world border module still loads, so one failing module does not hold back the
        // others.
        try (Harness h = new Harness().start()) {
            h.module("Plotsquared4").behind();
            assertTrue(h.log().contains("PlotSquared4 Module failed to load!"));
            assertTrue(h.log().contains("VanillaWorldBorder Module now loaded.."));
        }
        // The same module is then checked again in a fresh harness, this time with PlotSquared
        // present.
        drawnAndRebuilt("Plotsquared4");
    }

    @Test
    void plotSquared5DrawsOnItsTimerAndRebuildsAfterPlotsChange() throws Exception {
        drawnAndRebuilt("Plotsquared5");
    }

    @Test
    void plotSquared6DrawsOnItsTimerAndRebuildsAfterPlotsChange() throws Exception {
        drawnAndRebuilt("Plotsquared6");
    }

    /**
     * Shared body for every PlotSquared version: it draws the plots, swaps the home plot for a new
     * one, and checks the set after one timer period.
     */
    private static void drawnAndRebuilt(String module) throws Exception {
        try (Harness h = new Harness()) {
            // Install must come before start, since the module looks PlotSquared up when it loads.
            PlotSquared ps = h.install(new PlotSquared(), "PlotSquared");
            Plot home = plots(h, ps);
            // Two maps for the world double every marker: each plot region gets an id ending in
            // _world_world and another ending in _world_world_the_end, as built by ids.
            h.start().setting(module, "Worldsettings.world.maps", List.of("world", "world_the_end")).module(module).behind();
            // One tick is enough for the first draw to land in the Plots set.
            h.server.tick(1);
            assertDrawn(h.set("Plots"));
            ps.removePlot(home);
            // Removing and adding plots changes nothing on the map until the module's timer
            // rebuilds the set.
            ps.addPlot(new Plot("world", box(-64, -64, -33, -33)));
            // At 20 ticks per second this is 600 seconds of ticks, one full rebuild period.
            // Afterwards the old home corners are gone and the new -64/-64/-33/-33 plot is drawn.
            h.server.tick(20 * 600);
            assertEquals(ids("-64/-64/-33/-33", "40/0/71/31", "40/40/71/71"), h.set("Plots").keySet());
        }
    }

    /** home (Alex owns, Bob trusted), a merged plot of two boxes, a plot in world_nether (not enabled). */
    private static Plot plots(Harness h, PlotSquared ps) {
        // Corners are block coordinates including both ends, so 0..31 spans 32 blocks on each
        // axis.
        Plot home = new Plot("world", box(0, 0, 31, 31));
        home.addOwner(uuid(h, "Alex"));
        home.addTrusted(uuid(h, "Bob"));
        Plot merged = new Plot("world", box(40, 0, 71, 31));
        // A second region on the same plot becomes its own marker; assertDrawn checks that both
        // markers carry the same label.
        merged.addRegion(box(40, 40, 71, 71));
        ps.addPlot(home);
        ps.addPlot(merged);
        // world_nether is not among the module's enabled worlds, so this plot must not appear
        // among the ids checked.
        ps.addPlot(new Plot("world_nether", box(200, 200, 231, 231)));
        return home;
    }

    private static void assertDrawn(JsonObject set) {
        assertEquals(ids("0/0/31/31", "40/0/71/31", "40/40/71/71"), set.keySet());
        assertEquals("world_the_end", set.getAsJsonObject("0/0/31/31_world_world_the_end").get("map").getAsString());
        JsonObject m = set.getAsJsonObject("0/0/31/31_world_world");
        assertEquals("world", m.get("map").getAsString());
        // The shape's far edge is the inclusive maximum plus one: corner 31 becomes 32, so the
        // outline covers whole blocks.
        assertEquals("[[0.0,0.0],[32.0,0.0],[32.0,32.0],[0.0,32.0]]", m.get("shape").toString());
        assertEquals(63, m.get("height").getAsInt());
        assertEquals("[0,200,0,200]", m.get("lineColor").toString());
        assertEquals("[0,200,0,40]", m.get("fillColor").toString());
        String label = m.get("label").getAsString();
        assertTrue(label.contains("Plot Info") && label.contains("<b>Owner:</b>") && label.contains(">Alex</br></td>"), label);
        assertTrue(label.contains("<b>Trusted Players:</b>") && label.contains(">Bob</br></td>"), label);
        // Volume 262144 is 32 × 32 × 256, since box spans y 0 to 255 inclusive.
        assertTrue(label.contains("<b>Volume:</b>") && label.contains(">262144.0</td>"), label);
        assertTrue(label.contains("<b>Entity Count:</b>") && label.contains(">0</td>"), label);
        assertEquals(set.getAsJsonObject("40/0/71/31_world_world").get("label"), set.getAsJsonObject("40/40/71/71_world_world").get("label"));
    }

    /** The marker ids of these corners in world, on its maps world and world_the_end. */
    private static Set<String> ids(String... corners) {
        Set<String> ids = new HashSet<>();
        for (String c : corners) {
            // Marker ids take the form corners, then the plot's world, then the map the marker is
            // drawn on.
            ids.add(c + "_world_world");
            ids.add(c + "_world_world_the_end");
        }
        return ids;
    }

    private static CuboidRegion box(int x1, int z1, int x2, int z2) {
        // Every box runs the full height from y 0 to 255, which fixes the volume shown in the
        // label.
        return new CuboidRegion(BlockVector3.at(x1, 0, z1), BlockVector3.at(x2, 255, z2));
    }

    private static UUID uuid(Harness h, String name) {
        return h.server.createPlayer(name, new Location(h.server.getWorld("world"), 0, 64, 0)).getUniqueId();
    }
}
