/*
 * Mirrors UltimateClaims chunk claims onto BlueMap as one square per claimed chunk. Claim and
 * unclaim events update an in-memory cache keyed by "x/z/world" whose values hold
 * "owner/power/members". A repeating task redraws the whole marker set from that cache.
 * tryregister must run first because it loads the module data file and the configuration. start
 * restores the cache from that file, and Disable writes it back as two parallel lists.
 */
package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.songoda.ultimateclaims.UltimateClaims;
import com.songoda.ultimateclaims.api.events.ClaimChunkClaimEvent;
import com.songoda.ultimateclaims.api.events.ClaimChunkUnclaimEvent;
import com.songoda.ultimateclaims.claim.ClaimManager;
import com.songoda.ultimateclaims.member.ClaimMember;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class MCGUltimateClaims implements Listener {

	private BMECore pl;
	private UltimateClaims ucpl;
	
	/**
	 * Chunk cache. Each key is "x/z/world" in chunk coordinates, and each value is
	 * "owner/power/members", with members already escaped and joined by <br>.
	 */
	private HashMap<String, String> idb;
	private ClaimManager cm;
	/**
	 * Module data loaded by tryregister and written back by Disable.
	 */
	private FileConfiguration data;
	
	private MarkerSet ucset;
	
	private MCGModuleConfiguration config;
	
	private Logger log = Logger.getLogger("Plugin");
	

	public MCGUltimateClaims(BMECore plu) {
		pl = plu;
	}
	
	private static String escapeHtml(String text) {
		if(text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()) {
			switch(c) {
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
	 * Returns false when no UltimateClaims plugin is found. Otherwise it loads the stored data and
	 * builds config, which start, Disable and the redraw all need.
	 */
	public boolean tryregister() throws Exception {
        ucpl = (UltimateClaims) Bukkit.getPluginManager().getPlugin("UltimateClaims");

	    if(ucpl == null) {
	    	log.info("[MCGBME] Cannot load UltimateClaims plugin is it enabled?");
	    	return false;
	    }
        
	    data = pl.loadmoduledata("ultimateclaims");
	    config = new MCGModuleConfiguration(pl,"UltimateClaims");
	    return true;
	}
	
	
	public void start() throws Exception {
		cm = ucpl.getClaimManager();
		idb = new HashMap<String,String>();
		Bukkit.getPluginManager().registerEvents(this, pl);
		FileConfiguration claimdata = pl.loadmoduledata("ultimateclaims");
		// Keys and values are saved as two lists paired by index, so entry i of savedkeys goes
		// with entry i of savedowners.
		if (claimdata.isSet("savedkeys")) {
		    List<String> keylist = new ArrayList<String>();
		    List<String> vallist = new ArrayList<String>();
			keylist = claimdata.getStringList("savedkeys");
		    vallist = claimdata.getStringList("savedowners");
		    for(int i=0; i<keylist.size(); i++) {
		    	idb.put(keylist.get(i), vallist.get(i));
		    }
		}
		updatemarkerset();
		claimtimer();
		
	}
	/**
	 * Runs updatemarkerset on the main thread with no initial delay, repeating every
	 * config.refreshtime() ticks.
	 */
	public void claimtimer() {
		log.info("[MCGBE] - UltimateClaims are being tracked! (updates every "+config.refreshinseconds()+")");
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {
			@Override
			public void run() {
				// An empty cache is drawn too, so the last unclaimed chunk leaves the map.
				updatemarkerset();
		  }
		}, 0L, config.refreshtime());
	}
	/**
	 * Flattens the cache into the two parallel lists that start reads back, saves them, and
	 * removes the marker set if one was created.
	 */
	public void Disable() {
		MarkerAPI MAPI = pl.getmapi();
		List<String> keylist = new ArrayList<String>();
	    List<String> vallist = new ArrayList<String>();
		for(String key : idb.keySet()) {
	    	keylist.add(key);
	    	vallist.add(idb.get(key));
	    	
	    }
	    data.set("savedkeys", keylist);
	    data.set("savedowners", vallist);
	    pl.savemoduledata("ultimateclaims", data);
		if(ucset != null) {
			MAPI.removeMarkerSet(config.getSet());
		}
	}
	/**
	 * When the player tagger is on, it first refreshes the claim-count tags of online players. It
	 * then rebuilds the whole set from the cache and saves.
	 */
	public void updatemarkerset() {
		MarkerAPI MAPI = pl.getmapi();
		if(ucset != null) MAPI.removeMarkerSet(config.getSet());
		if(pl.playerTaggerenabled) {
			for(Player pxs : Bukkit.getOnlinePlayers()) {
				List<String> totag = new ArrayList<String>();
				if(config.getsetting("PTClaimcount")) totag.add("Claims#"+cm.getClaims(pxs).size());
				
				pl.PM.setdata(pxs, totag, "UltimateClaims");
			}	
		}
		
		ucset = MAPI.createMarkerSet(config.getSet());
		for(String key : idb.keySet()) {
			String loc = key;
			// split drops trailing empty strings, so a claim stored with no members yields two
			// parts, and the length check below skips the Members row.
			String [] idbval = idb.get(key).split("/");
			String owner = escapeHtml(idbval[0]);
			String power = escapeHtml(idbval[1]);
			String [] coords = loc.split("/");
			// Converts chunk coordinates to block coordinates. For example, the key "2/-1/world"
			// gives a square from x 32 to 48 and z -16 to 0.
			double locx = Double.valueOf(coords[0])*16;
			double locz = Double.valueOf(coords[1])*16;
			double locz2 = locz + 16;
			double locx2 = locx + 16;
			for(String map : config.getMaps(coords[2])) {
				BlueMapMap bmw = pl.getmap(map);
				
				Shape s = Shape.createRect(locx, locz, locx2, locz2);
	            // Each marker ID is the cache key plus the map name, so it is unique per chunk per
	            // map.
	            ShapeMarker m = ucset.createShapeMarker(key + "_" + map, bmw, s , config.getylevel());
	            LinkedHashMap< String , String > makebaloondata = new LinkedHashMap< String , String>();
	            if(config.getsetting("showowner"))	makebaloondata.put("data/Owner:", owner);
	            if(config.getsetting("showpower"))	makebaloondata.put("data/Power:", power);
	            if (config.getsetting("showmembers") && idbval.length > 2) {
		            String members = idbval[2];
	            	makebaloondata.put("data/Members:", members);

	            }
	            String lab = pl.makelocballoonlong(makebaloondata, "ClaimInfo");
	            m.setColors( config.getColor("stroke") ,config.getColor("fill"));
	            m.setLabel(lab);
			}
		}
	    try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Keeps the cached chunk claims in sync with claim and unclaim events
	@EventHandler
	public void claimremove(ClaimChunkUnclaimEvent e) {
		if(config.checkworld(e.getChunk().getWorld().getName())) {
			Chunk c = e.getChunk();
			int x = c.getX();
			int z = c.getZ();
			String id = x+"/"+z+"/"+c.getWorld().getName();
			if(idb.containsKey(id)) idb.remove(id);

		}
	}
	@EventHandler
	public void claimcreate(ClaimChunkClaimEvent e) {
		if(config.checkworld(e.getChunk().getWorld().getName())) {
			Chunk c = e.getChunk();
			int x = c.getX();
			int z = c.getZ();
			String id = x+"/"+z+"/"+c.getWorld().getName();
			// A chunk is cached only when the claim manager reports it as claimed. Otherwise any
			// stored entry for it is dropped.
			if(cm.hasClaim(c)) {
				String owner = e.getClaim().getName();
				String Power = e.getClaim().getPowercellTimeRemaining();
				String memberlist = "";
				for(ClaimMember cmx : e.getClaim().getMembers()) {
					memberlist = memberlist + escapeHtml(cmx.getName()) + "<br>";
				}
				// An existing entry is rewritten only when its stored value differs from the owner
				// name, ignoring case.
				if(idb.containsKey(id)) {
					if(!idb.get(id).equalsIgnoreCase(owner)) {
						idb.remove(id);
						idb.put(id, owner+"/"+Power+"/"+memberlist);
					}
				} else {
					idb.put(id, owner+"/"+Power+"/"+memberlist);
				}	
			} else {
				if(idb.containsKey(id)) idb.remove(id);
			}
		}
	}
}
