/*
 * Draws KingdomsX kingdom lands on BlueMap as chunk rectangles and kingdom homes as POI markers,
 * and can send online players' kingdom and nation tags to the core's player tagger. tryregister
 * must first build the configuration. start then creates the land set, runs reloadclaims once and
 * schedules it to repeat on the server thread. Each reloadclaims drops both marker sets by their
 * configured names, recreates them, refills them from the kingdom manager and saves the marker
 * API. Disable removes both sets by name.
 */
package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.kingdoms.constants.kingdom.Kingdom;
import org.kingdoms.constants.land.Land;
import org.kingdoms.constants.player.KingdomPlayer;
import org.kingdoms.data.DataHandler;

public class MCGKingdomsX{

	/**
	 * kdset holds the land rectangles and kdset2 holds the home POI markers. A non-null field
	 * means the set may exist, so it is removed before the next rebuild.
	 */
	private MarkerSet kdset;
	private MarkerSet kdset2;
	private BMECore pl;
	 private MCGModuleConfiguration  config;
	 private Logger log = Logger.getLogger("Plugin");
	
	public MCGKingdomsX(BMECore bmeCore) {
		this.pl= bmeCore;
	}
	
	@SuppressWarnings("deprecation")
	public boolean tryregister() throws Exception {
	try {
	   // Checks only that a plugin named Kingdoms is installed, not that it is enabled. The
	   // NoClassDefFoundError catch covers missing Kingdoms classes.
	   Plugin  kd = Bukkit.getPluginManager().getPlugin("Kingdoms");
       if(kd == null) {
          return false;
       }else {
    	   config = new MCGModuleConfiguration(this.pl,"Kingdoms");
    	   return true;
       }
    	 
       	
	}catch(NoClassDefFoundError e) {
		log.warning("Cannot load Kingdoms is it enabled?");
		return false;
	}
	   
	}
	
