/*
 * Draws PlotSquared 4 plots on BlueMap as rectangle markers with an info balloon. tryregister
 * checks that the PlotSquared API classes load and creates the module config. start then creates
 * the set, draws once and schedules updateregions to repeat. Each update rereads all plots,
 * replaces the whole marker set, and adds one marker for each cuboid region of a plot on each
 * configured map of its world. A plot made of several regions therefore gets several markers that
 * share one label.
 */
package com.raltador.BME.Modules;

import com.github.intellectualsites.plotsquared.api.PlotAPI;
import com.github.intellectualsites.plotsquared.plot.object.Plot;
import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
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

public class MCGPlotSquared4 {
    /**
     * Null until start creates it; updateregions removes the old set only once this has been set.
     */
    private MarkerSet plotset;
    private BMECore pl;
    /**
     * Every plot as read at the last update; it is replaced on each run.
     */
    private Set<Plot> rg;
    private Logger log = Logger.getLogger("Plugin");
    private MCGModuleConfiguration config;

    public MCGPlotSquared4(BMECore plu) {
        this.pl = plu;
    }

    /**
     * The plot set is read here, and again on each update. NoClassDefFoundError means the
     * PlotSquared 4 classes are not loadable. The config is only created when this succeeds.
     */
    public boolean tryregister() throws Exception {
        try {
            PlotAPI ap = new PlotAPI();
            this.rg = ap.getAllPlots();
            this.config = new MCGModuleConfiguration(this.pl, "Plotsquared4");
            return true;
        } catch (NoClassDefFoundError e) {
            this.log.warning("Cannot load PlotSquared 4 is it enabled?");
            this.log.warning(e.toString());
            return false;
        }
    }

    /**
     * Needs config from tryregister. updateregions runs at once on the main thread, then every
     * refreshtime() ticks.
     */
    public void claimtimer() {
        this.log.info("[MCGBE] - Plot manager loaded (updates every " + this.config.refreshinseconds() + ")");
            Bukkit.getScheduler().scheduleSyncRepeatingTask(this.pl, new Runnable() {
                public void run() {
                    MCGPlotSquared4.this.updateregions();
                }
            }, 0L, this.config.refreshtime());
    }

    public void updateregions() {
        MarkerAPI MAPI = this.pl.getmapi();
        if (this.plotset != null)
            MAPI.removeMarkerSet(this.config.getSet());
        this.rg = new PlotAPI().getAllPlots();
        this.plotset = MAPI.createMarkerSet(this.config.getSet());
        // With no plots, the fresh marker set stays empty and is still saved.
        if (this.rg.size() > 0)
            for (Plot p : this.rg) {
                if (this.config.checkworld(p.getWorldName()))
                    for (String map : this.config.getMaps(p.getWorldName())) {
                        Set<CuboidRegion> regions = p.getRegions();
                        LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<>();
                        Set<UUID> ownerlist = p.getOwners();
                        // Each owner name is followed by "</br>", so owners A and B give
                        // "A</br>B</br>". Names are inserted without escaping.
                        String ownerlistx = "";
                        if (ownerlist != null) {
                            for (UUID owner : ownerlist) {
                                if (owner == null || ownerlistx == null)
                                    continue;
                                OfflinePlayer pla = Bukkit.getOfflinePlayer(owner);
                                if (pla != null)
                                    ownerlistx = ownerlistx + pla.getName() + "</br>";
                            }
                            // The Owner row is added whenever the owner set is non-null, with no
                            // config switch, unlike the rows below.
                            makebaloondata.put("data/Owner:", ownerlistx);
                        }
                        Set<UUID> thrustedlist = p.getTrusted();
                        String trustedlist = "";
                        if (this.config.getsetting("showtrusted") &&
                                thrustedlist != null) {
                            for (UUID trusted : thrustedlist) {
                                if (trusted == null || trustedlist == null)
                                    continue;
                                OfflinePlayer pla = Bukkit.getOfflinePlayer(trusted);
                                if (pla != null)
                                    trustedlist = trustedlist + pla.getName() + "</br>";
                            }
                            makebaloondata.put("data/Trusted Players:", trustedlist);
                        }
                        if (this.config.getsetting("showvolume"))
                            makebaloondata.put("data/Volume:", "" + p.getVolume());
                        if (this.config.getsetting("showentitycount"))
                            makebaloondata.put("data/Entity Count:", "" + p.countEntities()[0]);
                        // The label is built once per plot and map, then shared by all regions of
                        // that plot.
                        String lab = this.pl.makelocballoonlong(makebaloondata, "Plot Info");
                        for (CuboidRegion rgx : regions) {
                            BlueMapMap bmw = this.pl.getmap(map);
                            // The id is built from the region's corner columns, the world and the
                            // map, so each world and map keeps its own marker.
                            String id = rgx.getPos1().getBlockX() + "/" + rgx.getPos1().getBlockZ() + "/" + rgx
                                    .getPos2().getBlockX() + "/" + rgx.getPos2().getBlockZ() + "_" + p.getWorldName() + "_" + map;
                            // Region corners are inclusive block positions, so 1 is added to pos2
                            // to cover its last block. With pos1 (0, 0) and pos2 (41, 41), the
                            // rectangle spans 0 to 42.
                            Shape s = Shape.createRect(rgx.getPos1().getBlockX(), rgx.getPos1().getBlockZ(), rgx.getPos2().getBlockX() + 1, rgx
                                    .getPos2().getBlockZ() + 1);
                            ShapeMarker m = this.plotset.createShapeMarker(id, bmw, s, this.config.getylevel());
                            m.setColors(this.config.getColor("stroke"), this.config.getColor("fill"));
                            m.setLabel(lab);
                        }
                    }
            }
        try {
            MAPI.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires tryregister to have returned true, since config is created there. Because plotset
     * is set first, the first updateregions removes that set and creates it again before drawing.
     * The timer then starts.
     */
    public void start() throws Exception {
        MarkerAPI MAPI = this.pl.getmapi();
        this.plotset = MAPI.createMarkerSet(this.config.getSet());
        updateregions();
        claimtimer();
    }

    /**
     * Removes the configured set from the marker API; no save call follows here.
     */
    public void Disable() {
        MarkerAPI MAPI = this.pl.getmapi();
        MAPI.removeMarkerSet(this.config.getSet());
    }
}
