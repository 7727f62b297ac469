/*
 * Shows each tracked online player as a point marker with an icon and an HTML label on every
 * BlueMap map configured for that player's world. The constructor loads the config, tracks the
 * players already online and starts a repeating task that calls processplayers. The join and quit
 * handlers add players to playerdata and drop them from it. Other code supplies label rows through
 * setdata and remdata, keyed by player and a type string; each type becomes one header and one
 * block of table rows in the balloon. Marker ids follow "MCGP_" + UUID + "_" + map, and both the
 * updater and remmarkers match on that pattern.
 */
package com.raltador.BME.Modules;

import com.flowpowered.math.vector.Vector3d;
import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.Marker;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class MCGPlayerTracker implements Listener {
    private Logger log;
    private MCGModuleConfiguration config;
    /**
     * For each player, maps a data type to the HTML table rows built by setdata. A player counts
     * as tracked exactly when they are a key here; the key is the Player object itself.
     */
    private HashMap<Player, HashMap<String, String>> playerdata;
    private BMECore pl;
    /**
     * Reassigned from createMarkerSet with the configured set id on each update and on each quit.
     */
    private MarkerSet playermarkers;

    /**
     * The debugmode field initializer runs before this body, so setting it to true here stays in
     * effect. Only the presence of the "debugme" key is checked, not its value. start is called
     * last, so the timer begins as soon as the object is constructed.
     */
    public MCGPlayerTracker(BMECore bmeCore) {
        this.pl = bmeCore;
        this.config = new MCGModuleConfiguration(this.pl, "MCGPlayerMarkers");
        this.log = this.pl.getLogger();
        this.playerdata = new HashMap<>();
        if (this.pl.getConfig().isSet("debugme"))
            debugmode = true;
        if (this.config == null)
            this.log.warning("Cannot load config!");
        if (this.debugmode)
            this.log.info("MCGPT Debugmode activated");
        // Takes in the players already online, as their join would.
        for (Player p : Bukkit.getOnlinePlayers()) {
            this.pl.addiconforplayer(p);
            addplayer(p);
        }
        start();
    }

    /**
     * Does nothing for untracked players. This removes only data; quit removes the markers
     * separately.
     */
    public void remplayer(Player p) {
        if (checkplayer(p)) {
            this.playerdata.remove(p);
            if (this.debugmode)
                this.log.info("MCGPT > Player removed > " + p.getName());
        }
    }

    public boolean checkplayer(Player p) {
        return this.playerdata.containsKey(p);
    }

    /**
     * Puts a fresh empty map, which discards any data the player already had. The join handler
     * checks first to avoid that.
     */
    public void addplayer(Player p) {
        this.playerdata.put(p, new HashMap<>());
        if (this.debugmode)
            this.log.info("MCGPT > Player added: " + p.getName());
    }

    /**
     * Builds one table row with a bold title cell and a data cell, each spanning two columns. The
     * four colors are reread from the plugin config on every call as r, g, b, a ints passed to
     * csscolor. Title and data are inserted as given, without escaping.
     */
    public String generateinforow(String title, String data) {
        String headercolor = this.pl.csscolor(this.pl.getConfig().getInt("Settings.Style.datatitle.backcolor.r"),
                this.pl.getConfig().getInt("Settings.Style.datatitle.backcolor.g"),
                this.pl.getConfig().getInt("Settings.Style.datatitle.backcolor.b"),
                this.pl.getConfig().getInt("Settings.Style.datatitle.backcolor.a"));
        String datacolor = this.pl.csscolor(this.pl.getConfig().getInt("Settings.Style.data.backcolor.r"),
                this.pl.getConfig().getInt("Settings.Style.data.backcolor.g"),
                this.pl.getConfig().getInt("Settings.Style.data.backcolor.b"),
                this.pl.getConfig().getInt("Settings.Style.data.backcolor.a"));
        String datatextcolor = this.pl.csscolor(this.pl.getConfig().getInt("Settings.Style.data.textcolor.r"),
                this.pl.getConfig().getInt("Settings.Style.data.textcolor.g"),
                this.pl.getConfig().getInt("Settings.Style.data.textcolor.b"),
                this.pl.getConfig().getInt("Settings.Style.data.textcolor.a"));
        String headertextcolor = this.pl.csscolor(this.pl.getConfig().getInt("Settings.Style.datatitle.textcolor.r"),
                this.pl.getConfig().getInt("Settings.Style.datatitle.textcolor.g"),
                this.pl.getConfig().getInt("Settings.Style.datatitle.textcolor.b"),
                this.pl.getConfig().getInt("Settings.Style.datatitle.textcolor.a"));
        return "<tr><td style=\"background-color:" + headercolor + "; color:" + headertextcolor + ";\" colspan=\"2\"><b>" + title + "</b></td><td style=\"background-color:" + datacolor + "; color:" + datatextcolor + ";\" colspan=\"2\">" + data + "</td></tr>";
    }

    @EventHandler
    public void plj(PlayerJoinEvent e) {
        // The icon is set up on every join, but the data entry is added only when missing, so a
        // player who is already tracked keeps their rows.
        this.pl.addiconforplayer(e.getPlayer());
        if (!checkplayer(e.getPlayer()))
            addplayer(e.getPlayer());
    }

    /**
     * Stops tracking the player, then removes their markers on every map, since the keep list is
     * empty. It saves only when at least one marker was removed.
     */
    @EventHandler
    public void plq(PlayerQuitEvent e) {
        remplayer(e.getPlayer());
        MarkerAPI MAPI = this.pl.getmapi();
        String s1 = this.config.getSet();
        this.playermarkers = MAPI.createMarkerSet(s1);
        if (this.playermarkers != null && remmarkers(e.getPlayer(), new ArrayList<>())) {
            try {
                MAPI.save();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes the player's markers, one a map with the id "MCGP_" + UUID + "_" + map, but those on
     * the maps kept. Returns true when one was removed.
     */
    private boolean remmarkers(Player p, List<String> keep) {
        boolean removed = false;
        // Loops over a copy so that removeMarker can change the set during the loop.
        for (Marker m : new ArrayList<>(this.playermarkers.getMarkers())) {
            if (m.getId().startsWith("MCGP_" + p.getUniqueId().toString() + "_") && !keep.contains(m.getMap().getId()))
                removed |= this.playermarkers.removeMarker(m.getId());
        }
        return removed;
    }

    /**
     * Each entry of the form "title#data" becomes one row, and entries without '#' are skipped.
     * split with limit -1 keeps trailing empty strings, so "Rank#" gives title "Rank" and empty
     * data, while text after a second '#' is dropped. The joined rows are stored under type and
     * replace that type's earlier rows. Players who are not tracked are ignored.
     */
    public void setdata(Player p, List<String> Data, String type) {
        if (this.debugmode)
            this.log.info("MCGPT > Playerdata being updated " + type);
        if (checkplayer(p)) {
            String endres = "";
            for (int i = 0; i < Data.size(); i++) {
                if (this.debugmode)
                    this.log.info("MCGPT > data parsing " + Data.get(i));
                if (Data.get(i).contains("#")) {
                    String[] d = Data.get(i).split("#", -1);
                    endres = endres + generateinforow(d[0], d[1]);
                }
            }
            HashMap<String, String> currentdata = this.playerdata.get(p);
            currentdata.put(type, endres);
            this.playerdata.put(p, currentdata);
            if (this.debugmode)
                this.log.info("MCGPT > playerdata added " + endres);
        }
    }

    /**
     * Precondition: p must be tracked. For an untracked player, get returns null and the remove
     * call throws NullPointerException.
     */
    public void remdata(Player p, String type) {
        HashMap<String, String> currentdata = this.playerdata.get(p);
        currentdata.remove(type);
        this.playerdata.put(p, currentdata);
    }

    boolean debugmode = false;

    /**
     * Runs on each timer tick and does nothing while the marker API is null. For each tracked
     * player who is online in an enabled world, it clears markers on other worlds' maps, builds
     * the label, and then moves or creates one marker per map. It saves once at the end.
     */
    private void processplayers() {
        MarkerAPI MAPI = this.pl.getmapi();
        if (MAPI != null) {
            if (this.debugmode)
                this.log.info("MCGPT > API Reached loading set");
            String s1 = this.config.getSet();
            if (MAPI.getMarkerSet(s1).isPresent())
                this.playermarkers = MAPI.getMarkerSet(s1).get();
            this.playermarkers = MAPI.createMarkerSet(s1);
            if (this.debugmode)
                this.log.info("MCGPT Running player update");
            // Players in worlds the config does not enable are skipped, so their markers are
            // neither refreshed nor removed here.
            for (Player p : this.playerdata.keySet()) {
                if (this.config.checkworld(p.getWorld().getName()) &&
                        p.isOnline()) {
                    if (this.debugmode)
                        this.log.info("updating player " + p.getName());
                    List<String> maps = this.config.getMaps(p.getWorld().getName());
                    // Markers left on the maps of the world the player came from go.
                    remmarkers(p, maps);
                    LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<>();
                    HashMap<String, String> playerlabel = this.playerdata.get(p);
                    // Each type adds a "head/" entry holding the type name and a "pdata/" entry
                    // holding its rows. playerlabel is a HashMap, so the order of the types in the
                    // balloon is not fixed.
                    for (String key : playerlabel.keySet()) {
                        String value = playerlabel.get(key);
                        makebaloondata.put("head/" + key, key);
                        makebaloondata.put("pdata/" + key, value);
                    }
                    String lab = this.pl.makelocballoonlong(makebaloondata, p.getName());
                    for (String map : maps) {
                        if (this.debugmode)
                            this.log.info("MCGPT updating map with new playerdata > " + p.getName() + " > " + map);
                        BlueMapMap bmw = this.pl.getmap(map);
                        // One marker a map: the id holds the UUID and the map.
                        Optional<Marker> mcx = this.playermarkers.getMarker("MCGP_" + p.getUniqueId().toString() + "_" + map);
                        // A missing marker is created one block above the player's location with
                        // the icon stored under "MCGP_" + UUID. continue skips the update path
                        // below.
                        if (mcx.isEmpty()) {
                            if (this.debugmode)
                                this.log.info("MCGPT new marker created");
                            POIMarker pm = this.playermarkers.createPOIMarker("MCGP_" + p.getUniqueId().toString() + "_" + map, bmw, p
                                    .getLocation().getX(), p.getLocation().getY() + 1.0D, p.getLocation().getZ());
                            pm.setIcon(this.pl.getIcon("MCGP_" + p.getUniqueId().toString()), 0, 0);
                            pm.setLabel(lab);
                            continue;
                        }
                        // For an existing marker only the position and the label change; the icon
                        // set at creation stays.
                        Marker pm = mcx.get();
                        pm.setPosition(new Vector3d(p.getLocation().getX(), p.getLocation().getY() + 1.0D, p
                                .getLocation().getZ()));
                        pm.setLabel(lab);
                        if (this.debugmode)
                            this.log.info("MCGPT updated marker");
                    }
                }
            }
            try {
                MAPI.save();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the interval and schedules processplayers on the main thread, first with no delay and
     * then every refreshtime() ticks.
     */
    private void start() {
        if (this.config == null)
            this.log.info("[MCGBME] Player tracking failed config lost.");
        this.log.info("[MCGBME] Player tracking (updates every " + this.config.refreshinseconds() + ")");
            Bukkit.getScheduler().scheduleSyncRepeatingTask(this.pl, new Runnable() {
                public void run() {
                    MCGPlayerTracker.this.processplayers();
                }
            }, 0L, this.config.refreshtime());
    }
}
