/*
 * Draws Towny towns, town jail cells and nations as BlueMap markers, and redraws them on a
 * repeating server task. tryregister looks up the Towny instance and builds the module
 * configuration. Every other method reads that configuration, so tryregister must succeed first.
 * start and each timer run remove the three marker sets by their configured names, create them
 * again, fill them from Towny's current data and save the marker API, so a pass never keeps
 * markers from an earlier one. The three MarkerSet fields also record whether the sets exist yet,
 * and Disable removes them and saves once more.
 */
package com.raltador.BME.Modules;

import com.flowpowered.math.vector.Vector2d;
import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.raltador.BME.Util.PolyTools;
import com.palmergames.bukkit.towny.TownyUniverse;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.exceptions.TownyException;
import com.palmergames.bukkit.towny.object.Nation;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.jail.Jail;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class MCGTowny {

	/**
	 * Holds town claim shapes and town spawn points. It is null until the first rebuild, which
	 * lets the removal code skip sets that were never created.
	 */
	private MarkerSet towset;
	/**
	 * Holds jail cell points and is rebuilt together with the other two sets.
	 */
	private MarkerSet towjset;
	/**
	 * Holds nation claim shapes.
	 */
	private MarkerSet natset;
	
	private BMECore pl;
	
	private Logger log = Logger.getLogger("Plugin");
	
	/**
	 * Towny data source, set by tryregister. updatetowny returns early while it is null.
	 */
	private TownyUniverse ap;
	
	/**
	 * Built only when tryregister succeeds. It supplies set names, the maps for each world,
	 * toggles, colours, the marker height and timing.
	 */
	private MCGModuleConfiguration config;

	public MCGTowny(BMECore plu) {
		pl = plu;
	}
	
	/**
	 * Escapes the five HTML-special characters so that names show as text inside balloon HTML. For
	 * example, "A&B" becomes "A&amp;B". A null input returns null, so an absent value stays
	 * detectable.
	 */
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
	 * Removes only the sets this instance has created, by their configured names, then saves so
	 * the removal reaches the map output. Needs tryregister to have set config.
	 */
	public void Disable() {
		MarkerAPI MAPI = pl.getmapi();
		String s1 = config.getSet("Towns");
		String s2 = config.getSet("Townjails");
		String s3 = config.getSet("Nations");
		if(towset != null) {
			MAPI.removeMarkerSet(s1);
		}
		if(natset != null) {
			MAPI.removeMarkerSet(s3);
		}
		if(towjset != null) {
			MAPI.removeMarkerSet(s2);
		}
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		log.info("TownyData Saved!");
	}
	
	/**
	 * Schedules updatetowny on the main server thread with no initial delay, repeating every
	 * config.refreshtime() ticks. The log message shows the seconds value from the same
	 * configuration.
	 */
	public void claimtimer() {
		log.info("[MCGBE] - Towny data are being tracked! (updates every "+config.refreshinseconds()+")");
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {
		@Override
		public void run() {	 	  
		    updatetowny();
		  }
		}, 0L, config.refreshtime());
	}
	
	/**
	 * Returns true only when Towny is present, enabled and yields a TownyUniverse. config is
	 * created only on that path, so a false result leaves it null.
	 */
	public boolean tryregister() throws Exception {
    	if(Bukkit.getPluginManager().getPlugin("Towny") != null) {
        	if(Bukkit.getPluginManager().getPlugin("Towny").isEnabled()) {
        		ap = TownyUniverse.getInstance();
        		if(ap == null) {
        			log.info("[MCGBME] Cannot load Towny Advanced plugin is it enabled?");
        			return false;
        		}
        		config = new MCGModuleConfiguration(pl,"Towny");
        	} else {
        		log.info("[MCGBME] Cannot load Towny Advanced plugin is it enabled?");
        		return false;
        	}
		} else {
			log.info("[MCGBME] Cannot load Towny Advanced plugin is it enabled?");
			return false;
		}    		
		return true;	
		
	}
	/**
	 * Rebuilds every marker from scratch. The sets are removed by name and recreated before any
	 * Towny data is read, so a town that is gone from Towny loses its markers on the next pass.
	 */
	public void updatetowny() {
		MarkerAPI MAPI = pl.getmapi();
		String s1 = config.getSet("Towns");
		String s2 = config.getSet("Townjails");
		String s3 = config.getSet("Nations");
		if(towset != null) {
			MAPI.removeMarkerSet(s1);
		}
		if(towjset != null) {
			MAPI.removeMarkerSet(s2);
		}
		if(natset != null) {
			MAPI.removeMarkerSet(s3);
		}
		
		towset = MAPI.createMarkerSet(s1);
		towjset = MAPI.createMarkerSet(s2);
		natset = MAPI.createMarkerSet(s3);		
		// Chooses between merged polygon outlines and one square per town block, for both towns
		// and nations.
		boolean usepoly = config.getsetting("usepoly");
		if(ap == null) {
			log.info("[MCGBME] Towny api failure. retrying next tick");
			return;
		}
		
		if(config.getsetting("showtowns")) {
			Collection<Town> towns = ap.getTowns();
			
			for(Town town : towns) {
				// Only towns whose world is enabled are drawn, and each is drawn once for every
				// BlueMap map configured for that world.
				if(config.checkworld(town.getWorld().getName())) {
					
					for(String map : config.getMaps(town.getWorld().getName())) {
						Town t = town;
						Collection<TownBlock> chuncks = t.getTownBlocks();
						PolyTools townbuilder = new PolyTools();
						HashMap<Integer,List<Vector2d>> veccontainer = new HashMap<Integer,List<Vector2d>>();
						// convertcoords groups the town blocks into outlines keyed by an integer.
						// Each key later becomes its own shape marker whose ID ends with that key.
						if(usepoly) veccontainer = townbuilder.convertcoords(chuncks,config.getspecialsetting("townblocksize"));
						BlueMapMap bmw = pl.getmap(map);
						// Names are escaped once here and reused in every balloon for this map.
						// The player tags below use the raw town and nation names.
						String name = escapeHtml(t.getName());
						String major = escapeHtml(t.getMayor().getName());
						// Stays null for a town without a nation, so escapeHtml returns null and
						// both the Nation row and the nation tag are left out.
						String nationName = null;
						try {
							nationName = t.getNation().getName();
						} catch (NotRegisteredException e1) {
						}
						String nation = escapeHtml(nationName);
						String Tag = escapeHtml(t.getTag());
						Collection<Jail> jails = null;
						if(t.getJails() != null) {jails = t.getJails();}
						Location loc = null;
						
						// A TownyException here leaves loc null, and then the spawn row and the
						// spawn marker are skipped.
						try {	
							loc = t.getSpawn();
						} catch (TownyException ex) {
						}
						List<Resident> residens = t.getResidents();
						String playerlist = "";
						if(config.getsetting("showresident")) {
							playerlist = "";
							// Builds one line per resident, separated by HTML breaks. When the
							// player tagger is on, it also pushes the town and nation tags for
							// each resident.
							for(Resident fpx : residens) {
								playerlist = playerlist + escapeHtml(fpx.getName()) + "</br>";
								if(pl.playerTaggerenabled) {
									List<String> totag = new ArrayList<String>();
									if(config.getsetting("PTTownname")) totag.add("Town#"+t.getName());
									if(config.getsetting("PTNation") && nationName != null) totag.add("Nation#"+nationName);
									pl.PM.setdata(fpx.getPlayer(), totag, "Towny");
								}
							}
						}
						// All cell locations of all the town's jails are gathered first, then each
						// cell gets a point marker with the jail icon.
						if(config.getsetting("showjails")) {
							List<Location> celllocs = new ArrayList<Location>();
							if(jails != null) {
								for(Jail jailx : jails) {
									celllocs.addAll(jailx.getJailCellLocations());
								}
								for(Location jail : celllocs) {
									BlueMapMap bmw2 = pl.getmap(map);
									LinkedHashMap< String , String > makebaloondata2 = new LinkedHashMap< String , String>();
									makebaloondata2.put("data/Location:",((jail.getBlockX()) + "," + (jail.getBlockY()) + "," + (jail.getBlockZ())));
									// Cell markers are keyed by block coordinates, world and map, for
									// example "TJ10_64_-5_world_world".
									POIMarker pm2 = towjset.createPOIMarker("TJ"+(jail.getBlockX())+"_"+(jail.getBlockY())+"_"+(jail.getBlockZ())+"_"+(jail.getWorld().getName())+"_"+map, bmw2, jail.getBlockX(), jail.getBlockY(), jail.getBlockZ());
									String lab2 = pl.makelocballoonlong(makebaloondata2, "Jail Cell");
									pm2.setIcon(pl.getIcon("townjail"), 16, 32);
									pm2.setLabel(lab2);
								}
							} else {
								if(config.getsetting("showjailwarns"))log.info("Warning Towny town with ID "+ (t.getName()) + " Has no jails or jaildata");
							}
						}	
						if(usepoly) {
							// Polygon IDs combine the town name and the map, plus the polygon key,
							// so the same town on two maps gets distinct markers.
							String id = "/"+"TW_"+(t.getName())+"_"+map;
							for(Integer k : veccontainer.keySet()) {
								List<Vector2d> vec = veccontainer.get(k);
								Vector2d[] array = new Vector2d[vec.size()];
								vec.toArray(array);
								Shape s = new Shape(array);
								ShapeMarker m = towset.createShapeMarker(id+"_"+k, bmw, s , config.getylevel());
								LinkedHashMap< String , String > makebaloondata = new LinkedHashMap< String , String>();
								makebaloondata.put("data/Name:", (name));
								if(config.getsetting("showmayor"))makebaloondata.put("data/Mayor:", (major));
								if(config.getsetting("showresidentcount"))makebaloondata.put("data/Residents:", String.valueOf(t.getResidents().size()));
								makebaloondata.put("data/TAG:", (Tag));
								if(nation != null)makebaloondata.put("data/Nation:", (nation));					
								if(loc != null) {
									makebaloondata.put("loc/TownSpawn:",(( loc.getBlockX() )+"/"+( loc.getBlockY() )+"/"+( loc.getBlockZ() ) +"/"+ (loc.getWorld().getName())));
									if(config.getsetting("showtownspawn")) {
										BlueMapMap bmw2 = pl.getmap(map);
										LinkedHashMap< String , String > makebaloondata2 = new LinkedHashMap< String , String>();
										// The spawn marker ID depends only on the spawn
										// coordinates, world and map, so every polygon pass
										// addresses this same marker. Capital towns get a
										// different icon.
										POIMarker pm2 = towset.createPOIMarker("TS"+(loc.getBlockX())+"_"+(loc.getBlockY())+"_"+(loc.getBlockZ())+"_"+(loc.getWorld().getName())+"_"+map, bmw2, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
										makebaloondata2.put("loc/Location:",(( loc.getBlockX() )+"/"+( loc.getBlockY() )+"/"+( loc.getBlockZ() ) +"/"+ (loc.getWorld().getName())));
										String lab2 = pl.makelocballoonlong(makebaloondata2, "Town Spawn");
										if(t.isCapital())pm2.setIcon(pl.getIcon("towncapital"), 16, 32);
										else pm2.setIcon(pl.getIcon("townspawn"), 16, 32);
										pm2.setLabel(lab2);
									}
								}
								// With showresident on, the player list replaces the count stored
								// under the same key, and the LinkedHashMap keeps that key in its
								// first position in the balloon.
								if(config.getsetting("showresident"))makebaloondata.put("data/Residents:",playerlist );
								String lab = pl.makelocballoonlong(makebaloondata, "Town");
					
								m.setColors( config.getColor("stroke","Towns") , config.getColor("fill","Towns"));
								m.setLabel(lab);											
							}
						} else {
							// Each town block becomes its own square. For example, block (3, -2)
							// with a townblocksize of 16 spans x 48 to 64 and z -32 to -16.
							for(TownBlock tb : chuncks) {
								int tbs = config.getspecialsetting("townblocksize");
								int xc = tb.getX();
								int yc = tb.getZ();
								double x = xc*tbs;
								double y = yc*tbs;
								double x2 = x + tbs;
								double y2 = y + tbs;
								Shape s = Shape.createRect(x, y, x2, y2);
								// The block coordinates in the ID keep the squares of one town
								// distinct.
								String id = "/"+"TW_"+(t.getName())+"_"+map+"_"+xc+"_"+yc;
								ShapeMarker m = towset.createShapeMarker(id, bmw, s , config.getylevel());
								LinkedHashMap< String , String > makebaloondata = new LinkedHashMap< String , String>();
								makebaloondata.put("data/Name:", (name));
								if(config.getsetting("showmayor"))makebaloondata.put("data/Mayor:", (major));
								if(config.getsetting("showresidentcount"))makebaloondata.put("data/Residents:", String.valueOf(t.getResidents().size()));
								makebaloondata.put("data/TAG:", (Tag));
								if(nation != null)makebaloondata.put("data/Nation:", (nation));					
								if(loc != null) {
									makebaloondata.put("loc/TownSpawn:",(( loc.getBlockX() )+"/"+( loc.getBlockY() )+"/"+( loc.getBlockZ() ) +"/"+ (loc.getWorld().getName())));
									if(config.getsetting("showtownspawn")) {
										BlueMapMap bmw2 = pl.getmap(map);
										LinkedHashMap< String , String > makebaloondata2 = new LinkedHashMap< String , String>();
										POIMarker pm2 = towset.createPOIMarker("TS"+(loc.getBlockX())+"_"+(loc.getBlockY())+"_"+(loc.getBlockZ())+"_"+(loc.getWorld().getName())+"_"+map, bmw2, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
										makebaloondata2.put("loc/Location:",(( loc.getBlockX() )+"/"+( loc.getBlockY() )+"/"+( loc.getBlockZ() ) +"/"+ (loc.getWorld().getName())));
									
										String lab2 = pl.makelocballoonlong(makebaloondata2, "Town Spawn");
										if(t.isCapital())pm2.setIcon(pl.getIcon("towncapital"), 16, 32);
										else pm2.setIcon(pl.getIcon("townspawn"), 16, 32);
										pm2.setLabel(lab2);
									}
								}
								if(config.getsetting("showresident"))makebaloondata.put("data/Residents:",playerlist );
								String lab = pl.makelocballoonlong(makebaloondata, "Town");
					
								m.setColors( config.getColor("stroke","Towns") , config.getColor("fill","Towns"));
								m.setLabel(lab);	
								
							}
						}
					}
				}
			}
		}
		// Nations are drawn from all the town blocks the nation reports, filtered by the world
		// that the nation object returns.
		if(config.getsetting("shownations")) {
			Collection<Nation> nations = ap.getNations();
			for(Nation n : nations) {
				if(config.checkworld(n.getWorld().getName())) {
					Collection<TownBlock> chuncksx = n.getTownBlocks();
					if(usepoly) {
						PolyTools nationbuilder = new PolyTools();
						// The outline is computed once and each shape is reused for every map of
						// the world. The IDs add the map and the polygon key.
						HashMap<Integer,List<Vector2d>> veccontainer = nationbuilder.convertcoords(chuncksx,config.getspecialsetting("townblocksize"));
						for(Integer k : veccontainer.keySet()) {
							List<Vector2d> vec = veccontainer.get(k);
							Vector2d[] array = new Vector2d[vec.size()];
							vec.toArray(array);
							Shape s = new Shape(array);
							
							for(String map : config.getMaps(n.getWorld().getName())) {
								BlueMapMap bmw = pl.getmap(map);
								String id = "/"+"TWN_"+(n.getName())+"_"+map+"_"+k;
								
								ShapeMarker m = natset.createShapeMarker(id, bmw, s , config.getylevel());
								LinkedHashMap< String , String > makebaloondata = new LinkedHashMap< String , String>();
								makebaloondata.put("data/Name:", escapeHtml(n.getName()));
								makebaloondata.put("data/TAG:", escapeHtml(n.getTag()));
								
								String lab = pl.makelocballoonlong(makebaloondata, "Nation");
								m.setColors(config.getColor("stroke","Nations"),config.getColor("fill","Nations") );
								m.setLabel(lab);
							}
						}
					} else {
						// Squares use the same block-to-coordinate arithmetic as towns. Each shape
						// is built once per block and shared across all maps.
						for(TownBlock tbx : chuncksx) {
							int tbs = config.getspecialsetting("townblocksize");
							int xcx = tbx.getX();
							int ycx = tbx.getZ();
							double x = xcx*tbs;
							double y = ycx*tbs;
							double x2 = x + tbs;
							double y2 = y + tbs;
							Shape s = Shape.createRect(x, y, x2, y2);
							for(String map : config.getMaps(n.getWorld().getName())) {
								String id = "/"+"TWN_"+(n.getName())+"_"+map+"_"+xcx+"_"+ycx;
								BlueMapMap bmw = pl.getmap(map);
								ShapeMarker m = natset.createShapeMarker(id, bmw, s , config.getylevel());
								LinkedHashMap< String , String > makebaloondata = new LinkedHashMap< String , String>();
								makebaloondata.put("data/Name:", escapeHtml(n.getName()));
								makebaloondata.put("data/TAG:", escapeHtml(n.getTag()));
								
								String lab = pl.makelocballoonlong(makebaloondata, "Nation");
								m.setColors(config.getColor("stroke","Nations"),config.getColor("fill","Nations") );
								m.setLabel(lab);								
							}
						}
					}	
				}
			}
		}
		
		// Saving pushes the rebuilt sets to the map output. A write failure is only printed, and
		// the next timer run saves again.
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requires tryregister to have succeeded. It creates empty sets and saves them, starts the
	 * repeating timer, then draws once at once rather than waiting for the scheduler's first run.
	 */
	public void start() throws Exception {
		MarkerAPI MAPI = pl.getmapi();
		String s1 = config.getSet("Towns");
		String s2 = config.getSet("Townjails");
		String s3 = config.getSet("Nations");
		if(towset != null) {
			MAPI.removeMarkerSet(s1);
		}
		if(towjset != null) {
			MAPI.removeMarkerSet(s2);
		}
		if(natset != null) {
			MAPI.removeMarkerSet(s3);
		}
		natset = MAPI.createMarkerSet(s3);
		towset = MAPI.createMarkerSet(s1);
		towjset = MAPI.createMarkerSet(s2);
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		claimtimer();
		updatetowny();
		
	}
	
}
