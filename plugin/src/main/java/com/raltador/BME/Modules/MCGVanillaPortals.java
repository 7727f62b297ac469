/*
 * Keeps a persistent list of nether portal locations that players have used and shows each one as
 * a POI marker on the maps configured for its world. start reads the stored "Locations" list from
 * the module data file, draws markers for it and fills portaldata. onPlayerPortal adds newly used
 * portals both to portaldata and to the maps, and Disable writes portaldata back. Each location is
 * stored as "x/y/z/world" in block coordinates. The "shownetherportals" setting decides both
 * whether the listener is registered and whether start fills portaldata.
 */
package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;

public class MCGVanillaPortals implements Listener {
	private MarkerSet npset;
	private BMECore pl;
	private Logger log = Logger.getLogger("Plugin");
	private MCGModuleConfiguration config;
	/**
	 * Holds the stored "x/y/z/world" strings. It stays null until start runs with the setting on,
	 * and Disable relies on that null to skip saving.
	 */
	private List<String> portaldata;

	public MCGVanillaPortals(BMECore plu)  {
		pl = plu;
	}

	/**
	 * Writes the current list back, so portals found during this session survive a restart. With
	 * the setting off nothing was read, and the stored list stays as it is.
	 */
	public void Disable()  {
		if (portaldata == null) return;
		FileConfiguration f = pl.loadmoduledata("VanillaPortals");
		f.set("Locations", portaldata);
		pl.savemoduledata("VanillaPortals", f);
		log.info("NetherPortals Saved!");
	}

	public boolean tryregister() throws Exception  {
		config = new MCGModuleConfiguration(pl, "Vanilla");
		if (config.getsetting("shownetherportals")) {
			Bukkit.getPluginManager().registerEvents(this, pl);
		}
		return true;
	}


	public void start() throws Exception {
		MarkerAPI MAPI = pl.getmapi();
		if (config.getsetting("shownetherportals")) {
			portaldata = new ArrayList<>();
			MAPI.removeMarkerSet(config.getSet("netherportals"));
			npset = MAPI.createMarkerSet(config.getSet("netherportals"));
			FileConfiguration f = pl.loadmoduledata("VanillaPortals");
			List<String> locs = f.getStringList("Locations");
			for (int b = 0; b < locs.size(); b++) {
				// For example, "10/64/-5/world" splits to x 10, y 64, z -5 and world "world",
				// giving the marker id "NP10_64_-5_" followed by the map id.
				String[] locspl = locs.get(b).split("/");
				if (config.checkworld(locspl[3])) {
					for (String map : config.getMaps(locspl[3])) {
						BlueMapMap bmw = pl.getmap(map);
						LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
						makebaloondata.put("data/Location:", locspl[0] + "," + locspl[1] + "," + locspl[2]);
						POIMarker pm = npset.createPOIMarker(
								"NP" + locspl[0] + "_" + locspl[1] + "_" + locspl[2] + "_" + map, bmw, Integer.valueOf(locspl[0]),
								Integer.valueOf(locspl[1]), Integer.valueOf(locspl[2]));
						String lab = pl.makelocballoonlong(makebaloondata, "NetherPortal");
						pm.setIcon(pl.getIcon("netherportal"), 16, 32);
						pm.setLabel(lab);
						// This runs once per map, so the contains check keeps each entry only
						// once. Entries whose world fails checkworld, or has no maps, never reach
						// portaldata and so are not written back by Disable.
						if (!portaldata.contains(locs.get(b))) {
							portaldata.add(locs.get(b));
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

	@EventHandler
	public void onPlayerPortal(PlayerPortalEvent event) {
		MarkerAPI MAPI = pl.getmapi();
		if (config.getsetting("shownetherportals")) {
			// getFrom is where the player entered the portal. Its block coordinates form the same
			// "x/y/z/world" key as the stored list, so a portal already loaded in start is not
			// drawn again.
			Location loc = event.getFrom();
			if (config.checkworld(loc.getWorld().getName())) {
				String portalinput = loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ() + "/" + loc.getWorld().getName();
				if (!portaldata.contains(portalinput)) {
					portaldata.add(portalinput);
					for (String map : config.getMaps(loc.getWorld().getName())) {
						BlueMapMap bmw = pl.getmap(map);
						LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
						makebaloondata.put("data/Location:", loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ());
						POIMarker pm = npset.createPOIMarker(
								"NP" + loc.getBlockX() + "_" + loc.getBlockY() + "_" + loc.getBlockZ() + "_" + map, bmw,
								loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
						String lab = pl.makelocballoonlong(makebaloondata, "NetherPortal");
						pm.setIcon(pl.getIcon("netherportal"), 16, 32);
						pm.setLabel(lab);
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
}