	/**
	 * On the first call after start, kdset is already set, so the land set made by start is
	 * removed and recreated. kdset2 is still null at that point, so no removal is tried for the
	 * POI set.
	 */
	public void reloadclaims() { 
		MarkerAPI MAPI = pl.getmapi();
	     if(kdset != null) {
	    	 MAPI.removeMarkerSet(config.getSet("kingdoms"));
	    }
	     if(kdset2 != null) {
	    	 MAPI.removeMarkerSet(config.getSet("kingdompoi"));
	    }
	    kdset = MAPI.createMarkerSet(config.getSet("kingdoms"));
	    kdset2 = MAPI.createMarkerSet(config.getSet("kingdompoi"));
        
        List<String> totag = null;
		// Each online player gets a fresh tag list, which is sent even when it is empty.
		if(pl.playerTaggerenabled) {
		    for(Player pxs : Bukkit.getOnlinePlayers()) {
		    	KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(pxs);
		    	totag = new ArrayList<String>();
		    	// The nation rank and nation tags sit inside the PTkingdom check. They appear only
		    	// when PTkingdom is also on, and only for players whose kingdom has a nation.
		    	if(config.getsetting("PTkingdom")) {
			    	if(kp.hasKingdom()) {
			    		totag.add("Kingdom#"+kp.getKingdom().getName());
			    		}
			    	if(kp.hasKingdom()) {
			    		Kingdom k = kp.getKingdom();
			    		if(k.hasNation()) {
			    			if(config.getsetting("PTNationrank")) {
			    				totag.add("NationRank#"+kp.getNationRank().getName());
			    			}
			    			if(config.getsetting("PTNation")) {
								totag.add("Nation#" + k.getNation().getName());
			    			}
			    		}
			    		
			    	
		    	}		
		    	
		        
		    }
	        	 pl.PM.setdata(pxs, totag, "Kingdoms");
		    }
	        
	    }
		for(Kingdom r : DataHandler.get().getKingdomManager().getKingdoms()) {
			Location home = r.getHome();
			String name = r.getName();
			boolean Hasnation = r.hasNation(); 
			// nation stays empty for a kingdom without one, and the balloon then leaves out the
			// Nation row.
			String nation =  "";
			if(Hasnation) { 
			 nation  = r.getNation().getName();
			}
			Double bank = r.getBank();
        	String championtype = r.getChampionType();
        	String king = r.getKing().getOfflinePlayer().getName();
        	String lore = r.getLore();
        	Set<UUID> members = r.getMembers();
			
        	// The world of the first land decides which maps show the home marker
        	if(config.getsetting("showhome") && home != null && !r.getLands().isEmpty()) { 
            	if(config.checkworld(r.getLands().get(0).getLocation().getBukkitWorld().getName())) {
            		for(String map : config.getMaps(r.getLands().get(0).getLocation().getBukkitWorld().getName())) {
            			BlueMapMap bmw = pl.getmap(map);
            			LinkedHashMap<String,String> makebaloondata = new LinkedHashMap<String,String>();
            			
            			// The label uses the home's own world name, which can differ from the
            			// first land's world that picked the maps.
            			makebaloondata.put("data/Location:", home.getBlockX()+"/"+home.getBlockY()+"/"+home.getBlockZ()+"/"+home.getWorld().getName());
            			String lab2 = pl.makelocballoonlong(makebaloondata,"KingdomeHome");
            			// The POI id is "Kingdom: " plus the name and the map, one for each map in
            			// this loop.
            			POIMarker pm = kdset2.createPOIMarker("Kingdom: "+name + "_" + map, bmw, home.getBlockX(), home.getBlockY(), home.getBlockZ()) ;
     	               pm.setIcon(pl.getIcon("towncapital"), 16, 32);
     	              pm.setLabel(lab2);
            		}
            	}
			}
			// Kingdoms with no lands draw no rectangles.
			if(r.getLands().size() >0) {
			    for(Land l : r.getLands()) {
			    	if(config.checkworld(l.getLocation().getBukkitWorld().getName())) { 
			    		for(String map : config.getMaps(l.getLocation().getBukkitWorld().getName())) { 
			    		 // Chunk coordinates to block coordinates
			    		 int x1 = (l.getLocation().getX()*16);
			    		 int z1 = (l.getLocation().getZ()*16);
			    		 // Example: chunk 2/-3 gives x 32..48 and z -48..-32, with the key
			    		 // "KDC_32_-48_48_-32_" plus the map name.
			    		 int x2 = (x1 + 16);
			    		 int z2 = (z1 + 16);
			    		 // The key is built from the bounds and the map only; it contains no world
			    		 // and no kingdom.
			    		 String key = "KDC_"+x1+"_"+z1+"_"+x2+"_"+z2+"_"+map;
			    		 BlueMapMap bmw = pl.getmap(map);
			    		 Shape s  = Shape.createRect(x1, z1, x2, z2);;
			    		 ShapeMarker m = kdset.createShapeMarker(key, bmw, s, config.getylevel());
			    		 LinkedHashMap<String,String> makebaloondata = new LinkedHashMap<String,String>();
			    		 	makebaloondata.put("data/Name:", escapeHtml(name));
							if(config.getsetting("shownation")) {
								if(Hasnation) {
						            makebaloondata.put("data/Nation:", escapeHtml(nation)+"");
								}
							}
							if(config.getsetting("showking")) {
				    		 	// A value appended with "" becomes the text "null" when it is
				    		 	// null. king, bank and champion type are not escaped, while name,
				    		 	// nation and lore are.
				    		 	makebaloondata.put("data/King:", king+"");
							}
							if(config.getsetting("showbank")) {
			    		 	    makebaloondata.put("data/Bank:", bank+"");
							}
							if(config.getsetting("showchampiontype")) {
			    		 		makebaloondata.put("data/ChampionType:", championtype+"");			    		 	
							}
							if(config.getsetting("showlore")) {
			    		 		makebaloondata.put("data/Lore:", escapeHtml(lore)+"");			    		 	
							}
			    		 	// The member list is rebuilt for every land on every map. Each name is
			    		 	// followed by </br>, and members that getOfflinePlayer returns as null
			    		 	// are skipped.
			    		 	if(config.getsetting("showmembers")) {
								String memberlist = "";
								for(UUID Members : members) {
									OfflinePlayer pla = Bukkit.getOfflinePlayer(Members);
									if(pla != null) {
										memberlist += pla.getName()+"</br>";
									}
								}
							    makebaloondata.put("data/Members:", ""+memberlist);
							}
			    		 	String lab = pl.makelocballoonlong(makebaloondata,"Kingdom Info");
							// The one-key form of getColor is used here, so all kingdoms share one
							// stroke color and one fill color.
							m.setColors(config.getColor("stroke"),config.getColor("fill"));
							m.setLabel(lab);
			    	}
			    	}
			    }
			    
			}
			
		}
		try {
			// One save per pass; an IOException is printed and the pass ends normally.
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * There is no initial delay, so the first repeat runs on the next tick, right after start's
	 * direct call to reloadclaims. The period is config.refreshtime() ticks.
	 */
	public void claimtimer() {
		log.info("[MCGBE] - Kingoms Region manager loaded (updates ever "+config.refreshinseconds()+")");
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl,new Runnable() {
			@Override
			public void run() {
				reloadclaims();
			}
		},0L,config.refreshtime());
	}



	public void start() throws Exception {
		MarkerAPI MAPI = pl.getmapi();
		// The land set is created here before reloadclaims, which then removes it by name and
		// builds it again.
		kdset = MAPI.createMarkerSet(config.getSet("kingdoms"));
		reloadclaims();
    	claimtimer();
	}


	/**
	 * Both sets are removed by their configured names whether or not they were ever created.
	 */
	public void Disable() {
		MarkerAPI MAPI = pl.getmapi();
            MAPI.removeMarkerSet(config.getSet("kingdoms"));
            MAPI.removeMarkerSet(config.getSet("kingdompoi"));
	}

	/**
	 * Null is returned as null, and & < > " ' become HTML entities. Example: "a<b" becomes
	 * "a&lt;b".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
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
	
}
