/*
 * Mirrors GriefPrevention claims onto BlueMap as one rectangle per claim per configured map, and
 * can hand claim owners' stats to the core's player tagger. tryregister creates the configuration
 * and grabs the plugin's data store, which start then uses. start builds the markers once and
 * schedules updatemarkers to rerun on the server thread. Each run deletes and recreates the whole
 * marker set, so removed claims disappear on the next pass.
 */
package com.raltador.BME.Modules;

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

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class MCGGriefPrevention{
	
	private MarkerSet griefpreventionclaims;
	private BMECore pl;
    private DataStore data;
	private Logger log = Logger.getLogger("Plugin");
    private MCGModuleConfiguration config;

	public MCGGriefPrevention(BMECore bmeCore) {
		this.pl= bmeCore;
	}
	
	/**
	 * Returns false only when the GriefPrevention classes are missing. config is created even
	 * then, because it is built before the store lookup.
	 */
	public boolean tryregister() throws Exception {
    	 config = new MCGModuleConfiguration(this.pl,"GriefPrevention");
		try{
		     data = GriefPrevention.instance.dataStore;
	    }catch(NoClassDefFoundError e){
	    	log.warning("[MCGBME] Cannot load GriefPrevention is it enabled?");
	    	return false;
	    }
		return true;}

	/**
	 * Repeats with no initial delay and a period of config.refreshtime() ticks. Right after
	 * start's own call, the markers are therefore built a second time on the next tick.
	 */
	public void claimtimer() {
		log.info("[MCGBME] GriefPrevention manager loaded (updates every "+config.refreshinseconds()+")");
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl,new Runnable() {
			@Override
			public void run() {
				updatemarkers();
			}
		},0L,config.refreshtime());
	}

	/**
	 * Removes the set by its configured name once one has been made, then creates it empty and
	 * refills it from every claim in the data store.
	 */
	public void updatemarkers() {
		MarkerAPI MAPI = pl.getmapi();
		String s1 = config.getSet();
    	if(griefpreventionclaims != null) {
    		MAPI.removeMarkerSet(s1);
    	}
    	griefpreventionclaims = MAPI.createMarkerSet(s1);
        List<String> totag;	
    	for(Claim c : data.getClaims()) {
        	Location max = c.getGreaterBoundaryCorner();
        	Location min = c.getLesserBoundaryCorner();
        	// The world, the location label and the marker height all come from the lesser corner.
        	World w = min.getWorld();
        	String owner = c.getOwnerName();
        	Boolean adminclaim = c.isAdminClaim();
            Long id = c.getID();
			
            // Tags are sent only for owners that have an ID and are online. An owner with three
            // claims is tagged three times per pass with the same data.
            if(c.getOwnerID() != null) { 
            	if(Bukkit.getOfflinePlayer(c.getOwnerID()) != null) {
	            	if(Bukkit.getOfflinePlayer(c.getOwnerID()).isOnline()) {
	            		Player pxs = (Player)Bukkit.getOfflinePlayer(c.getOwnerID());
	            		if(pl.playerTaggerenabled) { 
	            			totag = new ArrayList<String>();
	            			if(config.getsetting("PTClaimsCount")) {
	            				// The count of the owner's claims, e.g. "Claims#3".
	            				totag.add("Claims#"+data.getPlayerData(c.getOwnerID()).getClaims().size());
	            			}
	            			if(config.getsetting("PTClaimBlocks")) {
	            				totag.add("ClaimBlocks#"+data.getPlayerData(c.getOwnerID()).getAccruedClaimBlocks());
	            			}
	            			if(config.getsetting("PTLastEnemypvp")) {
	            				totag.add("LastPVPEnemy#"+data.getPlayerData(c.getOwnerID()).lastPvpPlayer);
	            			}
							pl.PM.setdata(pxs , totag , "GriefPrevention");
	            		}
	            		
	            	}
            	}
            }
            
    		if(config.checkworld(w.getName())) {
    			for(String map : config.getMaps(w.getName())) {
    			BlueMapMap bmw = pl.getmap(map);
    			// The rectangle spans the x and z values of the two corners and is the same for
    			// every map.
    			Shape s = Shape.createRect(min.getX(), min.getZ(), max.getX(), max.getZ());
    		       LinkedHashMap<String,String> makebaloondata2 = new LinkedHashMap<String,String>();
    		       if(config.getsetting("showOwner")) {
    		            makebaloondata2.put("data/Owner:", owner);
    		       }
    		       if(config.getsetting("showAdminClaimlabel")) {
		            makebaloondata2.put("data/isAdminClaim:", adminclaim.toString());
    		       }

   		            // The location is the lesser corner as x/y/z/world, e.g. "10/64/-20/world",
   		            // stored under a "loc/" key rather than a "data/" key.
   		            if(config.getsetting("showLocation")){ 
   		            makebaloondata2.put("loc/ClaimLocation:", String.valueOf(min.getBlockX())
 	   		            +"/"+String.valueOf(min.getBlockY())
 	   		            +"/"+String.valueOf(min.getBlockZ())
 	   		            +"/"+min.getWorld().getName());
   		            }
   		            if(adminclaim) {
   		            	if(config.getsetting("showadminclaims")) {
   		            	// The marker id is "GPC_" plus the claim id and the map, e.g. "GPC_42_world".
   		            	// Admin claims are drawn only when showadminclaims is on.
   		            	ShapeMarker m= griefpreventionclaims.createShapeMarker("GPC_"+id + "_" + map, bmw, s,min.getBlockY());
	 		            String lab = pl.makelocballoonlong(makebaloondata2, "GPA Claim");
	 		            m.setLabel(lab);
 	   		            m.setColors(config.getColor("stroke","admin"), config.getColor("fill","admin"));
   		            	}
   		            	
   		            }else {
   		            	// Non-admin claims are always drawn, with the member colors and the "GP
   		            	// Claim" title; they use the same id scheme as admin claims.
   		            	ShapeMarker m= griefpreventionclaims.createShapeMarker("GPC_"+id + "_" + map, bmw, s,min.getBlockY());
	 		            String lab = pl.makelocballoonlong(makebaloondata2, "GP Claim");
	 		            m.setLabel(lab);
 	   		            m.setColors(config.getColor("stroke","member"), config.getColor("fill","member"));
	 		            
   		            	
   		            }
    			}
    		}

        }
    	try {
			// One save per pass. An IOException is printed and the pass still ends normally.
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	    	
		
	public void start() throws Exception {
		updatemarkers();
		claimtimer();
	}
	
	/**
	 * Does nothing here: the marker set stays in the marker API, whereas the Factions and Kingdoms
	 * modules remove theirs.
	 */
	public void Disable() {
	}
	
}
