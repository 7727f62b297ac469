/*
 * Draws each world's vanilla border as a square shape marker on every BlueMap map configured for
 * that world. tryregister registers the listener and loads the "Vanilla" module configuration.
 * start then relies on that configuration for set names, maps, settings, height and colours, so it
 * must run after tryregister. start rebuilds the whole marker set on each call and saves the
 * marker API once at the end.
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
import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.Listener;

public class MCGVanillaBorder implements Listener {
	private MarkerSet borderset;
	private BMECore pl;
	private MCGModuleConfiguration config;

	public MCGVanillaBorder(BMECore plu)  {
		this.pl = plu;
	}

	public void Disable()  {

	}


	public boolean tryregister() throws Exception  {
		Bukkit.getPluginManager().registerEvents(this, pl);
		config = new MCGModuleConfiguration(pl, "Vanilla");
		return true;
	}


	public void start() throws Exception {
		MarkerAPI MAPI = pl.getmapi();
		// Each start removes the earlier set first, so markers from the old border size or of maps
		// no longer configured do not linger.
		MAPI.removeMarkerSet(config.getSet("Border"));
		borderset = MAPI.createMarkerSet(config.getSet("Border"));
		for (World w : Bukkit.getWorlds()) {
			for (String map : config.getMaps(w.getName())) {
				Location center = w.getWorldBorder().getCenter();
				double size = w.getWorldBorder().getSize();
				BlueMapMap bmw = pl.getmap(map);
				// The border size is the full side length, so half of it offsets each edge from
				// the center: size 1000 at center (0, 0) gives x and z from -500 to 500.
				double halfradx = size / 2;
				double x1 = center.getX() - halfradx;
				double x2 = center.getX() + halfradx;
				double z1 = center.getZ() - halfradx;
				double z2 = center.getZ() + halfradx;
				Shape s = Shape.createRect(x1, z1, x2, z2);
				// Ids join the world name and the map id, so world "world" on map "m1" gives
				// "worldBorder_m1", one marker per world and map pair.
				ShapeMarker m = borderset.createShapeMarker(w.getName() + "Border_" + map, bmw, s,
						config.getylevel());
				DecimalFormat df = new DecimalFormat("#.##");
				LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
				makebaloondata.put("data/Info:", "World Border");
				if (config.getsetting("showcenter")) {
					// The center is shown with at most two decimals, so 12.5 shows as "12.5" and
					// 100.0 as "100". The radius is the unformatted half size, such as "500.0".
					makebaloondata.put("data/Center:", df.format(center.getX()) + "/" + df.format(center.getZ()));
				}
				if (config.getsetting("showradius")) {
					makebaloondata.put("data/Radius:", String.valueOf(halfradx));
				}
				String lab = pl.makelocballoonlong(makebaloondata, "Border");
				m.setLabel(lab);
				m.setColors(config.getColor("stroke", "border"), config.getColor("fill", "border"));
			}
		}
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
