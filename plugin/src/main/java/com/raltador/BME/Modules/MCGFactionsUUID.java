/*
 * Draws Factions claims, war zones, safe zones and faction homes onto BlueMap as marker sets, and
 * can hand per-player tag lists to the core's player tagger. tryregister must succeed first,
 * because it loads the saved module data and the configuration that start, reloadfactions and
 * Disable all read. start restores the saved claim keys and then schedules reloadfactions to run
 * repeatedly on the server thread. Each run drops and rebuilds the three marker sets and then
 * saves the marker API. Disable writes the current key list back to the module data and removes
 * whichever sets were created.
 */
package com.raltador.BME.Modules;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.raltador.security.MCGErrorReporter;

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
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;

public class MCGFactionsUUID implements Listener {
	
	private BMECore pl;
	private FileConfiguration data;
	/**
	 * Marker sets for ordinary claims (which also hold the home markers), war zone chunks and safe
	 * zone chunks. They stay null until the first reloadfactions, and Disable uses that to decide
	 * which sets to remove.
	 */
	private MarkerSet facset;
	private MarkerSet facsetwar;
	private MarkerSet facsetsafe;
	private Logger log = Logger.getLogger("Plugin");
    private MCGModuleConfiguration config;
	
    // Keys "chunkX/chunkZ/faction/map/world" of claims that already got a marker
    private List<String> datalocs;
    public MCGFactionsUUID(BMECore bmeCore) {
		this.pl= bmeCore;
	}
    
