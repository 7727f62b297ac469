/*
 * Mirrors the borders of the WorldBorder plugin as shape markers on BlueMap and redraws them on a
 * repeating timer. tryregister looks up the plugin and loads the "Worldborder" module
 * configuration, returning false when the plugin is absent. start draws once and then schedules
 * updateborders. Each run drops the previous marker set, builds a fresh one from the current
 * border data and saves. Disable removes the set only if a run has already created it.
 */
package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.wimbli.WorldBorder.BorderData;
import com.wimbli.WorldBorder.Config;
import com.wimbli.WorldBorder.WorldBorder;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

@SuppressWarnings("deprecation")
public class MCGWorldborder {
	private MarkerSet wbset;
	private BMECore pl;
	private Logger log = Logger.getLogger("Plugin");
	private WorldBorder wb;
	private MCGModuleConfiguration config;

	public MCGWorldborder(BMECore plu)  {
		this.pl = plu;
	}


	public void Disable()  {
		MarkerAPI MAPI = pl.getmapi();
		if (wbset != null) {
			MAPI.removeMarkerSet(config.getSet());
		}
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void saveapi(MarkerAPI MAPI)  {
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean tryregister() throws Exception {
		wb = (WorldBorder) Bukkit.getPluginManager().getPlugin("WorldBorder");
		if (wb == null) {
			log.warning("Cannot load worldborder is it enabled?");
			return false;
		}
		config = new MCGModuleConfiguration(pl, "Worldborder");
		return true;
	}

	public void start() throws Exception {
		updateborders();
		timer();
	}

	private void updateborders() {
		MarkerAPI MAPI = pl.getmapi();
		if (wbset != null) {
			MAPI.removeMarkerSet(config.getSet());
			saveapi(MAPI);
		}
		wbset = MAPI.createMarkerSet(config.getSet());
		for (World world : Bukkit.getWorlds()) {
			if (config.checkworld(world.getName())) {
				// Worlds with no border configured in WorldBorder give null here and get no
				// marker.
				BorderData border = Config.Border(world.getName());
				if (border != null) {
					log.info("border for " + world + " " + border);
					String x = String.valueOf(border.getX());
					String z = String.valueOf(border.getZ());
					String radius = String.valueOf(border.getRadius());
					for (String map : config.getMaps(world.getName())) {
						BlueMapMap bmw = pl.getmap(map);
						double rad = 0 + border.getRadius();
						File wbconfig = new File("plugins/WorldBorder/config.yml");
						YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(wbconfig);

						// The choice between circle and square comes from WorldBorder's own config
						// file, which is read again for each map on every refresh. A missing key
						// reads as false, which gives a rectangle.
						boolean shapebool = yamlConfiguration.getBoolean("round-border");
						Shape s;
						if (shapebool) {
							// The circle is approximated by a polygon of 39 points around the
							// border center.
							s = Shape.createCircle(border.getX(), border.getZ(), rad, 39);
						} else {
							// The square spans the radius on each side of the center, so center x
							// 100 with radius 50 gives x from 50 to 150.
							double x1 = border.getX() - rad;
							double x2 = border.getX() + rad;
							double z1 = border.getZ() - rad;
							double z2 = border.getZ() + rad;
							s = Shape.createRect(x1, z1, x2, z2);
						}
						ShapeMarker m = wbset.createShapeMarker(world + "Border_" + map, bmw, s, config.getylevel());
						LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
						makebaloondata.put("data/Info:", "World Border");
						if (config.getsetting("showcenter")) {
							makebaloondata.put("data/Center:", x + "/" + z);
						}
						if (config.getsetting("showradius")) {
							makebaloondata.put("data/Radius:", radius);
						}
						String lab = pl.makelocballoonlong(makebaloondata, "Border");
						m.setLabel(lab);
						m.setColors(config.getColor("stroke"), config.getColor("fill"));
					}
				}
			}
		}
		saveapi(MAPI);
	}

	private void timer() {
		log.info("[MCGBE] - Worldborder Module loaded (updates every " + config.refreshinseconds() + ")");
		// Bukkit's repeat period is counted in ticks. With a delay of 0, the first timed run comes
		// right after the draw made in start.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {

			@Override
			public void run() {
				updateborders();
			}
		}, 0, config.refreshtime());
	}
}
