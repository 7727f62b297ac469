package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.plotsquared.core.PlotAPI;
import com.plotsquared.core.plot.Plot;
import com.sk89q.worldedit.regions.CuboidRegion;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class MCGPlotSquared6 {

	private Set<Plot> rg;
	private BMECore pl;
	private MarkerSet plotset;
	private Logger log = Logger.getLogger("Plugin");
	private MCGModuleConfiguration config;
	
	/**
	 * Holds the plugin only; the config and plot set stay null until tryregister succeeds, so call
	 * tryregister before start or updateregions.
	 */
	public MCGPlotSquared6(BMECore plu){
		pl = plu;
	}
	
	/**
	 * Returns false instead of throwing when PlotSquared classes are missing at runtime, which
	 * shows up as NoClassDefFoundError.
	 */
	public boolean tryregister() throws Exception {

		try {
			final PlotAPI ap = new PlotAPI();
			rg  = ap.getAllPlots();
			config = new MCGModuleConfiguration(pl, "Plotsquared6");
			return true;
		}catch (NoClassDefFoundError e){
			log.warning("Cannot load PlotSquared 6 is it enabled?");
			log.warning(e.toString());
			return false;
		}
	}
		 
	/**
	 * The task runs on the main server thread with no initial delay, so the first refresh happens
	 * on the next tick.
	 */
	public void claimtimer() {
		log.info("[MCGBE] - Plot manager loaded (updates every " + config.refreshinseconds() + ")");
			Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable(){

		    @Override
		    public void run() {

		    	updateregions();
		    }
		}, 0L, config.refreshtime());
	}

	/**
	 * Rebuilds all plot markers from scratch, so plots that were deleted since the last run
	 * disappear from the map.
	 */
	public void updateregions(){
		final MarkerAPI MAPI = pl.getmapi();
		// The set is removed only once one has been created, which start does before the timer
		// begins.
		if (plotset != null) {
			MAPI.removeMarkerSet(config.getSet());
		}
		final PlotAPI ap = new PlotAPI();
		rg  = ap.getAllPlots();
		plotset = MAPI.createMarkerSet(config.getSet());
		if (rg.size() > 0) {
			for (Plot p : rg) {
				if (config.checkworld(p.getWorldName())) {
					final Set<CuboidRegion> regions = p.getRegions();

					LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<>();
					final Set<UUID> ownerlist = p.getOwners();
					// Names are joined with HTML line breaks because the balloon text is rendered
					// as HTML.
					String ownerlistx = "";
					if (ownerlist != null) {
						for (UUID owner : ownerlist) {
							if (owner != null && ownerlistx != null) {
								OfflinePlayer pla = Bukkit.getOfflinePlayer(owner);
								if (pla != null) {
									ownerlistx += pla.getName() + "</br>";
								}
							}
						}
						// An Owner entry is added whenever the owner set exists, even if it is
						// empty.
						makebaloondata.put("data/Owner:", ownerlistx);
					}

					final Set<UUID> thrustedlist = p.getTrusted();
					String trustedlist = "";

					if (config.getsetting("showtrusted")) {
						if (thrustedlist != null) {
							for (UUID trusted : thrustedlist) {
								if (trusted != null) {
									if (trustedlist != null) {
										OfflinePlayer pla = Bukkit.getOfflinePlayer(trusted);
										if (pla != null) {
											trustedlist += pla.getName() + "</br>";
										}
									}
								}
							}
							makebaloondata.put("data/Trusted Players:", trustedlist);
						}
					}


					if (config.getsetting("showvolume")) {
						makebaloondata.put("data/Volume:", p.getVolume()+"");
					}
					if (config.getsetting("showentitycount")) {
						makebaloondata.put("data/Entity Count:", p.countEntities()[0] + "");
					}

					// One label is built per plot and shared by all its regions on every map.
					String lab = pl.makelocballoonlong(makebaloondata, "Plot Info");

					for (String map : config.getMaps(p.getWorldName())) {
						BlueMapMap bmw = pl.getmap(map);
						for (CuboidRegion rgx : regions) {
							// The marker id comes from the region's corner columns, so the same
							// region keeps the same id on every refresh.
							String id = rgx.getPos1().getBlockX() + "/" + rgx.getPos1().getBlockZ() + "/" + rgx.getPos2().getBlockX() + "/" + rgx.getPos2().getBlockZ();
							// Upper corner is exclusive, so extend by one block to cover the full region
							Shape s = Shape.createRect(rgx.getPos1().getBlockX(), rgx.getPos1().getBlockZ(), rgx.getPos2().getBlockX() + 1, rgx.getPos2().getBlockZ() + 1);
							ShapeMarker m = plotset.createShapeMarker(id, bmw, s, config.getylevel());
							m.setColors(config.getColor("stroke"), config.getColor("fill"));
							m.setLabel(lab);
						}
					}
				}
			}
		}
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	public void start() throws Exception{
		final MarkerAPI MAPI = pl.getmapi();
		plotset = MAPI.createMarkerSet(config.getSet());
		this.claimtimer();
	}
	
	/**
	 * Removes the whole marker set so no plot markers stay after the module is disabled.
	 */
	public void Disable() {
		final MarkerAPI MAPI = pl.getmapi();
		if (MAPI != null) {
			MAPI.removeMarkerSet(config.getSet());
		}
	}
}