    /**
     * Returns true only when the Factions plugin is present, enabled and exposes an instance. Each
     * failure logs the same message and leaves data and config unset.
     */
    @SuppressWarnings("deprecation")
	public boolean tryregister() throws Exception {
		if(Bukkit.getPluginManager().getPlugin("Factions") != null) {
			if(Bukkit.getPluginManager().getPlugin("Factions").isEnabled()) {
				com.massivecraft.factions.Factions instance = com.massivecraft.factions.Factions.getInstance();
		    	if(instance == null) {
		    		log.info("[MCGBME] Cannot load FactionsUUID plugin is it enabled?");
		    		return false;
		    	}
		    	// The module data file "factions" carries the processedlocs key list between
		    	// server runs.
		    	data = pl.loadmoduledata("factions");
		    	 config = new MCGModuleConfiguration(this.pl,"FactionsUUID");
				return true;
			}else {
				log.info("[MCGBME] Cannot load FactionsUUID plugin is it enabled?");
				return false;
			}
		}else {
			log.info("[MCGBME] Cannot load FactionsUUID plugin is it enabled?");
			return false;
		}
	}
	public void start() throws Exception {
	    	// A fresh list is needed when nothing was saved, because reloadfactions calls clear
	    	// and add on it.
	    	datalocs = new ArrayList<String>();
	    	// Restores the claim keys saved by Disable(). Each pass starts its key list anew, as it
	    	// draws into empty sets.
	    	if(data.isSet("processedlocs")) {
	    		datalocs = data.getStringList("processedlocs");
	    	}
	    	claimtimer();
	}
	public void claimtimer() throws Exception {
		// Schedules reloadfactions with no initial delay and a period of config.refreshtime()
		// ticks; refreshinseconds is only used for this log line.
		log.info("[MCGBE] - factions are being tracked! (updates every "+config.refreshinseconds()+")");
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl,new Runnable() {
			@Override
			public void run() {
				try {
					reloadfactions();
				} catch (Exception e) {
					// run cannot throw checked exceptions, so any failure is rethrown wrapped in
					// MCGErrorReporter, and a failed pass never reaches MAPI.save.
					throw new MCGErrorReporter("MCG Error Catched" , e,pl);
				}
			}
		},0L,config.refreshtime());
	}
	
	/**
	 * The key list is saved before the sets are removed. Each removal uses the configured set name
	 * and happens only if this instance created that set.
	 */
	public void Disable() {
		MarkerAPI MAPI = pl.getmapi();
		data.set("processedlocs", datalocs);
		pl.savemoduledata("factions", data);
		String s1 = config.getSet("claims");
		String s2 = config.getSet("warzones");
		String s3 = config.getSet("safezones");
		if(facset != null) {
    		MAPI.removeMarkerSet(s1);
    	}
		if(facsetwar != null) {
    		MAPI.removeMarkerSet(s2);
    	}
		if(facsetsafe != null) {
    		MAPI.removeMarkerSet(s3);
    	}
		
	}
	 
		 /**
		  * Rebuilds every faction marker from scratch. The three sets are removed by name and
		  * created empty. Then each non-wilderness faction adds member tags, a home marker per
		  * configured map and one rectangle per claimed chunk per map.
		  */
		 public  void reloadfactions() throws Exception
		{
			MarkerAPI MAPI = pl.getmapi();
					// checkedlist keeps the keys of the last pass; the sets below start empty, so does datalocs.
					List<String> checkedlist = new ArrayList<String>();
					checkedlist.addAll(datalocs);
					datalocs.clear();
					String s1 = config.getSet("claims");
					String s2 = config.getSet("warzones");
					String s3 = config.getSet("safezones");
					// Removing by name before creating means a set id is never created twice. The
					// null check skips removal on the first pass after start.
					if(facset != null) {
			    		MAPI.removeMarkerSet(s1);
			    	}
					facset = MAPI.createMarkerSet(s1);
					if(facsetwar != null) {
			    		MAPI.removeMarkerSet(s2);
			    	}
					facsetwar = MAPI.createMarkerSet(s2);
					if(facsetsafe != null) {
			    		MAPI.removeMarkerSet(s3);
			    	}
					facsetsafe = MAPI.createMarkerSet(s3);
					List<Faction> factions = Factions.getInstance().getAllFactions();
					
					for(int i = 0; i<factions.size(); i ++) {
						
					Faction f = factions.get(i);
					List<String> totag;
					
					String name = f.getTag();
					    // Wilderness is skipped entirely: it gets no tags, no home marker and no
					    // claim markers.
					    if(f.isWilderness()) {
					        }else {
					        	String desc = f.getDescription();
					        	Location hloc = f.getHome();
					        	Set<FPlayer> fp = f.getFPlayers();
					        	// playerlist collects every member name, each followed by </br>,
					        	// e.g. "Ann</br>Bo</br>". It is shown in claim balloons when
					        	// showmembers is on.
					        	String playerlist = "";
					        	for(FPlayer fpx : fp) {
					        		playerlist +=fpx.getName()+"</br>";
					        		// A new tag list is built for each member and sent only when
					        		// playerTaggerenabled is set. The kills and deaths tag holds
					        		// two raw counts, e.g. "KD Ratio#5-2".
					        		totag = new ArrayList<String>();
						        	if(pl.playerTaggerenabled) { 
						        		if(config.getsetting("PTshowfaction")) {
						        			totag.add("Faction#"+f.getTag());
						        		}
						        		if(config.getsetting("PTshowTitle") && fpx.getTitle() != null && !fpx.getTitle().isEmpty()) {
						        			totag.add("Title#"+fpx.getTitle());
						        		}
						        		if(config.getsetting("PTshowKDRatio")) {
						        			totag.add("KD Ratio#"+fpx.getKills()+"-"+fpx.getDeaths());
						        		}
										 pl.PM.setdata(fpx.getPlayer(), totag, "Factions");
						        	}
					        	}
					        	
					        	if(hloc != null) {
						        	// The home marker is drawn only on the maps configured for the
						        	// home's world.
						        	if(config.checkworld(hloc.getWorld().getName())) {
						        		for(String map : config.getMaps(hloc.getWorld().getName())) {
						        			BlueMapMap bmw1 = pl.getmap(map);
						       	         LinkedHashMap<String,String> makebaloondata1 = new LinkedHashMap<String,String>();
						       	         // The home marker id is the faction tag followed by
						       	         // "FactionHome" and the map.
						       	         POIMarker pm = facset.createPOIMarker(name + "FactionHome_" + map, bmw1, hloc.getBlockX(), hloc.getBlockY(), hloc.getBlockZ()) ;
						       	        makebaloondata1.put("data/FactionHome", escapeHtml(name));
						       	         String lab2 = pl.makelocballoonlong(makebaloondata1,"Faction Home");
						       	         
						       	         pm.setIcon(pl.getIcon("factionhome"),16,32);
						       	         pm.setLabel(lab2);
						        		}
						         }
					        }
					         	// Claims are read per faction, so each claimed chunk is handled
					         	// once for every map of its world.
					         	Set<FLocation> chuncks = Board.getInstance().getAllClaims(f);
						 for(FLocation floc : chuncks) {
							 if(config.checkworld(floc.getWorld().getName())) {
							 String x= "" + floc.getChunk().getX();
							 String z= "" + floc.getChunk().getZ();
							 // Chunk coordinates to block coordinates
							 double locx = Double.valueOf(x)*16;
							 double locz = Double.valueOf(z)*16;
							 // Example: chunk 3/-2 gives the square x 48..64, z -32..-16.
							 double locz2 = locz+16;
							 double locx2 = locx+16;
							 Shape s = Shape.createRect(locx, locz, locx2, locz2);
							 
							 // War zone and safe zone factions go to their own sets, with fixed
							 // type labels and zone colors. Any other faction goes to facset with
							 // its tag, its description and, optionally, its members.
							 if(f.isWarZone()) {
								 for(String map : config.getMaps(floc.getWorld().getName())) {
									 // The key includes the world, but the marker id does not.
									 // Because datalocs was cleared at the top of this pass, a key
									 // is already present only if the same chunk, faction, map and
									 // world came up earlier in this pass. In that case no second
									 // marker is made and the key is struck from checkedlist.
									 if(!datalocs.contains(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName())) {
											BlueMapMap bmw = pl.getmap(map);
											 String id = x+"/"+z+"/FC"+name+"/"+map;
											 ShapeMarker m= facsetwar.createShapeMarker(id, bmw, s, config.getylevel());
											 LinkedHashMap<String,String> makebaloondata = new LinkedHashMap<String,String>();
								             makebaloondata.put("data/Type:", "WarZone");
									         String lab = pl.makelocballoonlong(makebaloondata,"ZoneInfo");
									             m.setColors(config.getColor("stroke","warzone"), config.getColor("fill","warzone"));
									             m.setLabel(lab);
									             // Recording the key after the marker is made lets
									             // Disable save every chunk drawn in this pass.
									             datalocs.add(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName());
											 }else {
												 checkedlist.remove(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName());
											 }
								 }
					             
					         }else if(f.isSafeZone()) {
					        	 for(String map : config.getMaps(floc.getWorld().getName())) {
					        		 if(!datalocs.contains(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName())) {
										 BlueMapMap bmw = pl.getmap(map);
										 String id = x+"/"+z+"/FC"+name+"/"+map;
										 ShapeMarker m= facsetsafe.createShapeMarker(id, bmw, s, config.getylevel());
										 LinkedHashMap<String,String> makebaloondata = new LinkedHashMap<String,String>();
							             makebaloondata.put("data/Type:", "SafeZone");
								         String lab = pl.makelocballoonlong(makebaloondata,"ZoneInfo");
								             m.setColors(config.getColor("stroke","safezone"), config.getColor("fill","safezone"));
								             m.setLabel(lab);
								             datalocs.add(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName());
										 }else {
											 checkedlist.remove(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName());
										 }
					        	 }
					        
					             
					         }else {
					        	 for(String map : config.getMaps(floc.getWorld().getName())) {
					        		 if(!datalocs.contains(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName())) {
										 BlueMapMap bmw = pl.getmap(map);
											 String id = x+"/"+z+"/FC"+name+"/"+map;
											 ShapeMarker m= facset.createShapeMarker(id, bmw, s, config.getylevel());
											 LinkedHashMap<String,String> makebaloondata = new LinkedHashMap<String,String>();
												 // The tag and description are escaped before they go
												 // into the balloon; the member list is put in as
												 // built.
												 makebaloondata.put("data/TAG:", escapeHtml(name));
												 makebaloondata.put("data/Description:", escapeHtml(desc));
												 if(config.getsetting("showmembers")) {
												     makebaloondata.put("data/Members:", playerlist);
												 }
										         String lab = pl.makelocballoonlong(makebaloondata,"ClaimInfo");
										         m.setColors(config.getColor("stroke","claim"), config.getColor("fill","claim"));
										         m.setLabel(lab);
										         datalocs.add(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName());
											 }else {
												 checkedlist.remove(x+"/"+z+"/"+name+"/"+map+"/"+floc.getWorld().getName());
											 }
					        	 }
							 
					         }
							 }
						 }
					
					}
	 }
	        	        
		       try {
				// One save after all sets are rebuilt. An IOException is only printed; other
				// exceptions reach the task wrapper.
				MAPI.save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	/**
	 * Null is returned as null, and the five HTML-special characters become entities. Example:
	 * "A&B<x>" becomes "A&amp;B&lt;x&gt;".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// The builder starts at the input length and grows as entities add characters.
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
