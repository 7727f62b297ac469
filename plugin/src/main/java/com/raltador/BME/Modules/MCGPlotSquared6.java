/*
 * Shows PlotSquared plots on BlueMap through the com.plotsquared.core PlotAPI and reads its
 * settings from the "Plotsquared6" configuration section. The call order is fixed: tryregister
 * loads the configuration, start creates the marker set and schedules the refresh, and Disable
 * drops the set. On each refresh, updateregions removes the previous set and fetches all plots
 * again. It then builds an HTML balloon for each plot in a configured world and adds one rectangle
 * per plot cuboid on every map listed for that world. Finally it saves the markers.
 */
package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.plot.Plot;
import com.sk89q.worldedit.regions.CuboidRegion;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class MCGPlotSquared6 {
    /**
     * Non-null after start; it tells updateregions that an existing set must be removed before a
     * new one is created.
     */
    private MarkerSet plotset;
    private BMECore pl;
    /**
     * Holds the plots read by the last probe or refresh.
     */
    private Set<Plot> rg;
    private Logger log = Logger.getLogger("Plugin");
    private MCGModuleConfiguration config;

    public MCGPlotSquared6(BMECore plu) {
        pl = plu;
    }

    /**
     * Returns false when PlotSquared classes are missing, and config is then never created.
     */
    public boolean tryregister() throws Exception {
        try {
            PlotAPI ap = new PlotAPI();
            this.rg = ap.getAllPlots();
            config = new MCGModuleConfiguration(pl, "Plotsquared6");
            return true;
        } catch (NoClassDefFoundError e) {
            log.warning("Cannot load PlotSquared 6 is it enabled?");
            log.warning(e.toString());
            return false;
        }
    }

    public void claimtimer() {
        log.info("[MCGBE] - Plot manager loaded (updates every " + config.refreshinseconds() + ")");

        // Schedules a sync task that starts after 0 ticks and repeats every config.refreshtime()
        // ticks.
        Bukkit.getScheduler()
                .scheduleSyncRepeatingTask(
                        pl,
                        new Runnable() {
                            public void run() {
                                updateregions();
                            }
                        },
                        0L,
                        config.refreshtime()
                );
    }

    public void updateregions() {
        MarkerAPI MAPI = pl.getmapi();
        // The whole set is dropped and recreated, so no stale markers survive a refresh.
        if (plotset != null) {
            MAPI.removeMarkerSet(config.getSet());
        }
        PlotAPI ap = new PlotAPI();
        rg = ap.getAllPlots();
        plotset = MAPI.createMarkerSet(config.getSet());
        // An empty plot list still leaves a fresh empty set, which is then saved.
        if (rg.size() > 0) {
            for (Plot p : rg) {
                if (config.checkworld(p.getWorldName())) {
                    Set<CuboidRegion> regions = p.getRegions();
                    // A LinkedHashMap keeps the rows in the order they are put.
                    LinkedHashMap makebaloondata = new LinkedHashMap();

                    Set<UUID> ownerlist = p.getOwners();
                    String ownerlistx = "";

                    if (ownerlist != null) {
                        for (UUID owner : ownerlist) {
                            if (owner != null && ownerlistx != null) {
                                // Offline players are looked up by UUID, so owners who are not
                                // online still get a name.
                                OfflinePlayer pla = Bukkit.getOfflinePlayer(owner);
                                if (pla != null) {
                                    ownerlistx += pla.getName() + "</br>";
                                }
                            }
                        }
                        // Added even if no names were collected, which gives an empty Owner row.
                        makebaloondata.put("data/Owner:", ownerlistx);
                    }

                    Set<UUID> thrustedlist = p.getTrusted();
                    String trustedlist = "";
                    // The trusted list is built only when the "showtrusted" setting is on.
                    if (config.getsetting("showtrusted")) {
                        if (thrustedlist != null) {
                            for (UUID trusted : thrustedlist) {
                                if (trusted != null && trustedlist != null) {
                                    OfflinePlayer pla = Bukkit.getOfflinePlayer(trusted);
                                    if (pla != null) {
                                        trustedlist += pla.getName() + "</br>";
                                    }
                                }
                            }
                            makebaloondata.put("data/Trusted Players:", trustedlist);
                        }
                    }
                    if (config.getsetting("showvolume")) {
                        makebaloondata.put("data/Volume:", "" + p.getVolume());
                    }
                    if (config.getsetting("showentitycount")) {
                        // Only the first element of the countEntities result is shown.
                        makebaloondata.put("data/Entity Count:", "" + p.countEntities()[0]);
                    }
                    // The same label text is reused for every cuboid and map of this plot.
                    String lab = pl.makelocballoonlong(makebaloondata, "Plot Info");

                    for (String map : config.getMaps(p.getWorldName())) {
                        BlueMapMap bmw = pl.getmap(map);
                        // A plot can have several cuboids, and each one becomes its own marker.
                        for (CuboidRegion rgx : regions) {
                            // The id is built from the X/Z corners, world and map, e.g.
                            // "0/0/31/31_world_world".
                            String id = rgx.getPos1().getBlockX() + "/" + rgx.getPos1().getBlockZ() + "/" + rgx.getPos2().getBlockX() + "/" + rgx.getPos2().getBlockZ() + "_" + p.getWorldName() + "_" + map;

                            // The +1 on the far X and Z makes the inclusive last block part of the
                            // rectangle, so 0..31 becomes 0 to 32.
                            Shape s = Shape.createRect(rgx.getPos1().getBlockX(), rgx.getPos1().getBlockZ(), rgx.getPos2().getBlockX() + 1, rgx.getPos2().getBlockZ() + 1);
                            // The id ties the marker to its corners, world and map, so the same
                            // cuboid on two maps gets two distinct markers.
                            ShapeMarker m = plotset.createShapeMarker(id, bmw, s, config.getylevel());

                            m.setColors(config.getColor("stroke"), config.getColor("fill"));
                            m.setLabel(lab);
                        }
                    }
                }
            }
        }
        try {
            // An IOException is printed and the task keeps running on its schedule.
            MAPI.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow a successful tryregister; the first scheduled run then replaces this set.
     */
    public void start() throws Exception {
        MarkerAPI MAPI = pl.getmapi();
        plotset = MAPI.createMarkerSet(config.getSet());
        claimtimer();
    }

    public void Disable() {
        MarkerAPI MAPI = pl.getmapi();
        // Skips removal when the marker API is not available.
        if (MAPI != null) {
            MAPI.removeMarkerSet(config.getSet());
        }
    }
}
