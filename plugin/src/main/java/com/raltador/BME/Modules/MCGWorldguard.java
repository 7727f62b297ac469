/*
 * Draws every WorldGuard region of the configured worlds as a rectangle marker on BlueMap and
 * redraws them all on a repeating timer. tryregister fetches WorldGuard's region container and the
 * "Worldguard" configuration, returning false if the WorldGuard classes cannot be loaded. start
 * creates the set, runs updateregions once and starts the timer. Each later run replaces the whole
 * set with the current region bounds, owners and members, so no per-region state is kept between
 * runs.
 */
package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class MCGWorldguard {
	private MarkerSet wgset;
	private BMECore pl;
	private RegionContainer rg;
	private MCGModuleConfiguration config;
	private Logger log = Logger.getLogger("Plugin");

	public MCGWorldguard(BMECore plu)  {
		pl = plu;
	}


	public boolean tryregister() throws Exception {
		try {
			rg = WorldGuard.getInstance().getPlatform().getRegionContainer();
			config = new MCGModuleConfiguration(pl, "Worldguard");
		} catch (java.lang.NoClassDefFoundError e) {
			log.warning("Cannot load worldguard is it enabled?");
			return false;
		}
		return true;
	}


	public void claimtimer() {
		log.info("[MCGBE] - Worldguard Region manager loaded (updates every " + config.refreshinseconds() + ")");
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {

			@Override
			public void run() {
				updateregions();

			}
		}, 0, config.refreshtime());
	}


	public void updateregions() {
		MarkerAPI MAPI = pl.getmapi();
		if (wgset != null) {
			MAPI.removeMarkerSet(config.getSet());
		}
		// Because start has already created the set, even the first run removes and recreates it,
		// so every run begins from an empty set.
		wgset = MAPI.createMarkerSet(config.getSet());
		for (World w : Bukkit.getWorlds()) {
			if (config.checkworld(w.getName())) {
				com.sk89q.worldedit.world.World w2 = BukkitAdapter.adapt(w);
				RegionManager regions = rg.get(w2);
				// Null when WorldGuard has no region data for this world (disabled or not loaded).
				if (regions == null) {
					continue;
				}
				for (String regionname : regions.getRegions().keySet()) {
					ProtectedRegion rx = regions.getRegion(regionname);
					int x1 = rx.getMinimumPoint().getBlockX();
					int z1 = rx.getMinimumPoint().getBlockZ();
					// Region maximum points are inclusive block positions, so one is added to
					// cover the last block. Min x 0 and max x 9 give edges 0 and 10, ten blocks
					// wide.
					int x2 = rx.getMaximumPoint().getBlockX() + 1;
					int z2 = rx.getMaximumPoint().getBlockZ() + 1;
					for (String map : config.getMaps(w.getName())) {
						// The region id is unique within its world, e.g. "spawn_world_world".
						String key = rx.getId() + "_" + w.getName() + "_" + map;
						BlueMapMap bmw = pl.getmap(map);
						Shape s = Shape.createRect(x1, z1, x2, z2);
						// The marker is placed at the region's lowest Y level.
						ShapeMarker m = wgset.createShapeMarker(key, bmw, s, rx.getMinimumPoint().getBlockY());
						LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
						makebaloondata.put("data/Name:", rx.getId());
						makebaloondata.put("data/Priority:", "" + rx.getPriority());
						Set<String> memberlist = rx.getMembers().getPlayers();
						String memberstring = "";
						if ((config.getsetting("showmembers")) && (memberlist != null)) {
							for (String trusted : memberlist)
								if ((trusted != null) && (memberlist != null)) {
									// Each name is followed by "</br>", so members a and b give
									// "a</br>b</br>" in the balloon.
									memberstring = memberstring + trusted + "</br>";
								}
							makebaloondata.put("data/Members:", memberstring);
						}
						Set<String> Ownerlist = rx.getOwners().getPlayers();
						String Ownerstring = "";
						if ((config.getsetting("showowners")) && (Ownerlist != null)) {
							for (String trustedo : Ownerlist)
								if ((trustedo != null) && (Ownerlist != null)) {
									Ownerstring = Ownerstring + trustedo + "</br>";
								}
							makebaloondata.put("data/Owners:", Ownerstring);
						}
						String lab = pl.makelocballoonlong(makebaloondata, "Region Info");
						m.setColors(config.getColor("stroke"), config.getColor("fill"));
						m.setLabel(lab);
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


	public void start() throws Exception {
		MarkerAPI MAPI = pl.getmapi();
		wgset = MAPI.createMarkerSet(config.getSet());
		updateregions();
		claimtimer();
	}


	public void Disable()  {
		MarkerAPI MAPI = pl.getmapi();
		MAPI.removeMarkerSet(config.getSet());
	}
}
