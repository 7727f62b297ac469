/*
 * Mirrors LandLord claims onto BlueMap as one rectangle per claimed chunk. tryregister looks up
 * the LandLord plugin; start then registers this listener, seeds the land list from online
 * players, draws once and schedules a repeating redraw. The join, claim and unclaim handlers keep
 * the shared lands list current. Each updatemarkers run throws away the whole marker set and
 * rebuilds it from that list, so changes show up only at the next run.
 */
package com.raltador.BME.Modules;

import biz.princeps.landlord.api.ILandLord;
import biz.princeps.landlord.api.IOwnedLand;
import biz.princeps.landlord.api.events.LandPostClaimEvent;
import biz.princeps.landlord.api.events.LandUnclaimEvent;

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
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MCGLandLord implements Listener {
    /**
     * Marker set from the last rebuild. It is null until the first updatemarkers, which uses that
     * to decide whether an older set must be removed before a new one is created.
     */
    private MarkerSet LLclaims;
    private BMECore pl;
    private Logger log = Logger.getLogger("Plugin");
    private MCGModuleConfiguration config;
    private ILandLord api;
    /**
     * Lands to draw. Every method that touches the list first creates an empty one when it is
     * null, so handlers that fire before start still work.
     */
    List<IOwnedLand> lands;

    public MCGLandLord(BMECore plu) {
        this.pl = plu;
    }

    /**
     * Returns true only when the server has a plugin named "Landlord" that casts to ILandLord. A
     * missing plugin, a wrong type or missing LandLord classes each log a warning and return
     * false. The module config is created before the lookup, so it exists even when registration
     * fails.
     */
    public boolean tryregister() throws Exception {
        this.config = new MCGModuleConfiguration(this.pl, "LandLord");
        try {
            // The cast throws ClassCastException when a plugin of another type holds this name;
            // getPlugin returns null when none does.
            this.api = (ILandLord)this.pl.getServer().getPluginManager().getPlugin("Landlord");
            if (this.api != null) {
                return true;
            }
            this.log.warning("[MCGBME] Cannot load LandLord is it enabled?");
            return false;
        } catch (ClassCastException e) {
            this.log.warning("[MCGBME] Cannot load LandLord is it enabled?");
            this.log.warning("[MCGBME] " + e.getCause());
            this.log.warning("[MCGBME] " + e.getMessage());
            this.log.warning("[MCGBME] " + e.getStackTrace());
            return false;
        } catch (NoClassDefFoundError e) {
            this.log.warning("[MCGBME] Cannot load LandLord is it enabled?");
            return false;
        }

    }

    /**
     * Needs config set by tryregister. The task starts with delay 0, so updatemarkers runs at once
     * and then every refreshtime() ticks on the main server thread.
     */
    public void claimtimer() {
        this.log.info("[MCGBME] LandLord manager loaded (updates every " + this.config.refreshinseconds() + ")");
            Bukkit.getScheduler().scheduleSyncRepeatingTask(this.pl, new Runnable() {
                public void run() {
                    MCGLandLord.this.updatemarkers();
                }
            }, 0L, this.config.refreshtime());
    }

    /**
     * Adds the joining player's regions from LandLord's WorldGuard manager. Lands already in the
     * list are skipped, so a rejoin adds no duplicates.
     */
    @EventHandler
    public void plj(PlayerJoinEvent e) {
        for (IOwnedLand ownedLand : this.api.getWGManager().getRegions(e.getPlayer().getUniqueId())) {
            if (this.lands == null)
                this.lands = new ArrayList<>();
            if (!this.lands.contains(ownedLand))
                this.lands.add(ownedLand);
        }
    }

    /**
     * With MONITOR priority and ignoreCancelled, only claims that went through are recorded. The
     * land is appended without a contains check.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onLandPostClaimEvent(LandPostClaimEvent event) {
        if (this.lands == null)
            this.lands = new ArrayList<>();
        this.lands.add(event.getLand());
    }

    /**
     * Removes the unclaimed land by IOwnedLand equality; its marker disappears at the next
     * rebuild.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onLandUnclaimEvent(LandUnclaimEvent event) {
        if (this.lands == null)
            this.lands = new ArrayList<>();
        if (this.lands.contains(event.getLand()))
            this.lands.remove(event.getLand());
    }

    /**
     * Rebuilds from scratch: removes the previous set by its configured id, creates a new one,
     * adds a marker for each land on each configured map of that land's world, then saves. Lands
     * in worlds the config does not enable get no marker.
     */
    public void updatemarkers() {
        MarkerAPI MAPI = this.pl.getmapi();
        if (this.lands == null)
            this.lands = new ArrayList<>();
        String s1 = this.config.getSet();
        if (this.LLclaims != null)
            MAPI.removeMarkerSet(s1);
        this.LLclaims = MAPI.createMarkerSet(s1);
        for (IOwnedLand land : this.lands) {
            // Texts from LandLord are HTML-escaped before they go into the balloon label; null
            // values pass through unchanged.
            String enter = escapeHtml(land.getGreetMessage());
            String leave = escapeHtml(land.getFarewellMessage());
            String name = escapeHtml(land.getName());
            String owner = escapeHtml(land.getOwnersString());
            String members = escapeHtml(land.getMembersString());
            World w = land.getChunk().getWorld();
            // Chunk coordinates times 16 give the block corner. For example, chunk (-2, 3) gives x
            // -32 to -16 and z 48 to 64, and each upper bound lies one past the last block.
            double x1 = (land.getChunk().getX() * 16);
            double z1 = (land.getChunk().getZ() * 16);
            double x2 = x1 + 16.0D;
            double z2 = z1 + 16.0D;
            if (this.config.checkworld(w.getName()))
                for (String map : this.config.getMaps(w.getName())) {
                    BlueMapMap bmw = this.pl.getmap(map);
                    Shape s = Shape.createRect(x1, z1, x2, z2);
                    // Insertion order sets the row order in the balloon: Owner, Entry, Farewell,
                    // Name, Members. Each row appears only when its show setting is on.
                    LinkedHashMap<String, String> makebaloondata2 = new LinkedHashMap<>();
                    if (this.config.getsetting("showOwner"))
                        makebaloondata2.put("data/Owner:", owner);
                    if (this.config.getsetting("showEntry"))
                        makebaloondata2.put("data/Entry:", enter);
                    if (this.config.getsetting("showExit"))
                        makebaloondata2.put("data/Farewell:", leave);
                    if (this.config.getsetting("showName"))
                        makebaloondata2.put("data/Name:", name);
                    if (this.config.getsetting("showMembers"))
                        makebaloondata2.put("data/Members:", members);
                    // The id is built from the chunk x and z, the world and the map.
                    ShapeMarker m = this.LLclaims.createShapeMarker("LLC_" + land.getChunk().getX() + "_" + land.getChunk().getZ() + "_" + w.getName() + "_" + map, bmw, s, this.config.getylevel());
                    String lab = this.pl.makelocballoonlong(makebaloondata2, "LandLord Claim");
                    m.setLabel(lab);
                    m.setColors(this.config.getColor("stroke"), this.config.getColor("fill"));
                }
        }
        // A failed save is only printed and the method returns normally. The next timer run
        // rebuilds everything and saves again.
        try {
            MAPI.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call only after tryregister returned true, since this uses api and config. The steps run in
     * order: register the listener, seed the list, draw once, then start the timer.
     */
    public void start() throws Exception {
        Bukkit.getPluginManager().registerEvents(this, this.pl);
        // Takes in the lands of the players already online, as their join would.
        this.lands = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers())
            this.lands.addAll(this.api.getWGManager().getRegions(p.getUniqueId()));
        updatemarkers();
        claimtimer();
    }

    /**
     * Replaces the five HTML-special characters, and null passes through. For example, a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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

    /**
     * Does nothing; the marker set is left as it is.
     */
    public void Disable() {
    }
}
