/*
 * Draws each Civs town as a square BlueMap shape around its location and, when a player tagger is
 * enabled, sends each online member's town tag to it. tryregister must run first: it builds the
 * module configuration and obtains the TownManager, whose absence shows up as NoClassDefFoundError
 * and a false return. start draws once and schedules a repeating sync task; every refresh replaces
 * the whole marker set, rebuilds every town in a configured world, and saves.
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
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.redcastlemedia.multitallented.civs.items.ItemManager;
import org.redcastlemedia.multitallented.civs.towns.Town;
import org.redcastlemedia.multitallented.civs.towns.TownManager;
import org.redcastlemedia.multitallented.civs.towns.TownType;

public class MCGCivs {
	private MarkerSet civtowns;
	private BMECore pl;
	private TownManager data;
	// ---------- Setup Civs ---------- //
	private Logger log = Logger.getLogger("Plugin");
	private MCGModuleConfiguration config;

	public MCGCivs(BMECore plugin) {
		this.pl = plugin;
	}

	// ---------- Civs Enable try ---------- //
	public boolean tryregister() throws Exception {
		this.config = new MCGModuleConfiguration(pl, "Civs");
		try {
			data = TownManager.getInstance();
			return true;
		} catch (NoClassDefFoundError e) {
			log.warning("[MCGBME] Cannot load Civs is it enabled?");
			return false;
		}
	}

	public void claimtimer() {
		// ---------- load timer ---------- //
		log.info("[MCGBME] Civs manager loaded (updates every " + config.refreshinseconds() + ")");

		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {
			public void run() {
				updatemarkers();
			}
		}, 0, config.refreshtime());
	}

	public void updatemarkers() {	
		MarkerAPI MAPI = pl.getmapi();
		String townSet = config.getSet();
		// The set is removed by its configured id only after this object has created it once.
		if (civtowns != null) {
			MAPI.removeMarkerSet(townSet);
		}
		civtowns = MAPI.createMarkerSet(townSet);

		for (Town c : data.getTowns()) {
			if (config.checkworld(c.getLocation().getWorld().getName())) {
				TownType townType = (TownType) ItemManager.getInstance().getItemType(c.getType());
				// The build radius is truncated to int and any value below 2 falls back to 10: a
				// radius of 1.9 becomes 1, then 10. With center X 100 and radius 25 the square
				// spans X 75 to 125.
				int radius = (int) townType.getBuildRadius();
				if (radius < 2)
					radius = 10;
				int centerX = c.getLocation().getBlockX();
				int centerZ = c.getLocation().getBlockZ();
				double x1 = centerX - radius;
				double x2 = centerX + radius;
				double z1 = centerZ - radius;
				double z2 = centerZ + radius;
				// The offline player's name can be null; escapeHtml passes null through.
				String Firstowner = Bukkit.getOfflinePlayer(c.getFirstOwner()).getName();
				int housing = c.getHousing();
				String townname = c.getName();
				int villagers = c.getVillagers();
				int Power = c.getPower();
				int population = c.getPopulation();
				int maxpower = c.getMaxPower();
				double worth = c.getWorth();
				String peeps = "";
				// Every name, the last included, is escaped and followed by "</br>": members A and
				// B give "A</br>B</br>".
				for (UUID px : c.getPeople().keySet()) {
					peeps = peeps + escapeHtml(Bukkit.getOfflinePlayer(px).getName()) + "</br>";
					// ---------- does nothing if you don't
					// have a supported tagger
					if (Bukkit.getOfflinePlayer(px).isOnline()) {
						// The cast relies on the isOnline check just above.
						Player pxs = (Player) Bukkit.getOfflinePlayer(px);
						// setdata is called even when PTShowTown is off, with an empty tag list.
						if (pl.playerTaggerenabled) {
							List<String> totag = new ArrayList<String>();
							if (config.getsetting("PTShowTown")) {
								totag.add("Town#" + townname);
							}
							pl.PM.setdata(pxs, totag, "Civs");
						}
					}
				}
				// One shape per map configured for the town's world, each with its own copy of the
				// balloon data.
				for (String map : config.getMaps(c.getLocation().getWorld().getName())) {
					BlueMapMap bmw = pl.getmap(map);

					Shape s = Shape.createRect(x1, z1, x2, z2);
					LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
					// Each balloon entry has its own setting; the LinkedHashMap keeps the
					// insertion order shown here.
					if (config.getsetting("showFirstOwner")) {
						makebaloondata.put("data/FirstOwner:", escapeHtml(Firstowner));
					}
					if (config.getsetting("showVillagerCount")) {
						makebaloondata.put("data/Villagers:", villagers + "");
					}
					if (config.getsetting("showPower")) {
						makebaloondata.put("data/Power:", Power + "/" + maxpower);
					}
					if (config.getsetting("showWorth")) {
						// Worth is printed as a raw double after "$", e.g. 1500.0 gives "$1500.0".
						makebaloondata.put("data/Worth:", "$" + worth);
					}
					if (config.getsetting("ShowHousingCount")) {
						makebaloondata.put("data/Housing:", housing + "");
					}
					if (config.getsetting("ShowPopulationcount")) {
						makebaloondata.put("data/Population:", population + "");
					}
					if (config.getsetting("ShowPeople")) {
						makebaloondata.put("data/People:", peeps + "");
					}
					// The marker id is "CVT_" plus the town name and the map. The height comes from
					// config, not from the town's Y.
					ShapeMarker m = civtowns.createShapeMarker("CVT_" + townname + "_" + map, bmw, s, config.getylevel());
					String lab = pl.makelocballoonlong(makebaloondata, "Town " + escapeHtml(townname));
					m.setLabel(lab);
					// Stroke and fill colours come from the module config, the same for every
					// town.
					m.setColors(config.getColor("stroke"), config.getColor("fill"));
				}
			}
		}

		// Saved once after all towns are drawn; an IOException is only printed, so later refreshes
		// still run.
		try {
			MAPI.save();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Returns null for null and escapes each character on its own, so "a&amp;" becomes
	 * "a&amp;amp;".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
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
	 * Draws immediately, then starts the repeating refresh; needs tryregister to have set config
	 * and data.
	 */
	public void start() throws Exception {
		updatemarkers();
		claimtimer();
	}

	public void Disable() {}

}
