/*
 * Draws every Residence claim and its subzones as rectangle markers on BlueMap maps, and keeps a
 * YAML list of residences that are left off the map. The order of calls is fixed: the constructor
 * loads residence.yml, tryregister looks up the Residence plugin and the module config, then start
 * creates the marker set and schedules updateregions to repeat. Each update rebuilds the whole
 * marker set from the live residences, skips those named in the stored "rdata" list, and purges
 * list entries that no longer match any residence. savedata, removedata and checkdata read and
 * write that list, and updateregions reads it through checkdata.
 */
package com.raltador.BME.Modules;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.economy.TransactionManager;
import com.bekvon.bukkit.residence.economy.rent.RentManager;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.CuboidArea;
import com.bekvon.bukkit.residence.protection.ResidenceManager;
import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class MCGResidence
{

    /**
     * Marker set holding every residence shape; updateregions discards it and creates a new one on
     * each run.
     */
    private MarkerSet resset;
    private BMECore pl;
    private Logger log = Logger.getLogger("Plugin");
    private MCGModuleConfiguration config;
    /**
     * In-memory copy of moduledata/residence.yml. Its "rdata" list names residences that are not
     * drawn, and every change is saved back to the same file.
     */
    private FileConfiguration residencedata;
    /**
     * The Residence plugin and its managers below are assigned only when tryregister finds the
     * plugin.
     */
    private Residence p;
    private RentManager rentm;
    private TransactionManager transm;
    private ResidenceManager rmanager;

    /**
     * Bukkit's loadConfiguration gives an empty configuration when the file does not exist yet, so
     * the first save creates it.
     */
    public MCGResidence(BMECore plu)
    {
        this.pl = plu;
        File f = new File(this.pl.getDataFolder() + "/moduledata/residence.yml");
        this.residencedata = YamlConfiguration.loadConfiguration(f);
    }

    /**
     * Returns true once the module config exists, even when the Residence plugin is absent and the
     * managers stay null. It returns false only when loading a Residence class fails.
     */
    public boolean tryregister() throws Exception
    {
        try
        {
            PluginManager pm = this.pl.getServer().getPluginManager();
            // The cast needs the Residence classes at runtime, which is why their absence surfaces
            // as NoClassDefFoundError rather than an ordinary exception.
            this.p = (Residence) pm.getPlugin("Residence");
            // If the plugin is present, grab the API
            if (this.p != null)
            {
                this.rentm = p.getRentManager();
                this.transm = p.getTransactionManager();
                this.rmanager = p.getResidenceManager();
            }
            // The config is built here, so tryregister must run before claimtimer, start or
            // updateregions, which all read it.
            this.config = new MCGModuleConfiguration(this.pl, "Residence");
            return true;
        }
        catch (NoClassDefFoundError e)
        {
            log.warning("Cannot load Residence is it enabled?");
            log.warning(e.toString());
            return false;
        }

    }

    /**
     * Needs config from tryregister; the logged refresh is in seconds, while the scheduler period
     * below comes from refreshtime().
     */
    public void claimtimer()
    {
        log.info("[MCGBE] - Residence manager loaded (updates every " + this.config.refreshinseconds() + ")");
        // The synchronous scheduler runs updateregions on the server thread, with no initial
        // delay, so the first redraw happens on the next tick.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this.pl, new Runnable() {
            public void run()
            {
                updateregions();

            }
        }, 0L, this.config.refreshtime());
    }

    // Entries are stored as "<createtime>_<name>_<issubzone>"
    public void savedata(Long datetime, String name, boolean sub)
    {
        if (this.residencedata.isSet("rdata"))
        {
            List<String> rdat = this.residencedata.getStringList("rdata");
            // Adding the same key twice is a no-op, so the list never holds duplicates.
            if (!rdat.contains(datetime + "_" + name + "_" + sub))
            {
                rdat.add(datetime + "_" + name + "_" + sub);
                this.residencedata.set("rdata", rdat);
                try
                {
                    // A failed save is ignored, so the new entry then exists only in memory.
                    this.residencedata.save(new File(this.pl.getDataFolder() + "/moduledata/residence.yml"));
                }
                catch (IOException e)
                {
                }
            }
        }
        else
        {
            // The first entry creates the "rdata" list.
            List<String> rdat = new ArrayList<String>();
            rdat.add(datetime + "_" + name + "_" + sub);
            this.residencedata.set("rdata", rdat);
            try
            {
                this.residencedata.save(new File(this.pl.getDataFolder() + "/moduledata/residence.yml"));
            }
            catch (IOException e)
            {
            }
        }

    }

    /**
     * Removes one exclusion entry and saves; if the entry or the list is absent, nothing changes
     * and nothing is written.
     */
    public void removedata(Long datetime, String name, boolean sub)
    {
        if (this.residencedata.isSet("rdata"))
        {
            List<String> rdat = this.residencedata.getStringList("rdata");
            if (rdat.contains(datetime + "_" + name + "_" + sub))
            {
                rdat.remove(datetime + "_" + name + "_" + sub);
                this.residencedata.set("rdata", rdat);
                try
                {
                    this.residencedata.save(new File(this.pl.getDataFolder() + "/moduledata/residence.yml"));
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * True when the residence is excluded from the map. For example, a residence "home" with
     * create time 1234 that is not a subzone matches the entry "1234_home_false".
     */
    public boolean checkdata(Long datetime, String name, boolean sub)
    {
        if (this.residencedata.isSet("rdata"))
        {
            List<String> rdat = this.residencedata.getStringList("rdata");
            if (rdat.contains(datetime + "_" + name + "_" + sub)) return true;
            else return false;
        }
        return false;
    }

    /**
     * Rebuilds every marker from scratch and prunes stale exclusion entries, then saves the marker
     * API state.
     */
    public void updateregions()
    {
        List<String> datalist = new ArrayList<String>();
        List<String> newlist = new ArrayList<String>();
        // datalist starts as every stored entry. Each entry that matches a live residence is
        // removed from it, so only stale entries are left for the purge.
        if (this.residencedata.isSet("rdata")) datalist = this.residencedata.getStringList("rdata");
        MarkerAPI MAPI = this.pl.getmapi();
        // The set is removed and created again on every run, so deleted residences disappear.
        if (this.resset != null) MAPI.removeMarkerSet(config.getSet());
        // The new set is empty, so only shapes drawn in this run appear.
        this.resset = MAPI.createMarkerSet(config.getSet());

        Map<String, ClaimedResidence> claims = this.rmanager.getResidences();
        // For each online player, a list of tags is passed to the player tagger under the
        // "Residence" key. The list stays empty unless PTZoneCount is enabled.
        if (pl.playerTaggerenabled)
        {
            for (Player pxs : Bukkit.getOnlinePlayers())
            {
                List<String> totag = new ArrayList<String>();
                if (config.getsetting("PTZoneCount"))
                {
                    // Example: a player owning 3 zones gets "Zone Count#3".
                    totag.add("Zone Count#" + this.rmanager.getOwnedZoneCount(pxs.getName()));
                }
                pl.PM.setdata(pxs, totag, "Residence");
            }
        }
        // With no residences at all, both drawing and the purge are skipped, and only the marker
        // save below runs.
        if (claims.size() > 0)
        {
            for (ClaimedResidence c : claims.values())
            {
                // The entries of its subzones are kept out of the purge too, also where the
                // residence is skipped or in a world not enabled, so its subzones are not visited.
                for (ClaimedResidence subc : c.getSubzones()) datalist.remove(subc.getCreateTime() + "_" + subc.getName() + "_" + subc.isSubzone());
                // A residence listed in "rdata" gets no markers, and neither do any of its
                // subzones.
                if (!checkdata(c.getCreateTime(), c.getName(), c.isSubzone()))
                {
                    // Residences in worlds the config does not enable are skipped without markers.
                    if (config.checkworld(c.getMainArea().getWorld().getName()))
                    {
                        LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
                        LinkedHashMap<String, String> submakebaloondata = new LinkedHashMap<String, String>();
                        String name = c.getName();
                        String bankbal = c.getBank().getStoredMoneyFormated();
                        boolean isrented = this.rentm.isRented(c);
                        boolean isforrent = this.rentm.isForRent(c);
                        boolean isforsale = this.transm.isForSale(c);
                        String enter = c.getEnterMessage();
                        String leave = c.getLeaveMessage();
                        // The default colors apply unless one of the status blocks below replaces
                        // them.
                        Color regcolor = this.config.getColor("fill", "default");
                        Color stronecolor = this.config.getColor("stroke", "default");
                        if (this.config.getsetting("showenter")) makebaloondata.put("data/Entry:", escapeHtml(enter));
                        if (this.config.getsetting("showleave")) makebaloondata.put("data/Exit:", escapeHtml(leave));
                        if (this.config.getsetting("showname")) makebaloondata.put("data/Name:", escapeHtml(name));
                        if (this.config.getsetting("showbank")) makebaloondata.put("data/Bank Balance:", escapeHtml(bankbal));
                        // The three status blocks run in order, and each one overwrites the colors
                        // and the "data/costs:" value. For a residence that is rented and also for
                        // sale, the for-sale colors win and costs shows the sale amount. Because
                        // the map is a LinkedHashMap, costs keeps the position where it was first
                        // inserted.
                        if (this.config.getsetting("showrented") && isrented)
                        {
                            String player = this.rentm.getRentingPlayer(c);
                            int cost = this.rentm.getCostOfRent(c);
                            makebaloondata.put("head/Being Rented:", "");
                            makebaloondata.put("data/rented by:", escapeHtml(player));
                            makebaloondata.put("data/costs:", String.valueOf(cost));
                            regcolor = this.config.getColor("fill", "rented");
                            stronecolor = this.config.getColor("stroke", "rented");
                        }
                        if (this.config.getsetting("showforrent") && isforrent)
                        {
                            String cost = Integer.toString(this.rentm.getCostOfRent(c));
                            String days = Integer.toString(this.rentm.getRentDays(c));
                            makebaloondata.put("head/For Rent:", "");
                            makebaloondata.put("data/Days:", days);
                            makebaloondata.put("data/costs:", cost);
                            regcolor = this.config.getColor("fill", "forrent");
                            stronecolor = this.config.getColor("stroke", "forrent");
                        }
                        if (this.config.getsetting("showforsale") && isforsale)
                        {
                            int cost = this.transm.getSaleAmount(c);
                            makebaloondata.put("head/For Sale:", "");
                            makebaloondata.put("data/costs:", String.valueOf(cost));
                            regcolor = this.config.getColor("fill", "forsale");
                            stronecolor = this.config.getColor("stroke", "forsale");
                        }
                        // One label is built per residence and shared by every marker drawn for
                        // it.
                        String lab = this.pl.makelocballoonlong(makebaloondata, "Residence Info");
                        Map<String, CuboidArea> a = c.getAreaMap();
                        // One marker is drawn per enabled map of the residence's world for each
                        // cuboid area, so a residence with 2 areas on 3 maps gets 6 markers.
                        for (String map : this.config.getMaps(c.getMainArea().getWorld().getName()))
                        {
                            for (CuboidArea x : a.values())
                            {
                                Location low = x.getLowLocation();
                                Location high = x.getHighLocation();
                                int x1 = low.getBlockX();
                                int x2 = high.getBlockX();
                                int z1 = low.getBlockZ();
                                int z2 = high.getBlockZ();
                                // The key combines the area's low corner, the residence name and
                                // the map name. Two areas that share all of these would share one
                                // key.
                                String key = "Res_" + x1 + "_" + z1 + "_" + c.getName() + "_" + map;
                                BlueMapMap bmw = this.pl.getmap(map);
                                // The rectangle uses only block X and Z from the low and high
                                // corners; the height comes from getylevel().
                                Shape s = Shape.createRect(x1, z1, x2, z2);
                                ShapeMarker m = this.resset.createShapeMarker(key, bmw, s, this.config.getylevel());
                                m.setColors(stronecolor, regcolor);
                                m.setLabel(lab);
                            }
                        }
                        // Subzones are visited only here, so they are drawn only when their parent
                        // residence was drawn.
                        List<ClaimedResidence> subz = c.getSubzones();
                        for (ClaimedResidence subc : subz)
                        {
                            if (!checkdata(subc.getCreateTime(), subc.getName(), subc.isSubzone()))
                            {
                                boolean subisrented = this.rentm.isRented(subc);
                                boolean subisforrent = this.rentm.isForRent(subc);
                                boolean subisforsale = this.transm.isForSale(subc);
                                // The balloon shows the name the parent gives this subzone, and
                                // only the name and status rows, without the entry, exit or bank
                                // rows.
                                name = c.getSubzoneNameByRes(subc);
                                // Colors and balloon data are reset for each subzone so one
                                // subzone's status does not carry over to the next.
                                regcolor = this.config.getColor("fill", "default");
                                stronecolor = this.config.getColor("stroke", "default");
                                submakebaloondata.clear();
                                if (this.config.getsetting("showname")) submakebaloondata.put("data/Name:", escapeHtml(name));
                                if (this.config.getsetting("showrented") && subisrented)
                                {
                                    String player = this.rentm.getRentingPlayer(subc);
                                    int cost = this.rentm.getCostOfRent(subc);
                                    submakebaloondata.put("head/Being Rented:", "");
                                    submakebaloondata.put("data/rented by:", escapeHtml(player));
                                    submakebaloondata.put("data/costs:", String.valueOf(cost));
                                    regcolor = this.config.getColor("fill", "rented");
                                    stronecolor = this.config.getColor("stroke", "rented");
                                }
                                if (this.config.getsetting("showforrent") && subisforrent)
                                {
                                    String cost = Integer.toString(this.rentm.getCostOfRent(subc));
                                    String days = Integer.toString(this.rentm.getRentDays(subc));
                                    submakebaloondata.put("head/For Rent:", "");
                                    submakebaloondata.put("data/Days:", days);
                                    submakebaloondata.put("data/costs:", cost);
                                    regcolor = this.config.getColor("fill", "forrent");
                                    stronecolor = this.config.getColor("stroke", "forrent");
                                }
                                if (this.config.getsetting("showforsale") && subisforsale)
                                {
                                    int cost = this.transm.getSaleAmount(subc);
                                    submakebaloondata.put("head/For Sale:", "");
                                    submakebaloondata.put("data/costs:", String.valueOf(cost));
                                    regcolor = this.config.getColor("fill", "forsale");
                                    stronecolor = this.config.getColor("stroke", "forsale");
                                }
                                Map<String, CuboidArea> suba = subc.getAreaMap();
                                String sublab = this.pl.makelocballoonlong(submakebaloondata, "(S) Residence Info");
                                // Subzones are drawn on the maps of the parent's main-area world.
                                for (String map : this.config.getMaps(c.getMainArea().getWorld().getName()))
                                {
                                    for (CuboidArea subx : suba.values())
                                    {
                                        Location sublow = subx.getLowLocation();
                                        Location subhigh = subx.getHighLocation();
                                        int subx1 = sublow.getBlockX();
                                        int subx2 = subhigh.getBlockX();
                                        int subz1 = sublow.getBlockZ();
                                        int subz2 = subhigh.getBlockZ();
                                        String subkey = "Res_" + subx1 + "_" + subz1 + "_" + subc.getName() + "_" + map;
                                        BlueMapMap subbmw = this.pl.getmap(map);
                                        Shape ss = Shape.createRect(subx1, subz1, subx2, subz2);
                                        ShapeMarker m = this.resset.createShapeMarker(subkey, subbmw, ss, this.config.getylevel());
                                        m.setColors(stronecolor, regcolor);
                                        m.setLabel(sublab);
                                    }
                                }
                            }
                            else
                            {
                                datalist.remove(subc.getCreateTime() + "_" + subc.getName() + "_" + subc.isSubzone());
                            }
                        }
                    }
                }
                else
                {
                    // An excluded residence still exists, so its entry is kept out of the purge.
                    datalist.remove(c.getCreateTime() + "_" + c.getName() + "_" + c.isSubzone());
                }
            }
            // Whatever is left in datalist no longer matches an existing residence and is purged
            if (datalist.size() > 0 && this.residencedata.isSet("rdata"))
            {
                // The purge works on a fresh read of the stored list and removes every stale entry
                // from it in a single pass.
                newlist = this.residencedata.getStringList("rdata");
                newlist.removeAll(datalist);
                this.residencedata.set("rdata", newlist);
                try
                {
                    this.residencedata.save(new File(this.pl.getDataFolder() + "/moduledata/residence.yml"));
                }
                catch (IOException e)
                {
                }
            }
        }
        try
        {
            // Runs after every update, even when there are no residences, so the emptied marker
            // set is saved too.
            MAPI.save();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
    }

    /**
     * Escapes the five HTML-special characters for balloon labels. Null passes through unchanged.
     * Example: "<b>&" becomes "&lt;b&gt;&amp;".
     */
    private static String escapeHtml(String s)
    {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray())
        {
            switch (ch)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Requires tryregister first, because both config and the marker API come from there.
     */
    public void start() throws Exception
    {

        MarkerAPI MAPI = this.pl.getmapi();
        // Setting resset here makes the first scheduled run remove this set and create a new one,
        // instead of calling createMarkerSet on an id that is already in use.
        this.resset = MAPI.createMarkerSet(config.getSet());
        claimtimer();

    }

    /**
     * Removes the residence marker set by its configured id.
     */
    public void Disable()
    {
        MarkerAPI MAPI = this.pl.getmapi();
        MAPI.removeMarkerSet(this.config.getSet());

    }

}
