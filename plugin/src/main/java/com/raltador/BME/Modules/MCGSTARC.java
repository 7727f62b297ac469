/*
 * Publishes MCGStarCraft machine locations (packagers, refineries, oxygen compressors, launch
 * pads) and one world-information marker per configured world as BlueMap POI markers, each kind in
 * its own marker set. tryregister must run first: it creates the module configuration and takes
 * the StarCraft data holder that updatemarkers reads from. start then builds all markers at once
 * and schedules a repeating main-thread task that deletes and recreates the five sets on every
 * run. Each marker gets an HTML balloon built by the core plugin from an ordered map of rows.
 */
package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.raltador.StarCraft.StarCraftCore;
import com.raltador.StarCraft.util.DataHolder;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Publishes MCGStarCraft machine locations and per-world information as BlueMap POI markers, each
 * kind in its own marker set.
 */
public class MCGSTARC
{

    /**
     * Each set field holds the set created on the last run; a non-null field tells updatemarkers
     * that the set exists and must be removed before it is recreated.
     */
    private MarkerSet launchpads;
    private MarkerSet OxygenCompressors;
    private MarkerSet Packagers;
    private MarkerSet Refinerys;
    private MarkerSet Worldinfo;
    private BMECore pl;
    private Logger log = Logger.getLogger("Plugin");
    private MCGModuleConfiguration config;
    /**
     * Assigned only when MCGStarCraft is enabled during tryregister; every machine and world-info
     * lookup in updatemarkers goes through it.
     */
    private DataHolder dh;

    /**
     * Only keeps the core plugin; the configuration and data holder are set later by tryregister.
     */
    public MCGSTARC(BMECore plu)
    {
        this.pl = plu;
    }

    /**
     * Returns true only when MCGStarCraft is enabled and its data holder was fetched; a disabled
     * plugin and missing classes both log the same warning and return false.
     */
    public boolean tryregister() throws Exception
    {
        // The configuration is created before the plugin check, so it exists even when
        // registration returns false.
        this.config = new MCGModuleConfiguration(this.pl, "MCGStarCraft");
        try
        {
            // The plugin is looked up and cast only when it is enabled. NoClassDefFoundError
            // covers its classes being unavailable.
            if (Bukkit.getPluginManager().isPluginEnabled("MCGStarCraft"))
            {
                StarCraftCore SCC = (StarCraftCore) Bukkit.getPluginManager().getPlugin("MCGStarCraft");
                // The holder is kept rather than copied, so each refresh reads the plugin's
                // current locations.
                this.dh = SCC.getdataholder();
            }
            else
            {
                log.warning("[MCGBME] Cannot load MCG StarCraft is it enabled?");
                return false;
            }
            return true;
        }
        catch (NoClassDefFoundError e)
        {
            log.warning("[MCGBME] Cannot load MCG StarCraft is it enabled?");
            return false;
        }
    }

