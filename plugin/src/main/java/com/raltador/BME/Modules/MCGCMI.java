/*
 * Mirrors CMI holograms, portals and jails (with their cells) onto BlueMap marker sets, rebuilding
 * all three sets from scratch on each refresh. tryregister must run first: it builds the module
 * configuration and fetches a CMI manager only for each feature switched on in config. start then
 * draws once and schedules a repeating sync task that calls updatemarkers every
 * config.refreshtime() ticks. Each refresh removes the previous sets, recreates them, adds one
 * marker per object for each map configured for its world, and saves through the marker API. Text
 * shown in balloons passes through escapeHtml before pl.makelocballoonlong builds the label.
 */
package com.raltador.BME.Modules;

import com.Zrips.CMI.CMI;
import com.Zrips.CMI.Modules.Holograms.CMIHologram;
import com.Zrips.CMI.Modules.Holograms.HologramManager;
import com.Zrips.CMI.Modules.Jail.CMIJail;
import com.Zrips.CMI.Modules.Jail.CMIJailCell;
import com.Zrips.CMI.Modules.Jail.JailManager;
import com.Zrips.CMI.Modules.Portals.CMIPortal;
import com.Zrips.CMI.Modules.Portals.PortalManager;
import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class MCGCMI {
	/**
	 * Kept between refreshes; a non-null set means a previous set exists and must be removed
	 * before it is recreated.
	 */
	private MarkerSet cmiportals;
	private MarkerSet cmijails;
	private MarkerSet cmiholograms;
	private BMECore pl;
	/**
	 * Each manager stays null unless its show setting was on in tryregister, so updatemarkers
	 * checks the same setting before touching it.
	 */
	private JailManager jailmanager;
	private PortalManager portalmanager;
	private HologramManager holomanager;
	// ---------- Setup CMI ---------- //
	private Logger log = Logger.getLogger("Plugin");
	/**
	 * Assigned in tryregister; claimtimer and updatemarkers dereference it, so tryregister has to
	 * run before start.
	 */
	private MCGModuleConfiguration config;

	public MCGCMI(BMECore plugin) {
		this.pl = plugin;
	}

	// ---------- CMI Enable try ---------- //
	public boolean tryregister() throws Exception {
		// The config is built outside the try. A NoClassDefFoundError from the CMI calls below
		// means CMI classes are absent at runtime and is turned into a false return.
		this.config = new MCGModuleConfiguration(pl, "CMI");
		try {
			if (config.getsetting("showjails")) {
				jailmanager = CMI.getInstance().getJailManager();
			}
			if (config.getsetting("showportals")) {
				portalmanager = CMI.getInstance().getPortalManager();
			}
			if (config.getsetting("showholograms")) {
				holomanager = CMI.getInstance().getHologramManager();
			}
			return true;
		} catch (NoClassDefFoundError e) {
			log.warning("[MCGBME] Cannot load cmi is it enabled?");
			return false;
		}
	}

	public void claimtimer() {
		// ---------- load timer ---------- //
		log.info("[MCGBME] CMI manager loaded (updates every " + config.refreshinseconds() + ")");

		// Delay 0 starts the task on the next tick, so together with the call in start the markers
		// are built twice at startup.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {
			public void run() {
				updatemarkers();
			}
		}, 0, config.refreshtime());
	}

	public void updatemarkers() {
		MarkerAPI MAPI = pl.getmapi();
		String portalSet = config.getSet("portals");
		String jailSet = config.getSet("Jails");
		String hologramSet = config.getSet("Holograms");
		// Sets are removed by their configured id, but only after this object has created them
		// once.
		if (cmiportals != null) {
			MAPI.removeMarkerSet(portalSet);
		}
		if (cmijails != null) {
			MAPI.removeMarkerSet(jailSet);
		}
		if (cmiholograms != null) {
			MAPI.removeMarkerSet(hologramSet);
		}
		// All three sets are always recreated, so a switched-off feature leaves an empty set on
		// the map.
		cmiportals = MAPI.createMarkerSet(portalSet);
		cmijails = MAPI.createMarkerSet(jailSet);
		cmiholograms = MAPI.createMarkerSet(hologramSet);
		if (config.getsetting("showholograms")) {
			if (holomanager.getHolograms() != null) {
				Set<String> getholos = holomanager.getHolograms().keySet();
				for (String hologram : getholos) {
					CMIHologram h = holomanager.getHolograms().get(hologram);
					if (h != null) {
						if (h.getWorld() != null) {
							if (config.checkworld(h.getWorld().getName())) {
								// One marker per map of the hologram's world; the id suffix keeps
								// them apart, e.g. hologram "spawn" on maps "day" and "night"
								// gives "spawn_day" and "spawn_night".
								for (String map : config.getMaps(h.getWorld().getName())) {
									int x = h.getLocation().getBlockX();
									int y = h.getLocation().getBlockY();
									int z = h.getLocation().getBlockZ();
									List<String> lines = h.getLines();
									BlueMapMap bmw = pl.getmap(map);
									POIMarker pm = cmiholograms.createPOIMarker(h.getName() + "_" + map, bmw, x, y, z);
									LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
									String infotoshow = "";
									// Lines are escaped and joined with <br>: ["Hi", "a<b"] gives
									// "Hi<br>a&lt;b". While the text is still empty no separator
									// is added, so ["", "x"] gives "x".
									for (String line : lines) {
										if (infotoshow.equalsIgnoreCase("")) {
											infotoshow = escapeHtml(line);
										} else {
											infotoshow += "<br>" + escapeHtml(line);
										}
									}
									makebaloondata.put("data/Hologram:", escapeHtml(h.getName()));
									makebaloondata.put("data/Description:", infotoshow);
									String lab = pl.makelocballoonlong(makebaloondata, "Hologram");
									// The icon is anchored at (16, 32) pixels, the same values
									// used for portals and cells.
									pm.setIcon(pl.getIcon("cmiholo"), 16, 32);
									pm.setLabel(lab);
								}
							}
						}
					}
				}
			}
		}
		if (config.getsetting("showportals")) {
			if (portalmanager.getPortals() != null) {
				Set<String> portalnames = portalmanager.getPortals().keySet();
				for (String p : portalnames) {
					// A name whose portal lookup returns null is logged and skipped rather than
					// drawn.
					CMIPortal po = portalmanager.getByName(p);
					if (po != null) {
						if (config.checkworld(po.getWorld().getName())) {
							for (String map : config.getMaps(po.getWorld().getName())) {
								// A portal is drawn as a single point at the low corner of its
								// area.
								int x = po.getArea().getLowPoint().getBlockX();
								int y = po.getArea().getLowPoint().getBlockY();
								int z = po.getArea().getLowPoint().getBlockZ();
								String name = po.getName();
								BlueMapMap bmw = pl.getmap(map);
								// With showtplocations on, the balloon lists the destination
								// before the name as x/y/z/world, e.g. "10/64/-5/world"; without
								// it only the name is shown.
								if (config.getsetting("showtplocations")) {
									POIMarker pm = cmiportals.createPOIMarker(name + "_" + map, bmw, x, y, z);
									LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
									if (po.getTpLoc() != null) {
										makebaloondata.put("loc/Destination:",
												String.valueOf(po.getTpLoc().getBlockX()) + "/"
														+ String.valueOf(po.getTpLoc().getBlockY()) + "/"
														+ String.valueOf(po.getTpLoc().getBlockZ()) + "/"
														+ escapeHtml(po.getTpLoc().getWorld().getName()));
									}
									makebaloondata.put("data/Name:", escapeHtml(name));
									String lab = pl.makelocballoonlong(makebaloondata, "Portal");
									pm.setIcon(pl.getIcon("cmiportal"), 16, 32);
									pm.setLabel(lab);
								} else {
									LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
									makebaloondata.put("data/Name:", escapeHtml(name));
									POIMarker pm = cmiportals.createPOIMarker(name + "_" + map, bmw, x, y, z);
									String lab = pl.makelocballoonlong(makebaloondata, "Portal");
									pm.setIcon(pl.getIcon("cmiportal"), 16, 32);
									pm.setLabel(lab);
								}
							}
						}
					} else {
						log.warning(
								"CMI is missing a portal's data Check your cmi data (skipped this portal) (portal thats broken: "
										+ p);
					}
				}
			}
		}
		if (config.getsetting("showjails")) {
			if (jailmanager != null) {
				Set<String> jailnames = jailmanager.getJails().keySet();
				for (String j : jailnames) {
					CMIJail ja = jailmanager.getJails().get(j);
					// Jails whose area has no loaded world are skipped.
					if (ja.getArea().getWorld() != null) {
						if (config.checkworld(ja.getArea().getWorld().getName())) {
							for (String map : config.getMaps(ja.getArea().getWorld().getName())) {
								int x = ja.getArea().getLowPoint().getBlockX();
								int z = ja.getArea().getLowPoint().getBlockZ();
								int x2 = ja.getArea().getHighPoint().getBlockX();
								int z2 = ja.getArea().getHighPoint().getBlockZ();
								String name = ja.getName();
								BlueMapMap bmw = pl.getmap(map);
								LinkedHashMap<String, String> jailBalloonData = new LinkedHashMap<String, String>();
								jailBalloonData.put("data/Prison:", escapeHtml(ja.getName()));
								// The jail rectangle spans the low and high X/Z corners; its
								// height is the low point's Y.
								Shape s = Shape.createRect(x, z, x2, z2);
								String lab = pl.makelocballoonlong(jailBalloonData, "Prison");
								ShapeMarker m = cmijails.createShapeMarker(name + "_" + map, bmw, s, ja.getArea().getLowPoint().getBlockY());
								m.setLabel(lab);
								m.setColors(config.getColor("stroke", "jail"), config.getColor("fill", "jail"));
								// Each cell gets a point at its teleport-in location, labelled
								// with the jail name and the numeric cell id.
								if (config.getsetting("showjailcells")) {
									HashMap<Integer, CMIJailCell> cells = ja.getCells();
									for (Integer cellid : cells.keySet()) {
										Location loc = ja.getCells().get(cellid).getTeleportInLocation();
										int x3 = loc.getBlockX();
										int y3 = loc.getBlockY();
										int z3 = loc.getBlockZ();
										LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
										makebaloondata.put("data/Prison:", escapeHtml(ja.getName()));
										makebaloondata.put("data/Cell:", "" + cellid);
										String lab2 = pl.makelocballoonlong(makebaloondata, "Cell");
										// The cell marker id joins the jail name, cell id and map, for
										// example "Prison: A Cell: 2_world".
										POIMarker pm = cmiportals.createPOIMarker("Prison: " + ja.getName() + " Cell: " + cellid + "_" + map, bmw, x3, y3, z3);
										pm.setIcon(pl.getIcon("cmiprison"), 16, 32);
										pm.setLabel(lab2);
									}
								}
							}
						}
					}
				}
			}
		}

		// Saved once after all three sets are rebuilt; an IOException is only printed, so the
		// repeating task keeps running.
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null stays null. Each character is escaped on its own, so existing entities are escaped
	 * again: "a<b&" becomes "a&lt;b&amp;".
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
	 * Draws immediately, then starts the timer that repeats the same rebuild.
	 */
	public void start() throws Exception {
		updatemarkers();
		claimtimer();
	}

	public void Disable() {}

}
