/*
 * Shows RedProtect regions on BlueMap and, when the player tagger is on, records for each online
 * player the region they stand in. tryregister checks that RedProtect is installed and loads the
 * "Redprotect" configuration. start creates the marker set, runs reloadclaims once right away and
 * then schedules it. Each run rebuilds the set from every region in each configured world and adds
 * one rectangle per region per map, with an HTML balloon. Region text is escaped before it goes
 * into that balloon.
 */
package com.raltador.BME.Modules;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;
import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class MCGRedProtect {
    /**
     * Current region marker set; a non-null value means it must be removed before the next
     * rebuild.
     */
    private MarkerSet rpset;
    private BMECore pl;
    private MCGModuleConfiguration config;
    private Logger log = Logger.getLogger("Plugin");

    public MCGRedProtect(BMECore plu) {
        pl = plu;
    }

    public boolean tryregister() throws Exception {
        try {
            // A missing plugin returns false before config is created, and missing RedProtect
            // classes are caught below.
            Plugin rp = Bukkit.getPluginManager().getPlugin("RedProtect");
            if (rp == null) {
                return false;
            }
            config = new MCGModuleConfiguration(pl, "Redprotect");
            return true;
        } catch (NoClassDefFoundError e) {
            log.warning("Cannot load RedProtect is it enabled?");
            return false;
        }
    }

    public void reloadclaims() {
        MarkerAPI MAPI = pl.getmapi();
        // Tagging runs before the markers are rebuilt and only when the core has the player tagger
        // enabled.
        if(pl.playerTaggerenabled) {
            for(Player pxs: Bukkit.getOnlinePlayers()) {
                List<String> totag = new ArrayList<String>();
                if(config.getsetting("PTInregion")) {
                    // Looks up the region at the player's current location, which can be null
                    // outside any region.
                    Region x = RedProtect.get().getAPI().getRegion(pxs.getLocation());
                    if(x != null) {
                        totag.add("Last Region#" + x.getName());
                    }
                }
                // Called for every online player even with an empty list, so a player who has left
                // all regions gets an empty tag list.
                pl.PM.setdata(pxs, totag, "RedProtect");
            }
        }

        // Rebuild the marker set once per refresh, before adding all region markers
        if (rpset != null) {
            MAPI.removeMarkerSet(config.getSet());
        }
        rpset = MAPI.createMarkerSet(config.getSet());

        // Walks every loaded server world and skips those the configuration does not enable.
        for(World w: RedProtect.get().getServer().getWorlds()) {
            if(config.checkworld(w.getName())) {
                for (Region r : RedProtect.get().getRegionManager().getRegionsByWorld(w.getName())) {
                    for(String map: config.getMaps(w.getName())) {
                        // Name, leader and admin text go into the HTML label, so they are escaped,
                        // while the numeric area is not.
                        String rName = escapeHtml(r.getName());
                        String area = "" + r.getArea();
                        String leader = escapeHtml(r.getLeadersDesc());
                        String admin = escapeHtml(r.getAdminDesc());
                        // Entries 0 and 2 of the returned corner list are used as the opposite X/Z
                        // corners of the rectangle.
                        List<org.bukkit.Location> locs = r.get4Points(40);
                        int x1 = locs.get(0).getBlockX();
                        int x2 = locs.get(2).getBlockX();
                        int z1 = locs.get(0).getBlockZ();
                        int z2 = locs.get(2).getBlockZ();

                        // The key combines corners and map, so for map "world" a region from 0,0
                        // to 31,31 gets "RPC_0_0_31_31_world".
                        String key = "RPC_" + x1 + "_" + z1 + "_" + x2 + "_" + z2 + "_" + map;
                        BlueMapMap bmw = pl.getmap(map);
                        // The far corner is the last block, inclusive: adding 1 covers that block.
                        Shape s = Shape.createRect(x1,z1,x2 + 1,z2 + 1);
                        // The marker is created at the configured Y level in the set rebuilt
                        // above.
                        ShapeMarker m = rpset.createShapeMarker(key, bmw, s, config.getylevel());
                        LinkedHashMap makebaloondata = new LinkedHashMap();
                        // The Name row is always first, and the other rows follow only if their
                        // settings are on.
                        makebaloondata.put("data/Name:",  rName);
                        if(config.getsetting("showarea")) {
                            makebaloondata.put("data/Area:", "" + area);
                        }
                        if(config.getsetting("showowner")) {
                            makebaloondata.put("data/Leader:", "" + leader);
                        }
                        if(config.getsetting("showadmin")) {
                            makebaloondata.put("data/Admin:", "" + admin);
                        }
                        // The label is built once per region per map, since it sits inside the map
                        // loop.
                        String lab = pl.makelocballoonlong(makebaloondata, "Claim Info");
                        m.setColors(config.getColor("stroke"), config.getColor("fill"));
                        m.setLabel(lab);
                    }
                }
            }
        }
        try {
            // A failed save is printed, and the next scheduled run tries again.
            MAPI.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes per character, so nothing is escaped twice: "A&B<i>" becomes "A&amp;B&lt;i&gt;".
     * Null passes through as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // Sized to the input length; the builder grows when entities lengthen the text.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void claimtimer() {
        log.info("[MCGBE] - RedProtect Region manager loaded (updates ever " + config.refreshinseconds() + ")");
        // Repeats reloadclaims on the main thread every config.refreshtime() ticks, starting after
        // a delay of 0.
        Bukkit.getScheduler()
                .scheduleSyncRepeatingTask(
                        pl,
                        new Runnable() {
                            public void run() {
                                reloadclaims();
                            }
                        },
                        0L,
                        config.refreshtime()
                );
    }

    /**
     * Needs a successful tryregister; the direct reloadclaims call shows markers at once, and the
     * timer runs it again from the next tick.
     */
    public void start() throws Exception {
        MarkerAPI MAPI = pl.getmapi();
        rpset = MAPI.createMarkerSet(config.getSet());
        reloadclaims();
        claimtimer();
    }
    /**
     * Removes the marker set by its configured id.
     */
    public void Disable() {
        MarkerAPI MAPI = pl.getmapi();
        MAPI.removeMarkerSet(config.getSet());
    }
}