    /**
     * Schedules updatemarkers on the main thread. It first runs on the next tick, then every
     * refreshtime() ticks.
     */
    public void refreshtimer()
    {
        log.info("[MCGBME] MCGStarCraft manager loaded (updates every " + this.config.refreshinseconds() + ")");
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.pl, new Runnable() {
            public void run()
            {
                updatemarkers();

            }
        }, 0L, this.config.refreshtime());
    }

    /**
     * Rebuilds all five marker sets from scratch, so markers for machines that no longer exist
     * disappear.
     */
    public void updatemarkers()
    {
        // The marker API is fetched from the core on every run instead of being cached in a field.
        MarkerAPI MAPI = this.pl.getmapi();
        // Set ids are read from the configuration on each run, and removal below uses these
        // current ids.
        String s1 = this.config.getSet("Packagers");
        String s2 = this.config.getSet("OxygenCompressors");
        String s3 = this.config.getSet("Refinerys");
        String s4 = this.config.getSet("Launchpads");
        String s5 = this.config.getSet("WorldInfo");
        // The fields are null before the first run, so nothing is removed then.
        if (this.launchpads != null) MAPI.removeMarkerSet(s4);

        if (this.Packagers != null) MAPI.removeMarkerSet(s1);

        if (this.OxygenCompressors != null) MAPI.removeMarkerSet(s2);

        if (this.Refinerys != null) MAPI.removeMarkerSet(s3);
        
        if (this.Worldinfo != null) MAPI.removeMarkerSet(s5);

        // All five sets are recreated even when their show setting is off, so a disabled kind ends
        // up as an empty set.
        this.launchpads = MAPI.createMarkerSet(s4);
        this.Packagers = MAPI.createMarkerSet(s1);
        this.OxygenCompressors = MAPI.createMarkerSet(s2);
        this.Refinerys = MAPI.createMarkerSet(s3);
        this.Worldinfo = MAPI.createMarkerSet(s5);
        
        if (this.config.getsetting("showWorldInfo"))
        {
            // World info walks the configured worlds directly; unlike the machine markers there is
            // no checkworld test per entry.
            List<String> wlocs = this.config.getworlds();
            for (String world : wlocs)
            {
                for (String map : this.config.getMaps(world))
                {
                    // The world info marker always sits at 0/64/0 of each configured world.
                    int x = 0;
                    int y = 64;
                    int z = 0;
                    // The key includes world and map, giving one marker per map. Example: world
                    // "w", map "m" gives "WorldInfo_0-64-0_w_m".
                    String key = "WorldInfo_" + x + "-" + y + "-" + z + "_" + world + "_" + map;
                    BlueMapMap bmw = pl.getmap(map);
                    // The marker is created before the info lookup, so both branches below only
                    // set its icon and label.
                    POIMarker pm = this.Worldinfo.createPOIMarker(key, bmw, x, y, z);
                    // A null result picks the placeholder branch; a non-null list is indexed
                    // directly.
                    List<String> worldin = this.dh.getworldinfo(world);
                    if (worldin != null)
                    {
                        LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
                        // The list must hold at least five entries: index 0 radiation, 1
                        // temperature, 2 oxygen, 3 low gravity, 4 meteor strikes. Display order
                        // puts gravity (3) before oxygen (2).
                        makebaloondata.put("data/Radiation Level:", worldin.get(0));
                        makebaloondata.put("data/Temperature Level:", worldin.get(1));
                        makebaloondata.put("data/Low Gravity:", worldin.get(3));
                        makebaloondata.put("data/Requires Oxygen:", worldin.get(2));
                        makebaloondata.put("data/Meteor Strikes:", worldin.get(4));
                        // Example: world "w" gives the location row "0/64/0/w".
                        makebaloondata.put("data/Location:", x + "/" + y + "/" + z + "/" + world);
                        String lab = this.pl.makelocballoonlong(makebaloondata, "WorldInformation");
                        // Same icon anchor as the machine markers: 16 pixels right and 32 pixels
                        // down from the icon's top-left corner.
                        pm.setIcon(pl.getIcon("worldinfo"), 16, 32);
                        pm.setLabel(lab);
                    }else{
                        // When no world info is known, fixed placeholder values are shown instead.
                        LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
                        makebaloondata.put("data/Radiation Level:", "0");
                        makebaloondata.put("data/Temperature Level:", "0");
                        makebaloondata.put("data/Low Gravity:", "False");
                        makebaloondata.put("data/Requires Oxygen:", "False");
                        makebaloondata.put("data/Meteor Strikes:", "False");
                        makebaloondata.put("data/Location:", x + "/" + y + "/" + z + "/" + world);
                        String lab = this.pl.makelocballoonlong(makebaloondata, "WorldInformation");
                        pm.setIcon(pl.getIcon("worldinfo"), 16, 32);
                        pm.setLabel(lab);                        
                    }
                }
            }
        }
        
        
        if (this.config.getsetting("showPackagers"))
        {
            // Each location's own world decides both the checkworld filter and which maps receive
            // its marker.
            List<Location> plocs = this.dh.getpackagerlocations();
            for (Location ploc : plocs)
            {
                // Locations in worlds not enabled by the configuration get no marker on any map.
                if (this.config.checkworld(ploc.getWorld().getName()))
                {
                    for (String map : this.config.getMaps(ploc.getWorld().getName()))
                    {
                        // The block coordinates do not depend on the map, so every map gets a
                        // marker at the same x/y/z.
                        int x = ploc.getBlockX();
                        int y = ploc.getBlockY();
                        int z = ploc.getBlockZ();
                        // The key includes world and map, giving one marker per map. Example: block
                        // 12/70/-3 in world "w", map "m" gives "Packager_12-70--3_w_m".
                        String key = "Packager_" + x + "-" + y + "-" + z + "_" + ploc.getWorld().getName() + "_" + map;
                        BlueMapMap bmw = pl.getmap(map);
                        // Markers are placed at whole-block coordinates; the key keeps two
                        // machines in different worlds or on different maps apart.
                        POIMarker pm = this.Packagers.createPOIMarker(key, bmw, x, y, z);
                        LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
                        makebaloondata.put("data/Location:", x + "/" + y + "/" + z + "/" + ploc.getWorld().getName());
                        String lab = this.pl.makelocballoonlong(makebaloondata, "Packager");
                        // The icon is anchored 16 pixels right and 32 pixels down from its
                        // top-left corner.
                        pm.setIcon(pl.getIcon("packagerspace"), 16, 32);
                        pm.setLabel(lab);
                    }
                }
            }
        }
        if (this.config.getsetting("showRefiners"))
        {
            // Refinery locations go into the Refinerys set with the "refineryspace" icon.
            List<Location> plocs = this.dh.getrefinerlocs();
            for (Location ploc : plocs)
            {
                if (this.config.checkworld(ploc.getWorld().getName()))
                {
                    for (String map : this.config.getMaps(ploc.getWorld().getName()))
                    {
                        int x = ploc.getBlockX();
                        int y = ploc.getBlockY();
                        int z = ploc.getBlockZ();
                        // Example: block 5/60/8 in world "w", map "m" gives "Refinery_5-60-8_w_m".
                        String key = "Refinery_" + x + "-" + y + "-" + z + "_" + ploc.getWorld().getName() + "_" + map;
                        BlueMapMap bmw = pl.getmap(map);
                        POIMarker pm = this.Refinerys.createPOIMarker(key, bmw, x, y, z);
                        LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
                        makebaloondata.put("data/Location:", x + "/" + y + "/" + z + "/" + ploc.getWorld().getName());
                        String lab = this.pl.makelocballoonlong(makebaloondata, "Refinery");
                        pm.setIcon(pl.getIcon("refineryspace"), 16, 32);
                        pm.setLabel(lab);
                    }
                }
            }
        }

        if (this.config.getsetting("showOxygenCompressors"))
        {
            // Oxygen compressor locations go into the OxygenCompressors set with the "oxygenspace"
            // icon.
            List<Location> plocs = this.dh.getoxygenlocs();
            for (Location ploc : plocs)
            {
                if (this.config.checkworld(ploc.getWorld().getName()))
                {
                    for (String map : this.config.getMaps(ploc.getWorld().getName()))
                    {
                        int x = ploc.getBlockX();
                        int y = ploc.getBlockY();
                        int z = ploc.getBlockZ();
                        // The key prefix here is "OxygenCompressors_", while the balloon title is
                        // "OxygenCompressor".
                        String key = "OxygenCompressors_" + x + "-" + y + "-" + z + "_" + ploc.getWorld().getName() + "_" + map;
                        BlueMapMap bmw = pl.getmap(map);
                        POIMarker pm = this.OxygenCompressors.createPOIMarker(key, bmw, x, y, z);
                        LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
                        makebaloondata.put("data/Location:", x + "/" + y + "/" + z + "/" + ploc.getWorld().getName());
                        String lab = this.pl.makelocballoonlong(makebaloondata, "OxygenCompressor");
                        pm.setIcon(pl.getIcon("oxygenspace"), 16, 32);
                        pm.setLabel(lab);
                    }
                }
            }
        }

        // Setting names are read exactly as written, including "ShowLaunchPads" and
        // "showRefiners".
        if (this.config.getsetting("ShowLaunchPads"))
        {
            // Launch pad locations go into the launchpads set with the "launchpadspace" icon.
            List<Location> plocs = this.dh.getlaunchpadlocations();
            for (Location ploc : plocs)
            {
                if (this.config.checkworld(ploc.getWorld().getName()))
                {
                    for (String map : this.config.getMaps(ploc.getWorld().getName()))
                    {
                        int x = ploc.getBlockX();
                        int y = ploc.getBlockY();
                        int z = ploc.getBlockZ();
                        String key = "Launchpad_" + x + "-" + y + "-" + z + "_" + ploc.getWorld().getName() + "_" + map;
                        BlueMapMap bmw = pl.getmap(map);
                        // Example: block 0/80/0 in world "w", map "m" gives
                        // "Launchpad_0-80-0_w_m".
                        POIMarker pm = this.launchpads.createPOIMarker(key, bmw, x, y, z);
                        LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
                        makebaloondata.put("data/Location:", x + "/" + y + "/" + z + "/" + ploc.getWorld().getName());
                        String lab = this.pl.makelocballoonlong(makebaloondata, "LaunchPad");
                        pm.setIcon(pl.getIcon("launchpadspace"), 16, 32);
                        pm.setLabel(lab);
                    }
                }
            }
        }
        // A failed save is only printed; the rebuilt sets stay in memory.
        try
        {
            // One save writes all five rebuilt sets together after every kind has been processed.
            MAPI.save();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Builds markers immediately. The repeating task then rebuilds them again on the next tick.
     */
    public void start() throws Exception
    {

        // Needs the configuration and data holder from a successful tryregister; the first build
        // runs on the calling thread before any scheduled run.
        updatemarkers();
        // Scheduling comes after the first build, so the refresh interval logged here applies from
        // the next tick on.
        refreshtimer();

    }

    /**
     * Removes no marker sets; the sets from the last refresh stay registered with the marker API.
     */
    public void Disable()
    {

    }

}
